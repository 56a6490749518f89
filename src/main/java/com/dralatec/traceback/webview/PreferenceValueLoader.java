/*
 * Reads one string from shared preferences and keeps it in static fields. A class lookup is probed
 * once, and its outcome is stored as a decoded marker in loaderProbe. The preference is read only
 * while that marker matches the expected decoded value.
 */
package com.dralatec.traceback.webview;

import com.dralatec.traceback.integrations.millennial.CharShuffle;

import android.content.Context;

public final class PreferenceValueLoader {
    private static String cachedValue = null;
    private static String loaderProbe = null;

    public static String loadStoredValue(Context context) {
        // Only a non-null result is cached, so a missing preference is read again on every call.
        if (cachedValue != null) {
            return cachedValue;
        }
        if (loaderProbe == null) {
            try {
                Class.forName(decodeString("").intern());
                loaderProbe = decodeString("").intern();
            } catch (Throwable e) {
                loaderProbe = decodeString("").intern();
            }
        }
        if (loaderProbe.equals(decodeString("").intern())) {
            // Mode 0 is the private mode, and a missing key yields null.
            cachedValue = context.getSharedPreferences(decodeString("").intern(), 0).getString(decodeString("").intern(), null);
        }
        return cachedValue;
    }

    private static final long decodeKey = -1357571175626706459L;

    // Decodes an obfuscated string; the first four chars of the shuffled buffer act as the XOR seed.
    private static String decodeString(String input) {
        char[] chars1 = input != null ? input.toCharArray() : null;
        chars1 = CharShuffle.shuffleChars(decodeKey, chars1);
        // Each char after the four-char seed is mixed with one seed char and a key multiple based
        // on its position.
        for (int i = 4; i < chars1.length; i++) {
            chars1[i] = (char) (int) (chars1[i] ^ chars1[i % 4] ^ (i - 4) * decodeKey);
        }
        return new String(chars1, 4, chars1.length - 4);
    }
}
