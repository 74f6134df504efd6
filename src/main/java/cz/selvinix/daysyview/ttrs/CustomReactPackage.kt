/*
 * Registers the native parts with React Native: one native module, EventReceiver, plus the view
 * managers for RNChartView and RNDataEntryView.
 */
package cz.selvinix.daysyview.ttrs

import ch.braravex.daysy.events.EventReceiver
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class CustomReactPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        return listOf(EventReceiver(reactContext))
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
        return listOf(ChartViewManager(), DataEntryViewManager())
    }
}
