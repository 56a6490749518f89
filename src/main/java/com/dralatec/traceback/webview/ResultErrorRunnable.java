/*
 * Reports a failed request to the callback on the UI thread, passing the Response, which may be
 * null, and an error text ending in the HTTP status code, or -1 when there is no response. decode
 * shuffles the chars with CharShuffle under cipherKey, changes each char from index 4 on using one
 * of the first four, and then drops those four.
 */
package com.dralatec.traceback.webview;

import com.dralatec.traceback.SafeRunnable;
import com.dralatec.traceback.integrations.millennial.CharShuffle;

final class ResultErrorRunnable extends SafeRunnable {

    private static int flowState = 0;

    private static int flowCounter = 1;

    private static long cipherKey = 4379368028201229723L;
    
    private LoadTask outer;

    private Response response;

    private UploadCallback callback;
    
    ResultErrorRunnable(LoadTask loadtask, Response response, UploadCallback dataLoaderCallback) {
        outer = loadtask;
    	this.response = response;
        callback = dataLoaderCallback;
    }


    @Override
    public final void safeRun() throws Exception {
        int i1 = flowCounter + 69;
        flowState = i1 % 128;

        int status;
        if (response != null) {
            int i3 = flowState + 49;
            flowCounter = i3 % 128;
            if (i3 % 2 != 0) {
                status = response.getStatus().getCode();
            } else {
                status = response.getStatus().getCode();
                int length = ((Object[]) null).length;
            }
        } else {
            // -1 marks the case where there is no response, which LoadTask sends here when the
            // provider returns null.
            status = -1;
        }
        callback.onError(response, (new StringBuilder()).append(decode("").intern())
        		.append(status).toString());
    }

    private static String decode(String s) {
        int i = flowState + 63;
        flowCounter = i % 128;

        char[] c;
        if (i % 2 == 0) {
            int length = ((Object[]) null).length;
            c = s != null ? s.toCharArray() : null;
        } else {
            c = s != null ? s.toCharArray() : null;
        }
        // From index 4 on, each char is XORed with c[index % 4] and with (index - 4) * cipherKey
        // cut to a char; at index 4 that is c[0] with no key term, since (4 - 4) * cipherKey is 0.
        c = CharShuffle.shuffleChars(cipherKey, c);

        int index = 4;
        while (index < c.length) {
            int j = flowState + 39;
            flowCounter = j % 128;
            if (j % 2 == 0) {
                c[index] = (char) (int) ((c[index] ^ c[index << 5]) / ((index << 3) * cipherKey));
                index += 51;
                continue;
            }
            c[index] = (char) (int) (c[index] ^ c[index % 4] ^ (index - 4) * cipherKey);
            index++;
        }

        // The first four chars are used only in the XOR step and are left out of the result.
        return new String(c, 4, c.length - 4);
    }

}
