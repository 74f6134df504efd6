/*
 * Maps each broadcast to one boolean, true for an attached device or a plugged headset, and emits
 * it through the device event emitter of the current React context. Actions other than these three
 * are ignored. With no host instance or no context yet, the value goes to a_2.a and no event is
 * sent.
 */
package cz.selvinix.daysyview.ttrs

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbManager
import com.facebook.react.ReactApplication
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter
import f.a.a_2

/**
 * Hands USB attach and detach and headset plugs to JavaScript as "usbStateChanged".
 */
class UsbStateReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val attached = when (intent.action) {
            UsbManager.ACTION_USB_DEVICE_ATTACHED -> true
            UsbManager.ACTION_USB_DEVICE_DETACHED -> false
            // The headset's state extra is 1 when plugged, so a missing extra reads as unplugged.
            Intent.ACTION_HEADSET_PLUG -> intent.getIntExtra("state", 0) == 1
            else -> return
        }
        // The host's instance manager is only read, never created from here.
        val host = (context.applicationContext as ReactApplication).reactNativeHost
        val reactContext = if (host.hasInstance()) host.reactInstanceManager.currentReactContext else null
        if (reactContext == null) {
            a_2.a("usbStateChanged: $attached, no React context")
            return
        }
        reactContext.getJSModule(RCTDeviceEventEmitter::class.java).emit("usbStateChanged", attached)
    }
}
