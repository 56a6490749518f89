/*
 * Runs the same Feistel rounds as BlockCipher on two 32-bit halves with a caller-chosen round
 * count and tables, and writes the result into rr as {r, l}.
 */
package com.dralatec.traceback.integrations.inmobi;

public final class CipherRounds {

    public static void processRounds(int l, int r, boolean encryption, int rounds, int[] keys, int[][] tables, int[] rr) {
        if (!encryption) reverseArray(keys);
        for (int i = 0; i < rounds; i++) {
            int _l = l ^ keys[i];
            int _r = ((tables[3][_l & 0xff] + (
                    tables[2][(_l >>> 8) & 0xff] ^
                            (tables[1][(_l >>> 16) & 0xff] + tables[0][_l >>> 24])))) ^ r;
            l = _r;
            r = _l;
        }

        // Output whitening uses the last two keys, so keys needs at least rounds + 2 entries; 16
        // rounds with 18 keys matches BlockCipher.
        l = l ^ keys[keys.length - 2];
        r = r ^ keys[keys.length - 1];
        if (!encryption) reverseArray(keys);
        rr[0] = r;
        rr[1] = l;
    }

    private static void reverseArray(int[] array) {
        int swap;
        for (int i = 0; i < array.length / 2; i++) {
            swap = array[i];
            array[i] = array[array.length - i - 1];
            array[array.length - i - 1] = swap;
        }
    }
}
