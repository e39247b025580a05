/*
 * Stand-in for the outside logging library com.mindsea.library.logging, which no registry serves:
 * only the members that this project calls. It formats each message and hands it to
 * android.util.Log at the matching level.
 */
package com.mindsea.library.logging;

public final class Log {
    private static final String TAG = "Barcelona";

    private Log() {
    }

    public static void d(String message, Object... args) {
        android.util.Log.d(TAG, format(message, args));
    }

    public static void w(String message, Object... args) {
        android.util.Log.w(TAG, format(message, args));
    }

    public static void exception(Throwable throwable, String message, Object... args) {
        android.util.Log.e(TAG, format(message, args), throwable);
    }

    // A message without arguments is used as it is, so a ready string may hold '%'.
    private static String format(String message, Object... args) {
        return args.length == 0 ? message : String.format(message, args);
    }
}
