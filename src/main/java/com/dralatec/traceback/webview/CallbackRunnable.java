/*
 * Last step of the report chain: it reaches the caller's callback through its owning
 * ResultRunnable and the DispatchRunnable behind that, then passes it an action name, the parsed
 * parameter map and a null error code. A private helper builds the action name from its arguments
 * by shifting each character, rotating the array and optionally reversing it.
 */
package com.dralatec.traceback.webview;

import com.dralatec.traceback.SafeRunnable;

final class CallbackRunnable extends SafeRunnable {
    private static final int CHAR_OFFSET = 67;

    /**
     * This one reference gives access to both the parameter map and, through its outer task, the
     * callback.
     */
    private ResultRunnable owner;

    CallbackRunnable(ResultRunnable owner) {
        this.owner = owner;
    }

    @Override
    public final void safeRun() throws Exception {
        // The error code argument is always null on this path.
        owner.outer.callback.onResult(decodeString("", 2, 2, false, 174).intern(), owner.params, null);

    }

    // Decodes an obfuscated string constant: shifts each char, rotates, optionally reverses.
    private static String decodeString(String encoded, int length, int rotation, boolean reverse, int key) {
        char[] source = encoded != null ? encoded.toCharArray() : null;
        char[] shifted = new char[length];
        for (int n = 0; n < length; n++) {
            shifted[n] = (char) (source[n] + key);
            shifted[n] -= CHAR_OFFSET;
        }
        // Rotates left by rotation places. For example, with length 5 and rotation 2, positions 2
        // to 4 move to the front and positions 0 and 1 go to the end.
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
