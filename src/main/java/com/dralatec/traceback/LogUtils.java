/*
 * Thin wrappers over the Android log: debug lines are written only while the public logDebug
 * switch is on, error lines always.
 */
package com.dralatec.traceback;

import android.util.Log;

public final class LogUtils {

    public static boolean logDebug = false;

    public static void LogDebug(String tag, String message) {
        if (logDebug) {
            Log.d(tag, message);
        }
    }

    public static void LogDebug(String tag, String message, Object extra) {
        if (logDebug) {
            // The extra is joined after a space by string concatenation, so a null extra prints as
            // null.
            Log.d(tag, message + " " + extra);
        }
    }

    public static void LogError(String tag, String message) {
        Log.e(tag, message);
    }

    public static void LogError(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    public static void ExtLogError(String tag, String message) {
        Log.e(tag, message);
    }
}
