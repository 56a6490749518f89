/*
 * Runs a 16-round Feistel cipher over one 64-bit block held as four 16-bit chars, writing the
 * result back into the chars and also returning the two 32-bit halves; tableMix is the round
 * function.
 */
package com.dralatec.traceback.integrations.inmobi;

public final class BlockCipher {

    public static int[] processBlock(char[] inPlainText, int[] keys, boolean encryption) {
        int l = (inPlainText[0] << 16) + inPlainText[1];
        int r = (inPlainText[2] << 16) + inPlainText[3];
        // Decryption reuses the same rounds with keys reversed in place, and the array is restored
        // at the end; keys needs at least 18 entries.
        if (!encryption) reverseArray(keys);
        for (int i = 0; i < 16; i++) {
            int _l = l ^ keys[i];
            int _r = tableMix(_l) ^ r;
            l = _r;
            r = _l;
        }
        l = l ^ keys[16];
        r = r ^ keys[17];
        // Halves are written back swapped, r into chars 0-1 and l into 2-3, which undoes the swap
        // made by the last round.
        inPlainText[0] = (char) (r >>> 16);
        inPlainText[1] = (char) r;
        inPlainText[2] = (char) (l >>> 16);
        inPlainText[3] = (char) l;
        if (!encryption) reverseArray(keys);
        int[] rr = {r, l};
        return rr;
    }

    private static void reverseArray(int[] array) {
        int swap;
        for (int i = 0; i < array.length / 2; i++) {
            swap = array[i];
            array[i] = array[array.length - i - 1];
            array[array.length - i - 1] = swap;
        }
    }


    /**
     * Mixes the four bytes of the half through CipherTables rows 0-3, from the top byte down to
     * the lowest byte.
     */
    private static int tableMix(int l) {
        return CipherTables.INSTANCE.tables[3][l & 0xff] + (
                CipherTables.INSTANCE.tables[2][(l >>> 8) & 0xff] ^
                        (CipherTables.INSTANCE.tables[1][(l >>> 16) & 0xff] + CipherTables.INSTANCE.tables[0][l >>> 24]));
    }

}
