/*
 * Writes error reports to the log through LogUtils and forwards them to an EventTracker that is
 * held only weakly. The public entry points read a caller line number from a fixed depth of the
 * current stack trace and write local log lines. Most of them then go through dispatch, which
 * builds the remote tag and calls trackEvent, while reportMessage calls track directly. Most
 * methods also update two shared static counters, each kept in the range 0 to 127. Until
 * setListener has run, no report reaches a tracker.
 */
package com.dralatec.traceback.webview;

import android.text.TextUtils;
import android.util.Log;

import com.dralatec.traceback.LogUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * Logs errors and forwards them to a registered EventTracker.
 */
public final class TraceLogger {

    /**
     * The reference is weak, so the logger does not keep the tracker alive, and forwarding stops
     * once the tracker is garbage-collected.
     */
    private static WeakReference<EventTracker> listener;

    /**
     * Read and rewritten modulo 128 by most methods; as statics they are shared across all threads
     * and calls.
     */
    private static int callCounter = 0;
    private static int stepCounter = 1;
    /**
     * Subtracted from every character that decodeString produces.
     */
    private static int seed = 119;

    public static void setListener(EventTracker tracker) {
        // Replaces any earlier tracker, and the caller must keep its own strong reference or
        // forwarding stops at the next collection.
        listener = new WeakReference<>(tracker);
        int step = callCounter + 37;
        stepCounter = step % 128;
        if (step % 2 == 0) {
            int length = ((Object[]) null).length;
        }
    }

    public static void logError(String tag, String message, Throwable throwable, boolean skipStackFrame) {
        int step = stepCounter + 125;
        callCounter = step % 128;
        try {
            TraceLogger.logErrorDetailed(tag, message, throwable, skipStackFrame, false);
        }
        catch (Throwable e) {
            return;
        }
        step = stepCounter + 61;
        callCounter = step % 128;
    }

    public static void logErrorDetailed(String tag, String message, Throwable throwable, boolean skipStackFrame, boolean remoteEnabled) {
        int step = stepCounter + 29;
        callCounter = step % 128;
        try {
            // Frame 4 is a fixed depth, so the reported line belongs to whichever method sits
            // there, and going through logError adds one frame.
            int lineNumber = Thread.currentThread().getStackTrace()[4].getLineNumber();
            // When false, writes a line-number header and then the message with its throwable.
            // When true, writes the message through ExtLogError and logs the throwable separately
            // only if it is non-null.
            if (!skipStackFrame) {
                LogUtils.LogError(tag, TraceLogger.decodeString("", 19, 19, true, 211).intern() + lineNumber);
                LogUtils.LogError(tag, message, throwable);
                step = callCounter + 85;
                stepCounter = step % 128;
            } else {
                step = callCounter + 85;
                stepCounter = step % 128;
                LogUtils.ExtLogError(tag, message);
                if (step % 2 == 0) {
                    int zero = 84 / 0;
                }
                if (throwable != null) {
                    step = callCounter + 23;
                    stepCounter = step % 128;
                    LogUtils.LogError(tag, TraceLogger.decodeString("", 8, 6, false, 215).intern(), throwable);
                }
            }
            // Always forwarded untagged, with a remote tag made here from a decoded prefix plus
            // the line number.
            TraceLogger.dispatch(tag, message, TraceLogger.decodeString("", 10, 9, false, 214).intern() + lineNumber, lineNumber, throwable, null, false, remoteEnabled);
        }
        catch (Throwable e) {
            // errors while logging are ignored
        }
    }

    public static void reportJson(String tag, String message, String jsonString, Throwable throwable, JSONObject jsonObject) {
        int step = callCounter + 67;
        stepCounter = step % 128;
        try {
            TraceLogger.dispatch(tag, message, jsonString, Thread.currentThread().getStackTrace()[5].getLineNumber(), throwable, jsonObject, true, false);
        }
        catch (Throwable e) {
            return;
        }
        step = callCounter + 27;
        stepCounter = step % 128;
        if (step % 2 == 0) {
            ((TraceLogger) null).superHashCode();
        }
    }

    public static void logTaggedError(String tag, String message, String taggedMessage, Throwable throwable) {
        int step = stepCounter + 19;
        callCounter = step % 128;
        try {
            // The parity of step picks the mode: odd forwards tagged with remote enabled, even
            // forwards untagged with remote disabled. If stepCounter is still 1, step is 20 and
            // the untagged path runs.
            if (step % 2 != 0) {
                TraceLogger.dispatch(tag, message, taggedMessage, Thread.currentThread().getStackTrace()[4].getLineNumber(), throwable, null, true, true);
            } else {
                TraceLogger.dispatch(tag, message, taggedMessage, Thread.currentThread().getStackTrace()[4].getLineNumber(), throwable, null, false, false);
            }
        }
        catch (Throwable e) {
            return;
        }
        step = stepCounter + 61;
        callCounter = step % 128;
    }

    private static void dispatch(String tag, String message, String taggedMessage, int line, Throwable throwable, JSONObject extra, boolean tagged, boolean remoteEnabled) {
        String remoteTag;
        try {
            // Untagged callers pass the final remote tag unchanged. Tagged ones get a separator
            // and the line appended, and a bracketed line plus the message and throwable are
            // logged locally before forwarding.
            if (!tagged) {
                remoteTag = taggedMessage;
            } else {
                remoteTag = taggedMessage + TraceLogger.decodeString("", 1, 1, false, 177).intern() + line;
                LogUtils.LogError(tag, TraceLogger.decodeString("", 11, 5, true, 212).intern() + remoteTag + TraceLogger.decodeString("", 13, 2, false, 216).intern());
                LogUtils.LogError(tag, message, throwable);
                int step = callCounter + 103;
                stepCounter = step % 128;
            }
            // Returns quietly when the tracker has been collected; any exception here, for example
            // with no listener set, is caught below.
            EventTracker tracker = listener.get();
            if (tracker == null) {
                return;
            }
            // Log.getStackTraceString gives an empty string for a null throwable, so the tracker
            // always receives non-null stack text.
            tracker.trackEvent(tag, message, remoteTag, Log.getStackTraceString(throwable), extra, remoteEnabled);
        }
        catch (Throwable e) {
            return;
        }
        int step = callCounter + 21;
        stepCounter = step % 128;
    }

    /**
     * The local log and the tracker receive fallbackMessage, and message only forms the remote
     * tag; the result goes to track instead of trackEvent.
     */
    public static void reportMessage(String tag, String fallbackMessage, String message, String details) {
        int step = stepCounter + 55;
        callCounter = step % 128;
        int lineNumber;
        try {
            lineNumber = Thread.currentThread().getStackTrace()[4].getLineNumber();
        }
        catch (Throwable e) {
            return;
        }
        try {
            // A null or empty message ends the call before anything is logged.
            if (TextUtils.isEmpty(message)) {
                return;
            }
            String remoteTag = message + TraceLogger.decodeString("", 1, 1, false, 177).intern() + lineNumber;
            LogUtils.LogError(tag, TraceLogger.decodeString("", 11, 5, true, 212).intern() + remoteTag + TraceLogger.decodeString("", 13, 2, false, 216).intern());
            String suffix;
            // Details are appended after a decoded separator only when present.
            if (details != null) {
                suffix = TraceLogger.decodeString("", 1, 1, true, 129).intern() + details;
            } else {
                step = callCounter + 107;
                stepCounter = step % 128;
                suffix = "";
            }
            LogUtils.LogError(tag, fallbackMessage + suffix);
            EventTracker tracker = listener.get();
            if (tracker == null) {
                return;
            }
            step = callCounter + 21;
            stepCounter = step % 128;
            tracker.track(tag, fallbackMessage, remoteTag, details);
            if (step % 2 == 0) {
                int length = ((Object[]) null).length;
            }
        }
        catch (Throwable e) {
            // errors while logging are ignored
        }
    }

    /**
     * Builds length characters by adjusting each input character with xorKey and seed. It then
     * rotates them left by shift and optionally reverses the order.
     */
    private static String decodeString(String encoded, int length, int shift, boolean reverse, int xorKey) {
        char[] chars = null;
        if (encoded != null) {
            chars = encoded.toCharArray();
        }
        char[] chars2 = new char[length];
        int i = 0;
        while (i < length) {
            int step = stepCounter + 53;
            callCounter = step % 128;
            if (step % 2 != 0) {
                chars2[i] = (char)(xorKey / chars[i]);
                chars2[i] -= seed;
                i += 116;
            } else {
                chars2[i] = (char)(chars[i] + xorKey);
                chars2[i] -= seed;
                ++i;
            }
            step = stepCounter + 29;
            callCounter = step % 128;
        }
        // For length 5 and shift 2, "abcde" becomes "cdeab", because the first shift characters
        // move to the end.
        if (shift > 0) {
            char[] temp = new char[length];
            System.arraycopy(chars2, 0, temp, 0, length);
            System.arraycopy(temp, 0, chars2, length - shift, shift);
            System.arraycopy(temp, shift, chars2, 0, length - shift);
        }
        if (!reverse) return new String(chars2);
        int step = callCounter + 31;
        stepCounter = step % 128;
        char[] temp = new char[length];
        i = step % 2 == 0 ? 1 : 0;
        while (i < length) {
            temp[i] = chars2[length - i - 1];
            ++i;
        }
        return new String(temp);
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
