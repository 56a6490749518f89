// Stand-in for the OpenX ad SDK's OXLog (an ad service, not rebuilt): logs to logcat and sends nothing home.
package com.elrilor.view.plugplay.utils.logger;

import android.content.Context;
import android.util.Log;

public final class OXLog {
    private OXLog() {
    }

    public static void setLogLevel(int level) {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void phoneHome(Context context, String tag, String msg) {
        Log.e(tag, msg);
    }
}
