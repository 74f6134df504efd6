// Stub for the app's obfuscated androidx.core ViewCompat: hands on to ViewCompat.postInvalidateOnAnimation.
package androidx.core.g;

import android.view.View;
import androidx.core.view.ViewCompat;

public final class u {
    public static void f(View view) {
        ViewCompat.postInvalidateOnAnimation(view);
    }
}
