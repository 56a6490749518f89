/*
 * Handles the outcome of the JS utility call started by AerServAdListener.invokeUtilsJs. onResult
 * parses the result as JSON. If a specific key is present, its value is removed and reported along
 * with the rest of the JSON; otherwise the entries are copied into target. The listener's
 * onResultReady then runs either way. onError forwards the JS error message to reportError.
 */
package com.dralatec.traceback.integrations.aerserv;

import com.dralatec.traceback.JsCallback;

import org.json.JSONObject;

final class JsResultCallback implements JsCallback {

    private static long xorKey = 5471861342089893904L;
    private static char[] encodedChars = {};

    private AerServAdListener listener;
    private JSONObject target;
    /**
     * Not used here; it is handed back unchanged to onResultReady and reportError.
     */
    private JSONObject payload;

    JsResultCallback(AerServAdListener listener, JSONObject target, JSONObject payload) {
        this.listener = listener;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void onResult(String result) {
        try {
            // A result that is not a JSON object throws here and is handled by the catch below.
            JSONObject resultJson = new JSONObject(result);
            if (resultJson.has(decode('\0', 5, 0).intern())) {
                // remove returns the value and takes the error entry out of resultJson, so only
                // the remaining entries are sent with the report; a non-String value fails the
                // cast and goes to the catch.
                String errorMsg = (String) resultJson.remove(decode('\0', 5, 0).intern());
                listener.getAgent().sendErrorForIntegration(decode('\0', 24, 5).intern(), errorMsg, decode('\0', 7, 29).intern(), null, resultJson);
            } else {
                listener.getAgent().copyJSONEntries(target, resultJson);
            }
        } catch (Exception e) {
            listener.getAgent().sendErrorForIntegration(decode('\0', 24, 5).intern(), decode('\0', 40, 36).intern(), decode('\0', 7, 29).intern(), e);
        }
        // This call sits outside the try, so the listener is notified even when parsing failed.
        listener.onResultReady(target, payload);
    }

    @Override
    public void onError(String error) {
        listener.reportError(target, payload, error, null);
    }

    // Decodes an obfuscated string from the character table.
    private static String decode(char key, int length, int offset) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (encodedChars[offset + i] ^ i * xorKey ^ key);
        }
        return new String(chars);
    }
}
