/*
 * Runs on the sender's handler thread. It builds a report with no event object and without touch
 * data, stores the whole array under one key, and hands the report to the callback by posting
 * NotifyArrayCallbackRunnable through MainThread2.runOnUiThread.
 */
package com.dralatec.traceback.webview;

import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;
import com.dralatec.traceback.integrations.mopub.IndexMath;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a report holding the given array on the sender's handler thread and hands it to the callback
 * through MainThread2.
 */
final class SendArrayRunnable extends SafeRunnable {

    private AsyncEventSender sender;
    /**
     * Package-visible so that NotifyArrayCallbackRunnable can reach the callback from the posted
     * runnable.
     */
    final AsyncEventSender.EventCallback callback;
    /**
     * Forwarded as buildReport's storeInDatabase argument.
     */
    private boolean isBatched;
    private JSONArray eventData;

    SendArrayRunnable(AsyncEventSender sender, boolean batch, JSONArray array, AsyncEventSender.EventCallback callback) {
        this.sender = sender;
        this.isBatched = batch;
        this.eventData = array;
        this.callback = callback;
    }

    @Override public void safeRun() throws Exception {
        // A null event, with touch data and session-id removal both off.
        JSONObject dataObject = sender.buildReport(null, this.isBatched, false, false);
        try {
            dataObject.put(decodeString((byte) 61, 6, "").intern(), eventData);
        } catch (JSONException e) {
            // If the put fails, the failure is only logged and the callback still receives the
            // report without the array.
            LogUtils.LogError(decodeString((byte) 88, 30, "").intern(), decodeString((byte) 87, 24, "").intern(), e);
        }
        MainThread2.runOnUiThread(new NotifyArrayCallbackRunnable(this, dataObject));
    }
    /**
     * Passed to IndexMath as the grid size for every row and column computation below.
     */
    private static char separator = 0x5;


    private static char[] charTable = {};

    // Decodes an obfuscated string constant by substituting character pairs through a grid.
    private static String decodeString(byte shift, int length, String encoded) {
        char[] source = encoded != null ? encoded.toCharArray() : null;
        char[] table = charTable;
        char gridSize = separator;
        // A length of 0 returns an empty string without reading source.
        char[] output = new char[length];
        // An odd length decodes its last char alone by subtracting shift, and the pair loop covers
        // the even prefix. Example: length 7 shifts index 6 and pairs indexes 0 to 5.
        if (length % 2 != 0) {
            --length;
            output[length] = (char) (source[length] - shift);
        }

        if (length > 1) {
            for (int index = 0; index < length; index += 2) {
                char first = source[index];
                char second = source[index + 1];
                // An identical pair is only shifted and needs no table lookup.
                if (first == second) {
                    output[index] = (char) (first - shift);
                    output[index + 1] = (char) (second - shift);
                } else {
                    int firstRow = IndexMath.divide(first, gridSize);
                    int firstColumn = IndexMath.remainder(first, gridSize);
                    int secondRow = IndexMath.divide(second, gridSize);
                    int secondColumn = IndexMath.remainder(second, gridSize);
                    // When the pair shares a column, both rows step back through previousIndex
                    // while the columns stay the same.
                    if (firstColumn == secondColumn) {
                        int newFirstRow = IndexMath.previousIndex(firstRow, gridSize);
                        int newSecondRow = IndexMath.previousIndex(secondRow, gridSize);
                        int firstIndex = IndexMath.multiplyAdd(newFirstRow, firstColumn, gridSize);
                        int secondIndex = IndexMath.multiplyAdd(newSecondRow, secondColumn, gridSize);
                        output[index] = table[firstIndex];
                        output[index + 1] = table[secondIndex];
                    } else if (firstRow != secondRow) {
                        int firstIndex = IndexMath.multiplyAdd(firstRow, secondColumn, gridSize);
                        int secondIndex = IndexMath.multiplyAdd(secondRow, firstColumn, gridSize);
                        output[index] = table[firstIndex];
                        output[index + 1] = table[secondIndex];
                    } else {
                        // When the pair shares a row, both columns step back and the rows stay the
                        // same.
                        int newFirstColumn = IndexMath.previousIndex(firstColumn, gridSize);
                        int newSecondColumn = IndexMath.previousIndex(secondColumn, gridSize);
                        int firstIndex = IndexMath.multiplyAdd(firstRow, newFirstColumn, gridSize);
                        int secondIndex = IndexMath.multiplyAdd(secondRow, newSecondColumn, gridSize);
                        output[index] = table[firstIndex];
                        output[index + 1] = table[secondIndex];
                    }
                }
            }
        }

        // Every branch writes both slots of a pair, so output is fully filled for the decoded
        // length.
        return new String(output);
    }
}
