package app.util;

import android.util.Log;

/**
 * The app's log, on android.util.Log under one tag.
 */
public class AppLogger {

    public static final String TAG = "letsgo";

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void i(String message) {
        Log.i(TAG, message);
    }
}
