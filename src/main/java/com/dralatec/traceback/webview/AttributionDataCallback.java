/*
 * Receives Singular attribution data and hands it, converted by JsonUtils.toStringMap, to an
 * AttributionReportTask passed to MainThread2.runOnUiThread with the tracker and listener given at
 * construction. If that throws, TraceLogger.logError gets the Throwable and two messages built by
 * decodeText. decodeText builds text from the static table dataBytes: a first char from charBase
 * plus an argument, then each later char from the previous char plus one table byte, reading the
 * table backward.
 */
package com.dralatec.traceback.webview;

import net.singular.sdk.AttributionDataHandler;

import org.json.JSONObject;

final class AttributionDataCallback implements AttributionDataHandler {

    /**
     * indexBase is added to each index argument, so the calls in handle address table offsets 0
     * and 24.
     */
    private static int indexBase = 2085325492;
    private static int lengthBias = 50;
    private static byte[] dataBytes = {};
    private static int charBase = -234103000;

    private AttributionTracker2 tracker;
    private ReportCallback listener;

    AttributionDataCallback(final AttributionTracker2 tracker, final ReportCallback listener) {
        this.tracker = tracker;
        this.listener = listener;
    }

    public final void handle(JSONObject attributionData) {

        try {
            MainThread2.runOnUiThread(
                    new AttributionReportTask(
                        this.tracker,
                        this.listener,
                        JsonUtils.toStringMap(attributionData)
                    )
            );
        } catch (final Throwable t) {
            TraceLogger.logError(
                decodeText(-2085325492, (short) -41, (byte) 0, 234103083, -51).intern(),
                decodeText(-2085325468, (short) 21, (byte) 0, 234103069, -51).intern(),
                t,
                false
            );
        }
    }

    private static String decodeText(int index, short delta, byte mask, int firstChar, int length) {

        final StringBuilder msg = new StringBuilder();

        // Both calls pass -51, so with lengthBias 50 count is -1 and the length is taken from the
        // table.
        int count = length + lengthBias;
        boolean storedLength = count == -1;

        // the length is read from the table when not given
        if(storedLength) {
            if(dataBytes != null) {
                count = (byte)(dataBytes[indexBase + index] + lengthBias);
            } else {
                count = (short)(((short[]) null)[indexBase + index] + lengthBias);
            }
        }

        if(count > 0) {

            // loc starts at the last table entry used and moves down once per char; the extra 1
            // steps over the length entry at the start offset.
            int loc = index + count - 2 + indexBase + (storedLength ? 1 : 0);

            char key = (char)(charBase + firstChar);

            msg.append(key);

            for (int i = 1; i < count; i++) {

                // Each char depends on the one before it, so one changed byte alters every char
                // after it; the cast to char wraps the sum to 16 bits.
                if(dataBytes != null) key = (char)(((byte)(dataBytes[loc] + delta) ^ mask) + key);
                else key = (char)(((short)(((short[]) null)[loc] + delta) ^ mask) + key);
                msg.append(key);
                loc--;
            }
            return msg.toString();

        }
        // A count of zero or less gives an empty string.
        return msg.toString();

    }
}
