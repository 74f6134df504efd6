// Stub for the app's obfuscated Application base class: androidx.multidex.MultiDexApplication.
package androidx.i;

import androidx.multidex.MultiDexApplication;

public class b_2 extends MultiDexApplication {
}
