package com.dralatec.traceback.webview;

import com.dralatec.traceback.SafeRunnable;
import com.dralatec.traceback.integrations.mopub.IndexMath;

import java.util.Iterator;
import java.util.Map;

import android.net.Uri;

import org.json.JSONObject;

final class TenjinReporter$1 extends SafeRunnable {
    private static char[] alphabet = {};
    private static char gridSize = '\u0005';

    private ReportCallback callback;
    private String tag;
    private Map params;
    private TenjinReporter owner;

    TenjinReporter$1(TenjinReporter tenjinReporter, Map params, ReportCallback callback, String publisherId) {
        owner = tenjinReporter;

        this.params = params;
        this.callback = callback;
        this.tag = publisherId;
    }

    @Override
    public final void safeRun() throws Exception {
        String url = decipherString(32, (byte) 125, "").intern();
        StringBuilder sb = new StringBuilder();

        /*
         * Composing the params to be sent to URL
         */
        if (params != null) {
            Iterator<String> keysItr = params.keySet().iterator();
            while (keysItr.hasNext()) {
                String key = keysItr.next();
                String value = (String) params.get(key);
                if (sb.length() > 0) {
                    sb.append(TenjinReporter.decryptString('\u0000', 1, 106).intern());
                }
                sb.append(Uri.encode(key));
                sb.append(TenjinReporter.decryptString('\u0000', 1, 107).intern());
                sb.append(Uri.encode(value));
            }
        }
        String params = sb.toString();
        url = url + params;
        Response response = HttpUploader.get(url);
        if (response != null &&
                response.getStatus().getCode() >= 200 &&
                response.getStatus().getCode() <= 299) {
            JSONObject jsonData = new JSONObject(response.getBody());
            Map jsonMap = JsonUtils.toStringMap(jsonData);

            String publisher = (String) jsonMap.get(TenjinReporter.decryptString('\uf305', 10, 156).intern());
            boolean organic = !TenjinReporter.decryptString('\u0000', 7, 207).intern().equals(publisher);
            jsonMap.put(TenjinReporter.decryptString('\u657b', 19, 188).intern(), String.valueOf(organic));
            MainThread2.runOnUiThread(new TenjinReporter$3(owner, callback, jsonMap, tag));
        }
    }

    private static String decipherString(int length, byte shift, String encrypted) {
        char[] input = encrypted != null ? encrypted.toCharArray() : null;
        char[] table = alphabet;
        char size = gridSize;
        char[] output = new char[length];
        // an odd trailing character is only shifted
        if (length % 2 != 0) {
            length--;
            output[length] = (char) (input[length] - shift);
        }
        if (length > 1) {
            for (int i = 0; i < length; i += 2) {
                char first = input[i];
                char second = input[i + 1];
                if (first == second) {
                    output[i] = (char) (first - shift);
                    output[i + 1] = (char) (second - shift);
                    continue;
                }
                int firstRow = IndexMath.divide(first, size);
                int firstColumn = IndexMath.remainder(first, size);
                int secondRow = IndexMath.divide(second, size);
                int secondColumn = IndexMath.remainder(second, size);
                if (firstColumn == secondColumn) {
                    int nextFirstRow = IndexMath.previousIndex(firstRow, size);
                    int nextSecondRow = IndexMath.previousIndex(secondRow, size);
                    output[i] = table[IndexMath.multiplyAdd(nextFirstRow, firstColumn, size)];
                    output[i + 1] = table[IndexMath.multiplyAdd(nextSecondRow, secondColumn, size)];
                } else if (firstRow == secondRow) {
                    int nextFirstColumn = IndexMath.previousIndex(firstColumn, size);
                    int nextSecondColumn = IndexMath.previousIndex(secondColumn, size);
                    output[i] = table[IndexMath.multiplyAdd(firstRow, nextFirstColumn, size)];
                    output[i + 1] = table[IndexMath.multiplyAdd(secondRow, nextSecondColumn, size)];
                } else {
                    output[i] = table[IndexMath.multiplyAdd(firstRow, secondColumn, size)];
                    output[i + 1] = table[IndexMath.multiplyAdd(secondRow, firstColumn, size)];
                }
            }
        }
        return new String(output);
    }
}
