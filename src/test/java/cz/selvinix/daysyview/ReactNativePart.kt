/*
 * Stands in for the React Native runtime in tests, turning the app's own package list into native
 * modules and view managers without native code. A proxy CatalystInstance answers getJSModule with
 * further proxies that append each call to jsCalls, so events sent to JavaScript can be read back
 * in order. fake builds all of these proxies from a single lambda, and promise uses it to collect
 * answers. The shadows at the end keep the JNI bridge from loading and swap native maps for
 * JavaOnlyMap.
 */
package cz.selvinix.daysyview

import android.app.Activity
import android.view.View
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.TurboReactPackage
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.CatalystInstance
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactBridge
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.queue.ReactQueueConfiguration
import com.facebook.react.uimanager.ReactStylesDiffMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.lang.reflect.Proxy

/**
 * Plays React Native's part: a CatalystInstance whose JavaScript modules record each call in
 * [jsCalls], and the app's packages made into modules and view managers.
 */
class ReactNativePart(val app: MainApplication = RuntimeEnvironment.getApplication() as MainApplication) {
    /**
     * Each entry is a JavaScript method name followed by its arguments, for example emit,
     * usbStateChanged, true.
     */
    val jsCalls = mutableListOf<List<Any?>>()
    val context = ReactApplicationContext(app)
    val packages: List<ReactPackage>

    init {
        // Any other CatalystInstance method gets fake's default, which is null, or false where the
        // method returns a primitive boolean.
        context.initializeWithInstance(fake(CatalystInstance::class.java) { name, args ->
            when (name) {
                "getReactQueueConfiguration" -> fake(ReactQueueConfiguration::class.java) { _, _ -> null }
                "getJSModule" -> fake(args[0] as Class<*>) { method, jsArgs -> jsCalls.add(listOf(method) + jsArgs); null }
                else -> null
            }
        })
        // getPackages is protected on ReactNativeHost, so it is reached by reflection; invoke
        // still dispatches to the app host's override.
        val getPackages = ReactNativeHost::class.java.getDeclaredMethod("getPackages")
        getPackages.isAccessible = true
        @Suppress("UNCHECKED_CAST")
        packages = getPackages.invoke(app.reactNativeHost) as List<ReactPackage>
    }

    /**
     * TurboReactPackage instances are skipped, and the remaining packages create fresh module
     * instances on every call.
     */
    fun modules(): List<NativeModule> = packages.filter { it !is TurboReactPackage }.flatMap { it.createNativeModules(context) }

    /**
     * Lazy, so the managers are created once, on the first createView; if two managers share a
     * name, associateBy keeps the later one.
     */
    val managers: Map<String, ViewManager<*, *>> by lazy { packages.flatMap { it.createViewManagers(context) }.associateBy { it.name } }

    @Suppress("UNCHECKED_CAST")
    fun <T : View> createView(name: String, activity: Activity, tag: Int, vararg props: Any): T {
        val manager = managers.getValue(name) as ViewManager<T, *>
        // The three nulls leave out the extra creation arguments; the props are applied afterwards
        // through updateProperties.
        val view = manager.createView(ThemedReactContext(context, activity), null, null, null)
        view.id = tag
        manager.updateProperties(view, ReactStylesDiffMap(JavaOnlyMap.of(*props)))
        return view
    }

    /**
     * Every interface method is routed to answer by name with its arguments, or with an empty list
     * when there are none; a null answer for a primitive boolean return becomes false, since a
     * proxy cannot return null there.
     */
    fun <T> fake(type: Class<T>, answer: (String, List<Any?>) -> Any?): T = type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
        answer(method.name, args?.toList() ?: emptyList()) ?: if (method.returnType == java.lang.Boolean.TYPE) false else null
    })

    /**
     * Records whatever resolve or reject receives, and answers does not tell the two apart.
     */
    fun promise(answers: MutableList<Any?>): Promise = fake(Promise::class.java) { _, args -> answers.addAll(args); null }
}

/** React Native's JNI library can't be loaded here. */
@Implements(ReactBridge::class)
class ShadowReactBridge {
    /**
     * An empty staticInit replaces ReactBridge's static setup, so the class can load without the
     * native library.
     */
    companion object {
        @JvmStatic
        @Implementation
        fun staticInit() {
        }
    }
}

/** WritableNativeMap needs that library: maps are JavaOnlyMaps here. */
@Implements(Arguments::class)
class ShadowArguments {
    /**
     * Every Arguments.createMap call yields a JavaOnlyMap, so modules that build event maps run on
     * the JVM.
     */
    companion object {
        @JvmStatic
        @Implementation
        fun createMap(): WritableMap = JavaOnlyMap()
    }
}
