package a.a.k;

import app.util.AppLogger;

/**
 * The same log as AppLogger: g debug, h error, i info.
 */
public class w {

    public static void g(String message) {
        AppLogger.d(message);
    }

    public static void h(String message) {
        AppLogger.e(message);
    }

    public static void i(String message) {
        AppLogger.i(message);
    }
}
