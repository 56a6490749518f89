/*
 * Keeps one string in the TraceUtils preferences and later replays it to a callback. handleIntent
 * stores a string extra from the intent, or a fallback value, but only while nothing is stored
 * yet. dispatch posts a DispatchRunnable that reads the value back and splits it into pairs with
 * parseParams. ResultRunnable then clears it with saveValue(null). Every read and write here
 * builds the preference key from the same arguments.
 */
package com.dralatec.traceback.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.dralatec.traceback.LogUtils;

import java.util.HashMap;
import java.util.Map;

public final class ReportDispatcher implements ReportSender {

    private static final int CHAR_OFFSET = 36;

    @Override
    public final void dispatch(Context context,
                               ReportCallback callback) {
        // This returns at once. Loading, parsing and the callback happen later on the main thread,
        // whichever thread calls dispatch.
        new Handler(Looper.getMainLooper()).post(new DispatchRunnable(this, context, callback));
    }

    static Map<String, String> parseParams(String uri) {
        Map<String, String> paramMap = new HashMap<String, String>();
        String[] params = uri.split(decodeString("", 1, 1, false, 74).intern());
        for (String param : params) {
            try {
                // A piece without the inner separator has no second element and throws. It is
                // logged and skipped, and the rest of the parse continues. A piece with two
                // separators keeps only the text between them.
                String[] keyValue = param.split(decodeString("", 1, 1, true, 97).intern());
                paramMap.put(keyValue[0], keyValue[1]);
            } catch (Exception e) {
                LogUtils.LogError(decodeString("", 33, 13, false, 133).intern(),
                        decodeString("", 23, 3, false, 129).intern() + param, e);
            }
        }
        return paramMap;
    }

    static void saveValue(
            Context context,
            final String str) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // no failure is reported here. Storing null removes the key, which makes loadValue return
        // null again.
        TraceUtils.getPreferences(context).edit()
                .putString(decodeString("", 8, 1, false, 143).intern(), str).apply();
    }

    static String loadValue(Context context) {
        return TraceUtils.getPreferences(context)
                .getString(decodeString("", 8, 1, false, 143).intern(), null);
    }

    public static void handleIntent(
            final Context context,
            final Intent intent) {
        // A null intent does nothing and leaves any stored value in place.
        if (intent != null) {
            try {
                boolean firstLaunch = false;
                if (TraceUtils.getPreferences(context)
                        .getString(decodeString("", 8, 1, false, 143).intern(), null) == null) {
                    firstLaunch = true;
                }

                // Only a missing value counts as a first launch. Later intents never overwrite a
                // stored value until ResultRunnable clears it.
                if (firstLaunch) {
                    String str = intent.getStringExtra(decodeString("", 8, 1, false, 143).intern());
                    if (str == null) {
                        // The fallback is stored when the intent lacks the extra. That keeps the
                        // first-launch check from passing again on the next intent.
                        str = decodeString("", 4, 1, false, 146).intern();
                    }
                    saveValue(context, str);
                }

            } catch (Throwable e) {
                LogUtils.LogError(decodeString("", 33, 13, false, 133).intern(),
                        decodeString("", 33, 25, false, 134).intern());
                LogUtils.LogError(decodeString("", 33, 13, false, 133).intern(),
                        decodeString("", 8, 2, true, 132).intern(), e);
            }
        }
    }

    // Decodes an obfuscated string constant: shifts each char, rotates, optionally reverses.
    static String decodeString(String encoded, int length, int rotation, boolean reverse, int key) {
        char[] source = encoded != null ? encoded.toCharArray() : null;
        char[] shifted = new char[length];
        for (int n = 0; n < length; n++) {
            shifted[n] = (char) (source[n] + key);
            shifted[n] -= CHAR_OFFSET;
        }
        if (rotation > 0) {
            char[] copy = new char[length];
            System.arraycopy(shifted, 0, copy, 0, length);
            System.arraycopy(copy, 0, shifted, length - rotation, rotation);
            System.arraycopy(copy, rotation, shifted, 0, length - rotation);
        }
        char[] result;
        if (reverse) {
            result = new char[length];
            for (int n = 0; n < length; n++) {
                result[n] = shifted[length - n - 1];
            }
        } else {
            result = shifted;
        }
        return new String(result);
    }
}
