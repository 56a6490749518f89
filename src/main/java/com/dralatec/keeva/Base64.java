/*
 * Encodes bytes as standard Base64 text with no line breaks, using Android's encoder.
 */
package com.dralatec.keeva;

public final class Base64 {

    private Base64() {
    }

    public static String encode(byte[] bytes) {
        return android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);
    }
}
