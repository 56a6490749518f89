/*
 * Updates two four-slot char arrays in place: slot (start + 3) % 4 of a gets a remainder modulo
 * 65535, and the same slot of b gets a quotient.
 */
package com.dralatec.traceback.integrations.inmobi;

/**
 * Utility class, used inside decryptString().
 */
public final class CipherMix {

    public static void mixState(char[] a, char[] b, int start) {
        char aa = (char) (((b[(start + 2) % 4] + (a[start % 4] * 32718)) % 65535));
        b[(start + 3) % 4] = (char) ((b[(start + 2) % 4] + (a[(start + 3) % 4] * 32718)) / 65535);
        a[(start + 3) % 4] = aa;
    }
}
