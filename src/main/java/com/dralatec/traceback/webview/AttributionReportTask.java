/*
 * Delivers a Singular attribution result on the thread it runs on: safeRun passes a label from
 * unscramble, the data map and a null third argument to ReportCallback.onResult, then marks the
 * tracker so pending AttributionRetryTask runs stop asking again.
 */
package com.dralatec.traceback.webview;

import com.dralatec.traceback.SafeRunnable;
import com.dralatec.traceback.integrations.mopub.BlockDecipher;

import java.util.Map;

final class AttributionReportTask extends SafeRunnable {

    private AttributionTracker2 tracker;
    private ReportCallback listener;
    private Map data;

    AttributionReportTask(final AttributionTracker2 tracker, final ReportCallback listener, Map data) {
        this.tracker = tracker;
        this.listener = listener;
        this.data = data;
    }

    @Override
    public final void safeRun() throws Exception {
        listener.onResult(AttributionReportTask.unscramble("").intern(), this.data, null);
        // Set only after onResult returns, so if onResult throws the flag stays false and a later
        // retry may request the data again.
        this.tracker.attributionRequested = true;
    }

    private static char keyA = 5012;
    private static char keyB = 61481;
    private static char keyC = 25628;
    private static char keyD = 62464;

    // Decodes an obfuscated string two chars at a time; the first decoded char holds the length.
    private static String unscramble(String encoded) {
        char[] source = (encoded != null) ? encoded.toCharArray() : null;
        int length = source.length;
        int i = 0;
        char[] decoded = new char[length];
        char[] pair = new char[2];
        // Chars are taken in pairs and each pair is decrypted in place by
        // BlockDecipher.decryptRounds with the four keys above, so the input length must be even
        // or source[i + 1] runs past the end.
        while (i < source.length) {
            pair[0] = source[i];
            pair[1] = source[i + 1];
            BlockDecipher.decryptRounds(pair, keyB, keyA, keyC, keyD);
            decoded[i] = pair[0];
            decoded[i + 1] = pair[1];
            i += 2;
        }
        // The first decoded char is skipped and gives the count of chars after it, so it must not
        // exceed length - 1.
        return new String(decoded, 1, decoded[0]);
    }
}
