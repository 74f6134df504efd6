/*
 * Checks what MainApplication sets up in onCreate under Robolectric. It expects Sentry to be
 * enabled, a UsbStateReceiver registered for USB attach, USB detach and headset-plug broadcasts,
 * and the orientation lifecycle callback registered. It also expects the React Native host to hand
 * over its packages in a fixed order. The second test shows the receiver before and after a React
 * context exists: it plants the test's context into the host through reflection, then reads the
 * JavaScript calls that ReactNativePart records.
 */
package cz.selvinix.daysyview

import android.app.Application
import android.content.Intent
import android.hardware.usb.UsbManager
import cl.json.RNSharePackage
import com.airbnb.android.react.lottie.LottiePackage
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactNativeHost
import com.facebook.react.shell.MainReactPackage
import cz.selvinix.daysyview.ttrs.CustomReactPackage
import cz.selvinix.daysyview.ttrs.UsbStateReceiver
import io.sentry.Sentry
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.wonday.orientation.OrientationActivityLifecycle
import org.wonday.orientation.OrientationPackage
import sun.misc.Unsafe

@RunWith(RobolectricTestRunner::class)
class MainApplicationTest {
    private val reactNative = ReactNativePart()
    private val app = reactNative.app

    @Test
    fun onCreateRunsWholeAndTheHostHandsOverThePackages() {
        assertTrue(Sentry.isEnabled())
        val usb = shadowOf(app).registeredReceivers.single { it.broadcastReceiver is UsbStateReceiver }
        assertEquals(setOf(UsbManager.ACTION_USB_DEVICE_ATTACHED, UsbManager.ACTION_USB_DEVICE_DETACHED, Intent.ACTION_HEADSET_PLUG),
                usb.intentFilter.actionsIterator().asSequence().toSet())
        // Application keeps its lifecycle callbacks in a private field with no getter, so the
        // field is read by reflection.
        val callbacks = Application::class.java.getDeclaredField("mActivityLifecycleCallbacks").apply { isAccessible = true }.get(app)
        assertTrue((callbacks as List<*>).contains(OrientationActivityLifecycle.getInstance()))
        // The order is checked as well: the first three come from PackageList, and the last two
        // follow them.
        assertEquals(listOf(MainReactPackage::class, RNSharePackage::class, OrientationPackage::class, CustomReactPackage::class, LottiePackage::class),
                reactNative.packages.map { it::class })
        assertEquals("ch.valleyelectronics.daysyday.provider", app.fileProviderAuthority)
    }

    @Test
    fun usbAndHeadsetBroadcastsReachJavaScriptOnceReactRuns() {
        app.sendBroadcast(Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED))
        shadowOf(app.mainLooper).idle()
        // With no React context yet, the receiver only logs, and the exact log message is matched.
        assertTrue(ShadowLog.getLogs().any { it.msg == "usbStateChanged: true, no React context" })

        // React Native's JavaScript can't run here: its instance manager is given the test's context.
        val unsafe = Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as Unsafe
        // allocateInstance creates a ReactInstanceManager without running any constructor, so no
        // JavaScript engine starts; its lock and current context are then filled in by hand.
        val manager = unsafe.allocateInstance(ReactInstanceManager::class.java)
        setField(ReactInstanceManager::class.java, manager, "mReactContextLock", Any())
        setField(ReactInstanceManager::class.java, manager, "mCurrentReactContext", reactNative.context)
        // Once the host's cached manager is replaced, the app's host returns this manager from
        // then on.
        setField(ReactNativeHost::class.java, app.reactNativeHost, "mReactInstanceManager", manager)
        app.sendBroadcast(Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED))
        // Headset state 0 is reported as false and state 1 as true, as the expected list below
        // shows.
        app.sendBroadcast(Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0))
        app.sendBroadcast(Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1))
        app.sendBroadcast(Intent(UsbManager.ACTION_USB_DEVICE_DETACHED))
        shadowOf(app.mainLooper).idle()
        // Each recorded call is the method name followed by its arguments, so index 1 is the event
        // name and index 2 its value, giving true, false, true, false for the four broadcasts in
        // order.
        assertEquals(listOf(true, false, true, false), reactNative.jsCalls.map { assertEquals("usbStateChanged", it[1]); it[2] })
    }

    /**
     * getDeclaredField does not search superclasses, so type must be the class that declares the
     * field; this is why ReactNativeHost is passed for the app's host.
     */
    private fun setField(type: Class<*>, target: Any, name: String, value: Any) {
        type.getDeclaredField(name).apply { isAccessible = true }.set(target, value)
    }
}
