/*
 * ReportDispatcher.dispatch posts this task to the main looper. It loads the stored value, and
 * only when one exists builds a map holding that value under one key plus every pair parsed out of
 * it. It then hands a ResultRunnable to MainThread2.runOnUiThread. The context and callback fields
 * are package-visible because ResultRunnable and CallbackRunnable read them later. When no value
 * is stored, nothing is scheduled and the callback is never called.
 */
package com.dralatec.traceback.webview;

import android.content.Context;

import com.dralatec.traceback.SafeRunnable;

import java.util.HashMap;
import java.util.Map;

final class DispatchRunnable extends SafeRunnable {
    private static final int BASE_OFFSET = 1256420709;
    private static final int LENGTH_SHIFT = 4;
    private static byte[] table = {};
    private static final int CHAR_SEED = -242621111;

    final ReportCallback callback;
    private ReportDispatcher dispatcher;
    final Context context;

    DispatchRunnable(ReportDispatcher dispatcher, Context context, ReportCallback callback) {
        this.dispatcher = dispatcher;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void safeRun() {
        String uri = ReportDispatcher.loadValue(context);
        if (uri != null) {
            Map<String, String> params = new HashMap<String, String>();
            params.put(decodeText(-1256420709, (short) 0, (byte) 84, 242621225, -5).intern(), uri);
            // putAll runs after the first put, so a parsed pair with the same key replaces the
            // whole stored value in the map.
            params.putAll(ReportDispatcher.parseParams(uri));
            MainThread2.runOnUiThread(new ResultRunnable(this, params));
        }
    }

    // Decodes an obfuscated string constant from the table, each char relative to the previous one.
    private static String decodeText(int offset, short step, byte mask, int seed, int count) {
        StringBuilder builder = new StringBuilder();
        // A count of -5 makes this -1, and that value selects the branch that reads the length
        // from the table at the offset instead.
        int length = count + LENGTH_SHIFT;
        boolean lengthFromTable = length == -1;
        if (lengthFromTable) {
            length = (byte) (table[BASE_OFFSET + offset] + LENGTH_SHIFT);
        }
        if (length > 0) {
            // The table is walked backwards from the end of the run. Each new char is the previous
            // char plus the stepped and masked table byte, so every char depends on all the chars
            // before it.
            int index = (lengthFromTable ? 1 : 0) + (offset + length - 2 + BASE_OFFSET);
            char current = (char) (CHAR_SEED + seed);
            builder.append(current);
            for (int n = 1; n < length; n++) {
                current = (char) (((byte) (table[index] + step) ^ mask) + current);
                builder.append(current);
                index--;
            }
        }
        return builder.toString();
    }
}
