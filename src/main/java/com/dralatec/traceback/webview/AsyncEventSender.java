/*
 * Builds event reports on one background HandlerThread that the constructor creates and starts, so
 * posting returns at once and reports are built one after another in post order. postEvent and
 * postArray wrap their arguments in runnables that later call buildReport. buildReport extends the
 * base report with the wall-clock and uptime readings, the event type fixed at construction and,
 * when asked, the last touch. The sequence counter is shared with SendObjectRunnable, which reads
 * and increments it on the handler thread.
 */
package com.dralatec.traceback.webview;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.AnyThread;

import com.dralatec.traceback.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AsyncEventSender extends DeviceInfoCollector {
    private static char[] charTable = {};
    private Handler handler;
    private int eventType;
    /**
     * SendObjectRunnable takes the current value for each event and then increments it, starting
     * from 1, and those runs happen one at a time on the handler thread.
     */
    int sequence;

    AsyncEventSender(Context ctx, SessionStore store, int eventType) {
        super(ctx, store);
        this.eventType = eventType;
        sequence = 1;
        HandlerThread thread = new HandlerThread(decodeString(new int[]{}, "", false).intern());
        // The thread must be running before getLooper is called, because the Handler is bound to
        // that looper and runs every posted runnable on it.
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public final synchronized void postEvent(String eventString, JSONObject eventExtras, JSONObject extra, boolean storeInDatabase, EventCallback callback) {
        // Only queues the work, and the callback fires later from the runnable. eventExtras
        // becomes the runnable's base object and eventString its event type.
        handler.post(new SendObjectRunnable(this, eventExtras, eventString, extra, storeInDatabase, callback));
    }

    public final void postArray(JSONArray eventData, boolean storeInDatabase, EventCallback callback) {
        handler.post(new SendArrayRunnable(this, storeInDatabase, eventData, callback));
    }

    @Override
    @AnyThread
    public final JSONObject buildReport(JSONObject event, boolean storeInDatabase, boolean includeSecond, boolean removeSessionId) throws JSONException {
        long timeMs;
        long uptimeMs;
        // Both clocks are read before the base report is built, so they record when this call
        // started rather than when building finished.
        synchronized (this) {
            timeMs = TraceUtils.currentTimeMillis();
            uptimeMs = TraceUtils.elapsedRealtime();
        }

        JSONObject report = super.buildReport(event, storeInDatabase, includeSecond, removeSessionId);

        try {
            // optLong yields 0 when the key is absent or not numeric, so 0 means the report has no
            // time yet.
            long reportedTime = report.optLong(EventKeys.KEY_TIME);
            // keep the local time under its own key when the report already carries one
            if (reportedTime != 0L) {
                report.put(decodeString(new int[]{}, "", false).intern(), timeMs);
                // Example: a report time of 1000 and a local time of 1500 leaves 1500 under the
                // separate key while the time key keeps 1000.
                timeMs = reportedTime;
            }
            report.put(decodeString(new int[]{}, "", true).intern(), eventType);
            report.put(EventKeys.KEY_TIME, timeMs);
            report.put(decodeString(new int[]{}, "", false).intern(), uptimeMs);

            // SendObjectRunnable passes true here and SendArrayRunnable passes false, so only
            // object events get touch data.
            if (includeSecond) {
                attachDeviceInfo(report);
            }
        } catch (JSONException e) {
            // A failed put is logged, and the report is still returned with whatever keys were
            // written before the failure.
            LogUtils.LogError(decodeString(new int[]{}, "", true).intern(), decodeString(new int[]{}, "", false).intern(), e);
        }

        return report;
    }

    private synchronized void attachDeviceInfo(JSONObject eventData) {
        // Stores the last touch's start and end indexes and start and end times as one entry in
        // the report.
        ViewFinder touch = TouchOverlayManager.getInstance().getLastTouch();

        JSONObject touchData = JsonUtils.createEntry(touch.getStartIndex(), touch.getEndIndex(), touch.getStartTime(), touch.getEndTime());
        try {
            eventData.put(decodeString(new int[]{}, "", true).intern(), touchData);
        } catch (JSONException e) {
            LogUtils.LogError(decodeString(new int[]{}, "", true).intern(), decodeString(new int[]{}, "", true).intern(), e);
        }
    }

    // Decodes an obfuscated string constant from the character table.
    private static String decodeString(int[] params, String flags, boolean reverse) {
        try {
            byte[] flagBytes = flags != null ? flags.getBytes("") : null;
            // params holds offset, length, shift and rotation in that order, and offset and length
            // select the slice of charTable.
            int offset = params[0];
            int length = params[1];
            int shift = params[2];
            int rotation = params[3];
            char[] source = new char[length];
            System.arraycopy(charTable, offset, source, 0, length);
            char[] decoded;
            if (flagBytes != null) {
                decoded = new char[length];
                char previous = '\0';
                for (int index = 0; index < length; index++) {
                    if (flagBytes[index] == 1) {
                        // Each char is twice its source minus the previous output char, plus one
                        // where the flag byte is 1. Example: source 50, previous 0, flag 1 gives
                        // 101; a next source of 60 with flag 0 gives 120 − 101 = 19.
                        decoded[index] = (char) ((source[index] << 1) + 1 - previous);
                    } else {
                        decoded[index] = (char) ((source[index] << 1) - previous);
                    }
                    previous = decoded[index];
                }
            } else {
                decoded = source;
            }
            if (rotation > 0) {
                char[] copy = new char[length];
                System.arraycopy(decoded, 0, copy, 0, length);
                // Moves the first rotation chars to the end: length 5, rotation 2 turns abcde into
                // cdeab.
                System.arraycopy(copy, 0, decoded, length - rotation, rotation);
                System.arraycopy(copy, rotation, decoded, 0, length - rotation);
            }
            char[] result;
            if (reverse) {
                result = new char[length];
                for (int index = 0; index < length; index++) {
                    result[index] = decoded[length - index - 1];
                }
            } else {
                result = decoded;
            }
            if (shift > 0) {
                for (int index = 0; index < length; index++) {
                    result[index] -= params[2];
                }
            }
            return new String(result);
        } catch (Throwable thrown) {
            // Any failure, checked ones included, leaves this method unwrapped through the generic
            // rethrow.
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows any throwable without wrapping it, bypassing checked-exception rules.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public interface EventCallback {
        /**
         * Receives the built event data.
         */
        void onEvent(JSONObject data);
    }

}
