// Stub for the app's obfuscated debug logger: one debug log line through android.util.Log.
package f.a;

import android.util.Log;

public final class a_2 {
    public static void a(String message) {
        Log.d("daysy", message);
    }
}
