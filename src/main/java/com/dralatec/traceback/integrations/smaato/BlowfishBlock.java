/*
 * Runs one 64-bit Blowfish-style block, held as four 16-bit chars, through 16 Feistel rounds keyed
 * by pArray, with S-box lookups from BlowfishTables. processBlock writes the result back into the
 * char array and also returns it as two ints. For decryption it reverses pArray in place so the
 * same loop walks the subkeys backwards, then restores the order, so that array must not be shared
 * with concurrent callers.
 */
package com.dralatec.traceback.integrations.smaato;

public final class BlowfishBlock {
    public static int[] processBlock(char in[], int[] pArray, boolean forEncryption) {

        // char is unsigned, so in[1] fills the low 16 bits without sign extension; in needs at
        // least four chars and pArray at least 18 entries.
        int xl = in[0] << 16 | in[1];
        int xr = in[2] << 16 | in[3];

        if (forEncryption)
        {
            for (int i = 0; i < 16; i++)
            {
                xl ^= pArray[i];
                xr ^= feistelRound(xl);

                // swap
                int tmp = xl;
                xl = xr;
                xr = tmp;
            }

            // swap
            int tmp = xl;
            xl = xr;
            xr = tmp;

            xr ^= pArray[16];
            xl ^= pArray[17];
        }
        else
        {
            // After the reversal, indices 16 and 17 hold the original first two subkeys, so the
            // shared whitening steps below use them in decryption order.
            reverseInts(pArray);
            for (int i = 0; i < 16; i++)
            {
                xl ^= pArray[i];
                xr ^= feistelRound(xl);

                // swap
                int tmp = xl;
                xl = xr;
                xr = tmp;
            }

            // swap
            int tmp = xl;
            xl = xr;
            xr = tmp;
            xr ^= pArray[16];
            xl ^= pArray[17];
        }

        int[] result = new int[2];
        result[0] = xl;
        result[1] = xr;

        in[0] = (char)(xl >>> 16);
        in[1] = (char)xl;
        in[2] = (char)(xr >>> 16);
        in[3] = (char)xr;

        if (!forEncryption) {
            reverseInts(pArray);
        }

        return result;
    }

    private static void reverseInts(int[] ints) {
        for (int i = 0; i < ints.length / 2; i++) {
            int temp = ints[i];
            ints[i] = ints[ints.length - i - 1];
            ints[ints.length - i - 1] = temp;
        }
    }

    private static int feistelRound(int xl) {
        int a = BlowfishTables.INSTANCE.bfS[0][xl >>> 24];
        int b = BlowfishTables.INSTANCE.bfS[1][xl >>> 16 & 0xff];
        int c = BlowfishTables.INSTANCE.bfS[2][xl >>> 8 & 0xff];
        int d = BlowfishTables.INSTANCE.bfS[3][xl & 0xff];
        // Addition binds tighter than XOR, so this computes ((a + b) ^ c) + d; for xl = 0x12345678
        // the four S-box indexes are 0x12, 0x34, 0x56 and 0x78.
        return (a + b ^ c) + d;
    }
}
