/*
 * Writes warnings to the Android log, but only after enable(true); logging is off by default.
 */
package com.xi.ad.utils;

import android.util.Log;

public final class AdLog {
    private static boolean sEnabled = false;

    private AdLog() {
    }

    public static void enable(boolean enable) {
        sEnabled = enable;
    }

    static void w(String tag, String message) {
        if (sEnabled) {
            Log.w(tag, message);
        }
    }
}
