package androidx.core.content;

import android.content.Context;

/**
 * Stand-in for AndroidX ContextCompat, which no registry here serves: only the storage question
 * that DataCollectionConfigStorage asks.
 */
public class ContextCompat {

    /** Whether the context stores its data in device-protected storage. */
    public static boolean isDeviceProtectedStorage(Context context) {
        return context.isDeviceProtectedStorage();
    }
}
