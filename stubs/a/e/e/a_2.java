package a.e.e;

import android.content.Context;

/**
 * Stand-in for AndroidX ContextCompat, which no registry here serves: only the storage question
 * that b.b.b.l.a_2 asks.
 */
public class a_2 {

    /** Whether the context stores its data in device-protected storage. */
    public static boolean b(Context context) {
        return context.isDeviceProtectedStorage();
    }
}
