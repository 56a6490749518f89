/*
 * Receives the outcome of a JavaScript call made for the connector. A result string is parsed as
 * JSON. If it lacks a decoded key, its entries are merged into the connector's webParams and the
 * impression extra is sent at once. Otherwise the value under that key is reported as an error
 * through the agent. Errors and failed calls still send the extra when webParams already holds a
 * decoded key. Every key and label comes from decodeString.
 */
package com.dralatec.traceback.integrations.chartboost;

import com.dralatec.traceback.JsCallback;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * Handle JS callback responses
 */
final class JsCallbackHandler implements JsCallback {

    /**
     * Character table that decodeString copies slices from, by start and length.
     */
    private static char[] encodedChars = {};

    private ChartboostConnectorListener connector;

    JsCallbackHandler(ChartboostConnectorListener connector) {
        this.connector = connector;
    }

    @Override // com.dralatec.traceback.JsCallback
    public final void onResult(String result) {
        try {
            JSONObject jCpaCallbackParams = new JSONObject(result);
            // When this key is missing, the response counts as success. The early return skips the
            // fallback send at the end, so the extra goes out once.
            if (!jCpaCallbackParams.has(decodeString(false, "", new int[]{}).intern())) {
                this.connector.getAgent().copyJSONEntries(this.connector.webParams, jCpaCallbackParams);
                this.connector.sendImpressionExtra();
                return;
            } else {
                // remove both yields the error text and drops the key, so only the remaining
                // entries travel with the report.
                String errorText = (String) jCpaCallbackParams.remove(decodeString(false, "", new int[]{}).intern());
                this.connector.getAgent().sendErrorForIntegration(decodeString(true, "", new int[]{}).intern(), errorText, decodeString(false, "", new int[]{}).intern(), null, jCpaCallbackParams);
            }
        } catch (Exception e) {
            // Catches a parse failure, a non-string error value, or a failure in merging or
            // sending on the success path; control then reaches the fallback check below.
            this.connector.getAgent().sendErrorForIntegration(decodeString(true, "", new int[]{}).intern(), decodeString(false, "", new int[]{}).intern(), decodeString(false, "", new int[]{}).intern(), e);
        }
        // Fallback send on the error paths: it happens only if earlier data left this key in
        // webParams.
        if (this.connector.webParams.has(decodeString(false, "", new int[]{}).intern())) {
            this.connector.sendImpressionExtra();
        }
    }

    @Override // com.dralatec.traceback.JsCallback
    public final void onError(String errorText) {
        // A failed call is reported with its text and no exception, then gets the same fallback as
        // the error paths in onResult.
        this.connector.getAgent().sendErrorForIntegration(decodeString(true, "", new int[]{}).intern(), errorText, decodeString(false, "", new int[]{}).intern(), null);
        if (this.connector.webParams.has(decodeString(false, "", new int[]{}).intern())) {
            this.connector.sendImpressionExtra();
        }
    }

    /**
     * Decodes an obfuscated string from the character table: params hold start, length,
     * subtracted amount and rotation; the bit string and the reverse flag alter the result.
     */
    private static String decodeString(boolean reverse, String bits, int[] params) {
        try {
            byte[] bitBytes = bits != null ? bits.getBytes("") : null;
            int start = params[0];
            int length = params[1];
            int shift = params[2];
            int rotation = params[3];
            char[] source = new char[length];
            // params[0] and params[1] select the slice; start plus length must stay inside the
            // table.
            System.arraycopy(encodedChars, start, source, 0, length);
            char[] decoded;
            if (bitBytes != null) {
                decoded = new char[length];
                char previous = 0;
                for (int i = 0; i < length; i++) {
                    // A byte equal to 1 adds one; for example, table char 5, bit 1 and previous
                    // result 3 give 10+1-3=8. Each result then feeds the next char.
                    if (bitBytes[i] == 1) {
                        decoded[i] = (char) ((source[i] << 1) + 1 - previous);
                    } else {
                        decoded[i] = (char) ((source[i] << 1) - previous);
                    }
                    previous = decoded[i];
                }
            } else {
                decoded = source;
            }
            // Moves the first rotation chars to the end: "abcde" with rotation 2 becomes "cdeab".
            if (rotation > 0) {
                char[] copy = new char[length];
                System.arraycopy(decoded, 0, copy, 0, length);
                System.arraycopy(copy, 0, decoded, length - rotation, rotation);
                System.arraycopy(copy, rotation, decoded, 0, length - rotation);
            }
            char[] chars;
            if (reverse) {
                chars = new char[length];
                for (int i = 0; i < length; i++) {
                    chars[i] = decoded[length - i - 1];
                }
            } else {
                chars = decoded;
            }
            // Subtracting the shift comes last, after rotation and reversal.
            if (shift > 0) {
                for (int i = 0; i < length; i++) {
                    chars[i] -= shift;
                }
            }
            return new String(chars);
        } catch (UnsupportedEncodingException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Rethrows a checked exception without declaring it; the RuntimeException return type lets
     * callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
