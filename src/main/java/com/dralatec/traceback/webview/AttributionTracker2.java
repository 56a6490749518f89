/*
 * Starts the Singular attribution flow by posting an AttributionStartTask to the main looper, and
 * holds in package-private fields the state that the start, retry and report tasks read and
 * change.
 */
package com.dralatec.traceback.webview;

import com.dralatec.traceback.integrations.mopub.BlockDecipher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AttributionTracker2 implements ReportSender {

    /**
     * Set by AttributionReportTask after delivery; the retry task does nothing once it is true.
     */
    boolean attributionRequested = false;
    boolean singularReady = false;
    /**
     * Counted up by AttributionRetryTask and compared with its limit of 20 reposts.
     */
    int retryCount = 0;
    /**
     * Provides the sender both tasks use to find Singular's boolean field.
     */
    ReporterPair reflector = new ReporterPair();

    @Override
    public final void dispatch(Context ctx, final ReportCallback listener) {
        new Handler(Looper.getMainLooper()).post(new AttributionStartTask(this, listener));
    }


    private static char keyA = 12871;
    private static char keyB = 43642;
    private static char keyC = 12882;
    private static char keyD = 15265;

    // Decodes an obfuscated string two chars at a time; the first decoded char holds the length.
    static String unscramble(String encoded) {
        char[] source = (encoded != null) ? encoded.toCharArray() : null;
        char[] decoded = new char[source.length];
        int i = 0;
        char[] pair = new char[2];
        while (i < source.length) {
            pair[0] = source[i];
            pair[1] = source[i + 1];
            BlockDecipher.decryptRounds(pair, keyB, keyA, keyC, keyD);
            decoded[i] = pair[0];
            decoded[i + 1] = pair[1];
            i += 2;
        }
        // Uses the same pairwise scheme as AttributionReportTask.unscramble, but with this class's
        // own four keys.
        return new String(decoded, 1, decoded[0]);
    }
}
