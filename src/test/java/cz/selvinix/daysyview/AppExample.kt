/*
 * Runs the app's native side end to end under Robolectric with native graphics. It first calls
 * EventReceiver methods the way JavaScript would. It then builds the chart and data-entry views
 * through their view managers with React-style props, lays them out in a real activity and renders
 * each one to a PNG under target. ReactNativePart supplies the modules, the view managers and the
 * record of calls to JavaScript, which is printed at the end. Results go to standard output rather
 * than into assertions.
 */
package cz.selvinix.daysyview

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import ch.braravex.daysy.events.EventReceiver
import ch.braravex.daysy.settings.SettingsHolder
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app as Android does and plays React Native's part: `mvn -q test -Dtest=AppExample`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppExample {
    @Test
    fun start() {
        val reactNative = ReactNativePart()
        println("packages: ${reactNative.packages.map { it.javaClass.simpleName }}")
        // Looked up by its registered module name; the cast assumes the first module with that
        // name is an EventReceiver.
        val eventReceiver = reactNative.modules().first { it.name == "RNEventReceiver" } as EventReceiver
        val answers = mutableListOf<Any?>()
        eventReceiver.getAppBuildDate(reactNative.promise(answers))
        eventReceiver.timeFormatChanged("24h")
        // Settings changes are posted to the main looper, as EventReceiverTest shows, so the
        // looper is drained before the time format is read back.
        shadowOf(Looper.getMainLooper()).idle()
        println("getAppBuildDate: $answers; timeFormat after timeFormatChanged: ${SettingsHolder.current().timeFormat}")

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Eight points at x 1 through 8, including one with y 0.0; the sixth point (i == 5) is the
        // only one marked as selected.
        val points = JavaOnlyArray.from(listOf(36.4, 36.5, 0.0, 36.3, 36.7, 37.0, 37.9, 36.9).mapIndexed { i, y ->
            JavaOnlyMap.of("x", i + 1.0, "y", y, "selected", i == 5)
        })
        // One highlighted horizontal line at y 36.55 that spans x 0 to 9, the same width as the
        // viewport.
        val lines = JavaOnlyArray.of(JavaOnlyMap.of("x1", 0.0, "y1", 36.55, "x2", 9.0, "y2", 36.55, "highlighted", true))
        // The viewport's top of 38.0 lies above its bottom of 35.0, so it shows y from 35 to 38
        // over x from 0 to 9.
        val chart = reactNative.createView<View>("RNChartView", activity, 11, "points", points, "lines", lines,
                "viewport", JavaOnlyMap.of("left", 0.0, "top", 38.0, "right", 9.0, "bottom", 35.0), "markerValue", 6.0)
        val dataEntry = reactNative.createView<View>("RNDataEntryView", activity, 12, "screenMode", "dark", "selectedPage", 1,
                "selectedDate", "2021-10-05", "fertilityNote", JavaOnlyMap.of("temperature", "36.55", "menstruation", 2),
                "fertilityEditableInfo", JavaOnlyMap.of("editable", true))
        activity.setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(chart, LinearLayout.LayoutParams(720, 400))
            addView(dataEntry, LinearLayout.LayoutParams(720, 400))
        })
        // Draining the looper lets layout run, giving each view its 720 by 400 size;
        // Bitmap.createBitmap would throw on a zero width or height.
        shadowOf(Looper.getMainLooper()).idle()
        for ((view, name) in listOf(chart to "chart", dataEntry to "data-entry")) {
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            // The path is relative to the working directory, and the target directory must already
            // exist or outputStream throws.
            File("target/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("wrote target/$name.png")
        }
        println("events sent to JavaScript: ${reactNative.jsCalls}")
    }
}
