/*
 * Thin wrappers over android.util.Log: screen names and general messages go out at info level
 * under one fixed tag, while debug uses the caller's tag.
 */
package com.BeldaVex.SpeedBoostLite.utils.log;

import android.util.Log;

public class AppLogger {
    private static final String TAG = "SpeedBoostLite";

    public static void logScreen(String screen) {
        Log.i(TAG, "screen: " + screen);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void error(Throwable throwable) {
        // String.valueOf turns a null exception message into the text "null".
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
