// Stub for the app's obfuscated date library start: hands on to AndroidThreeTen.init.
package com.b.b;

import android.app.Application;
import com.jakewharton.threetenabp.AndroidThreeTen;

public final class a_2 {
    public static void a(Application application) {
        AndroidThreeTen.init(application);
    }
}
