package com.dralatec.traceback.webview;

import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a report holding the given array on the sender's handler thread and hands it to the callback
 * through MainThread2.
 */
final class SendArrayRunnable extends SafeRunnable {

    private AsyncEventSender sender;
    final AsyncEventSender.EventCallback callback;
    private boolean isBatched;
    private JSONArray eventData;

    SendArrayRunnable(AsyncEventSender sender, boolean batch, JSONArray array, AsyncEventSender.EventCallback callback) {
        this.sender = sender;
        this.isBatched = batch;
        this.eventData = array;
        this.callback = callback;
    }

    @Override public void safeRun() throws Exception {
        JSONObject dataObject = sender.buildReport(null, this.isBatched, false, false);
        try {
            dataObject.put(decodeString((byte) 61, 6, "").intern(), eventData);
        } catch (JSONException e) {
            LogUtils.LogError(decodeString((byte) 88, 30, "").intern(), decodeString((byte) 87, 24, "").intern(), e);
        }
        MainThread2.runOnUiThread(new NotifyArrayCallbackRunnable(this, dataObject));
    }
    private static char separator = 0x5;


    private static char[] charTable = {};

    // Decodes an obfuscated string constant by substituting character pairs through a grid.
    private static String decodeString(byte shift, int length, String encoded) {
        char[] source = encoded != null ? encoded.toCharArray() : null;
        char[] table = charTable;
        char gridSize = separator;
        char[] output = new char[length];
        if (length % 2 != 0) {
            --length;
            output[length] = (char) (source[length] - shift);
        }

        if (length > 1) {
            for (int index = 0; index < length; index += 2) {
                char first = source[index];
                char second = source[index + 1];
                if (first == second) {
                    output[index] = (char) (first - shift);
                    output[index + 1] = (char) (second - shift);
                } else {
                    int firstRow = GridMath.divide(first, gridSize);
                    int firstColumn = GridMath.remainder(first, gridSize);
                    int secondRow = GridMath.divide(second, gridSize);
                    int secondColumn = GridMath.remainder(second, gridSize);
                    if (firstColumn == secondColumn) {
                        int newFirstRow = GridMath.previousIndex(firstRow, gridSize);
                        int newSecondRow = GridMath.previousIndex(secondRow, gridSize);
                        int firstIndex = GridMath.multiplyAdd(newFirstRow, firstColumn, gridSize);
                        int secondIndex = GridMath.multiplyAdd(newSecondRow, secondColumn, gridSize);
                        output[index] = table[firstIndex];
                        output[index + 1] = table[secondIndex];
                    } else if (firstRow != secondRow) {
                        int firstIndex = GridMath.multiplyAdd(firstRow, secondColumn, gridSize);
                        int secondIndex = GridMath.multiplyAdd(secondRow, firstColumn, gridSize);
                        output[index] = table[firstIndex];
                        output[index + 1] = table[secondIndex];
                    } else {
                        int newFirstColumn = GridMath.previousIndex(firstColumn, gridSize);
                        int newSecondColumn = GridMath.previousIndex(secondColumn, gridSize);
                        int firstIndex = GridMath.multiplyAdd(firstRow, newFirstColumn, gridSize);
                        int secondIndex = GridMath.multiplyAdd(secondRow, newSecondColumn, gridSize);
                        output[index] = table[firstIndex];
                        output[index + 1] = table[secondIndex];
                    }
                }
            }
        }

        return new String(output);
    }
}
