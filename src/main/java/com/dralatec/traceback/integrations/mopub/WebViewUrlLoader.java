/*
 * Loads the given URL into a WebView, placed between two decoded strings. loadClickUrl posts this
 * to the main thread. decodeString picks one of three input forms by static flags; because
 * decodeBytes is set, the byte form is the one used.
 */
package com.dralatec.traceback.integrations.mopub;

import android.webkit.WebView;

import com.dralatec.traceback.SafeRunnable;

import java.io.UnsupportedEncodingException;

final class WebViewUrlLoader extends SafeRunnable {

    private static char[] charTable = {};
    private static boolean decodeBytes = true;
    private static boolean decodeChars = true;
    private static int charShift = 239;

    private AbstractMopubHandler adHandler;
    private WebView view;
    private String url;

    WebViewUrlLoader(AbstractMopubHandler adHandler, WebView view, String url) {
        this.adHandler = adHandler;
        this.view = view;
        this.url = url;
    }

    @Override
    public final void safeRun() throws UnsupportedEncodingException {
        // The same decoded string is put before and after the URL.
        view.loadUrl(decodeString(null, null, 127, "").intern() + url + decodeString(null, null, 127, "").intern());
    }

    // Decodes a string from the packed character table, reading the input backwards.
    private static String decodeString(int[] codes, String chars, int offset, String data) throws UnsupportedEncodingException {
        // Only the input chosen by the flags needs to be non-null.
        byte[] bytes = data != null ? data.getBytes("ISO-8859-1") : null;
        char[] encodedChars = chars != null ? chars.toCharArray() : null;
        if (decodeBytes) {
            int len = bytes.length;
            char[] resultChars = new char[len];
            for (int i = 0; i < len; i++) {
                // Input is read from the end. Each byte plus offset indexes the table, and
                // charShift is subtracted; for example, the bytes 2 and 5 with offset 127 give
                // charTable[132]-239 first.
                resultChars[i] = (char) (charTable[bytes[len - 1 - i] + offset] - charShift);
            }
            return new String(resultChars);
        }
        if (decodeChars) {
            int len = encodedChars.length;
            char[] resultChars = new char[len];
            for (int i = 0; i < len; i++) {
                resultChars[i] = (char) (charTable[encodedChars[len - 1 - i] - offset] - charShift);
            }
            return new String(resultChars);
        }
        int len = codes.length;
        char[] resultChars = new char[len];
        for (int i = 0; i < len; i++) {
            resultChars[i] = (char) (charTable[codes[len - 1 - i] - offset] - charShift);
        }
        return new String(resultChars);
    }
}
