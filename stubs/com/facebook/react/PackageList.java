// Stands for the list React Native's autolinking generates from the npm dependencies.
package com.facebook.react;

import cl.json.RNSharePackage;
import com.facebook.react.shell.MainReactPackage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.wonday.orientation.OrientationPackage;

public class PackageList {
    public PackageList(ReactNativeHost reactNativeHost) {
    }

    public List<ReactPackage> getPackages() {
        // A fixed three packages here, not the list autolinking builds.
        return new ArrayList<>(Arrays.asList(new MainReactPackage(), new RNSharePackage(), new OrientationPackage()));
    }
}
