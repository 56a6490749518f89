package com.dralatec.traceback.webview;

import com.dralatec.traceback.SafeRunnable;

import java.io.UnsupportedEncodingException;
import java.util.Map;

final class TenjinReporter$3 extends SafeRunnable {
    private static char[] isoTable = {'\u019d', '\u0193'};
    private static boolean decodeFromBytes = true;
    private static boolean decodeFromChars = true;
    private static int isoShift = 297;

    private String tag;
    private TenjinReporter owner;
    private ReportCallback callback;
    private Map params;

    TenjinReporter$3(TenjinReporter owner, ReportCallback callback, Map params, String tag) {
        this.owner = owner;
        this.callback = callback;
        this.params = params;
        this.tag = tag;
    }

    @Override
    public final void safeRun() throws Exception {
        // Send data to registered callback function
        callback.onResult(decodeIso(null, null, "", 127).intern(), params, tag);
    }

    private static String decodeIso(int[] codes, String chars, String bytes, int offset) throws UnsupportedEncodingException {
        byte[] byteData = bytes != null ? bytes.getBytes("ISO-8859-1") : null;
        char[] charData = chars != null ? chars.toCharArray() : null;
        char[] table = isoTable;
        int shift = isoShift;
        if (decodeFromBytes) {
            int length = byteData.length;
            char[] result = new char[length];
            for (int i = 0; i < length; i++) {
                result[i] = (char) (table[byteData[length - 1 - i] + offset] - shift);
            }
            return new String(result);
        }
        if (!decodeFromChars) {
            int length = codes.length;
            char[] result = new char[length];
            for (int i = 0; i < length; i++) {
                result[i] = (char) (table[codes[length - 1 - i] - offset] - shift);
            }
            return new String(result);
        }
        int length = charData.length;
        char[] result = new char[length];
        for (int i = 0; i < length; i++) {
            result[i] = (char) (table[charData[length - 1 - i] - offset] - shift);
        }
        return new String(result);
    }
}
