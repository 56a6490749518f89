/*
 * Static logging front end over android.util.Log with a shared tag prefix and an on/off switch,
 * plus an optional on-screen log. Most methods write to logcat only when enabled, while ii and ww
 * always write. ii and the overloads taking a log or addTxt flag also append a timestamped HTML
 * line to the TextView registered through setLogTextView. That line is posted through a Handler,
 * so the append runs on the handler's thread.
 */
package com.xi.adhandler.util;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

public class XILog {
    public static final String TAG = "XILog";
    /**
     * Gates every logcat write except ii and ww; it does not gate addText.
     */
    private static boolean mLogEnabled = false;
    /**
     * Only stored here and returned by sdkLogEnabled; no method in this class reads it otherwise.
     */
    private static boolean mSdkLogEnabled = false;
    /**
     * Prepended to each tag; for example, prefix XI and tag Device give the logcat tag XIDevice.
     */
    private static String mLogPrefix = "XI";
    /**
     * Weak, so the registered view and its Activity can still be collected. Once the reference is
     * cleared, addText and clearLog do nothing.
     */
    private static WeakReference<TextView> sLogTextViewRef = new WeakReference<>(null);
    /**
     * Created on the first setLogTextView call and kept for later views.
     */
    private static Handler sLogTextViewHandler = null;

    private static final int INFO_COLOR = 0xff000000;
    private static final int WARN_COLOR = 0xffa05050;

    public static void enableLog(boolean enable) {
        mLogEnabled = enable;
        if (mLogEnabled) {
            // The banner uses Log.e with the bare TAG, not the prefix.
            Log.e(TAG, "");
            Log.e(TAG, "**********************************************************");
            Log.e(TAG, "*                                                        *");
            Log.e(TAG, "*                  XILog is Enabled!!!                   *");
            Log.e(TAG, "*          Please Disable for Production Build!          *");
            Log.e(TAG, "*                                                        *");
            Log.e(TAG, "**********************************************************");
            Log.e(TAG, "");
        }
    }

    public static boolean enabled() {
        return mLogEnabled;
    }

    public static void enableSdkLog(boolean enable) {
        mSdkLogEnabled = enable;
        if (mSdkLogEnabled) {
            Log.e(TAG, "");
            Log.e(TAG, "**********************************************************");
            Log.e(TAG, "*                                                        *");
            Log.e(TAG, "*                XI SDK Log is Enabled!!!                *");
            Log.e(TAG, "*           Please Disable for Production Build!         *");
            Log.e(TAG, "*                                                        *");
            Log.e(TAG, "**********************************************************");
            Log.e(TAG, "");
        }
    }

    public static void setLogPrefix(String prefix) {
        mLogPrefix = prefix;
    }

    public static String getLogPrefix() {
        return mLogPrefix;
    }

    public static boolean sdkLogEnabled() {
        return mSdkLogEnabled;
    }

    public static void v(String tag, String message) {
        if (mLogEnabled) {
            Log.v(mLogPrefix + tag, message);
        }
    }

    public static void d(String tag, String message) {
        if (mLogEnabled) {
            Log.d(mLogPrefix + tag, message);
        }
    }

    public static void i(String tag, String message) {
        if (mLogEnabled)
            Log.i(mLogPrefix + tag, message);
    }

    /**
     * The on-screen line is added even when logcat output is disabled.
     */
    public static void i(String tag, String message, boolean log) {
        i(tag, message);
        if (log) {
            addText(message, false);
        }
    }

    public static void e(String tag, String message, boolean log) {
        e(tag, message);
        if (log) {
            addText(message, true);
        }
    }

    /**
     * Unconditional: writes to logcat and appends to the view even with logging off.
     */
    public static void ii(String tag, String message) {
        Log.i(mLogPrefix + tag, message);
        addText(message, false);
    }

    public static void ww(String tag, String message) {
        Log.w(mLogPrefix + tag, message);
    }


    public static void w(String tag, String message) {
        if (mLogEnabled) {
            Log.w(mLogPrefix + tag, message);
        }
    }

    /**
     * When addTxt is true, the line is shown in warning color whether or not logcat output is on.
     */
    public static void w(String tag, String message, boolean addTxt) {
        if (mLogEnabled) {
            Log.w(mLogPrefix + tag, message);
        }
        if (addTxt) {
            addText(message, true);
        }
    }

    public static void w(String tag, String message, Throwable tr) {
        if (mLogEnabled) {
            Log.w(mLogPrefix + tag, message, tr);
        }
    }

    public static void e(String tag, String message) {
        if (mLogEnabled) {
            Log.e(mLogPrefix + tag, message);
        }
    }

    public static void e(String tag, String message, Throwable tr) {
        if (mLogEnabled) {
            Log.e(mLogPrefix + tag, message, tr);
        }
    }

    /**
     * Runs on the thread whose Looper the handler is bound to. It re-reads the weak reference
     * because the view may have been collected after the message was posted.
     */
    private static class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            TextView tv = sLogTextViewRef.get();
            if (tv != null) {
                tv.append((CharSequence) msg.obj);
            }
        }
    }

    /**
     * Builds the text on the calling thread and posts only the append. Whenever the view is
     * non-null, setLogTextView has already created the handler.
     */
    public static void addText(String newLineText, boolean warnColor) {
        TextView tv = sLogTextViewRef.get();
        if (tv != null) {
            Message msg = new Message();
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            String textTime = sdf.format(new Date()) + ": ";
            // Example: a warning "load failed" at 14:03:05 becomes <font color=#cc0029>14:03:05:
            // load failed</font><br/>, which Html.fromHtml turns into red text ending in a line
            // break.
            String text = (warnColor ? "<font color=#cc0029>" : "") + textTime + newLineText  + (warnColor ? "</font>" : "") + "<br/>";
            msg.obj = Html.fromHtml(text);
            sLogTextViewHandler.sendMessage(msg);
        }
    }

    /**
     * Touches the view directly rather than through the handler, so it must be called on the
     * view's UI thread.
     */
    public static void clearLog() {
        TextView tv = sLogTextViewRef.get();
        if (tv != null) {
            tv.setText("");
        }
    }

    /**
     * The no-argument Handler binds to the calling thread's Looper, so the first call must come
     * from a thread that has one, normally the UI thread. Later calls keep that first handler.
     */
    public static void setLogTextView(TextView textView) {
        sLogTextViewRef = new WeakReference<TextView>(textView);
        if (sLogTextViewHandler == null) {
            sLogTextViewHandler = new MyHandler();
        }
    }
}
