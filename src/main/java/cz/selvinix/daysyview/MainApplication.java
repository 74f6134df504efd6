/*
 * Prepares the Android application process that hosts a React Native bundle. After the superclass,
 * onCreate starts Sentry error reporting first, then registers a receiver for USB attach/detach
 * and headset plug broadcasts, hooks orientation tracking into activity lifecycles, initialises
 * native library loading and ThreeTen time-zone data, and finally enlarges the cursor window. The
 * ReactNativeHost field supplies the package list and entry module React Native uses to build its
 * instance.
 */
package cz.selvinix.daysyview;

import android.content.Intent;
import android.content.IntentFilter;
import android.database.CursorWindow;
import android.hardware.usb.UsbManager;

import androidx.multidex.MultiDexApplication;

import cl.json.ShareApplication;

import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.soloader.SoLoader;
import com.jakewharton.threetenabp.AndroidThreeTen;

import cz.selvinix.daysyview.ttrs.CustomReactPackage;
import cz.selvinix.daysyview.ttrs.UsbStateReceiver;

import io.sentry.android.core.SentryAndroid;
import io.sentry.android.core.SentryAndroidOptions;

import java.lang.reflect.Field;
import java.util.List;

import org.wonday.orientation.OrientationActivityLifecycle;

public class MainApplication extends MultiDexApplication implements ShareApplication, ReactApplication {

    private final ReactNativeHost mReactNativeHost =
        new ReactNativeHost(this) {
            @Override
            public boolean getUseDeveloperSupport() {
                return BuildConfig.DEBUG;
            }

            @Override
            protected List<ReactPackage> getPackages() {
                // Autolinked packages come from PackageList, and two more are appended by hand; a
                // package's native modules are reachable from JavaScript only if it appears in
                // this list.
                List<ReactPackage> packages = new PackageList(this).getPackages();
                packages.add(new CustomReactPackage());
                packages.add(new com.airbnb.android.react.lottie.LottiePackage());
                return packages;
            }

            @Override
            protected String getJSMainModuleName() {
                // The bundle's entry module is looked up by this name, so it must match the
                // JavaScript entry file.
                return "index";
            }
        };

    @Override
    public String getFileProviderAuthority() {
        // Yields "ch.valleyelectronics.daysyday.provider", the authority the share library uses
        // when building file URIs.
        return BuildConfig.APPLICATION_ID + ".provider";
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Sentry is started before the remaining setup so failures in those steps can be reported.
        initSentry();
        UsbStateReceiver usbStateReceiver = new UsbStateReceiver();

        IntentFilter filter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        registerReceiver(usbStateReceiver, filter);

        registerActivityLifecycleCallbacks(OrientationActivityLifecycle.getInstance());
        SoLoader.init(this, false);
        AndroidThreeTen.init(this);

        increaseCursorWindowSize();
    }

    private void initSentry() {
        SentryAndroid.init(this, this::configureSentry);
    }

    private void configureSentry(SentryAndroidOptions options) {
        options.setEnvironment(getSentryEnvironment());
        options.setDsn("https://YOUR_SENTRY_KEY@sentry.example/4");
        options.setDebug(true);
    }

    // Enlarges the CursorWindow size through reflection.
    private void increaseCursorWindowSize() {
        try {
            Field field = CursorWindow.class.getDeclaredField("sCursorWindowSize");
            field.setAccessible(true);
            int newSize = 100 * 1024 * 1024; // 100 MB
            // The target is null because the field is static; a missing field or denied access
            // lands in the catch below.
            field.set(null, newSize);
        } catch (Exception e) {
            // Ignored: the default window size stays in effect.
        }
    }

    private String getSentryEnvironment() {
        // Constant, so every event is tagged production regardless of BUILD_TYPE.
        return "production";
    }
}
