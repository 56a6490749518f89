/*
 * Blowfish-style block core that runs nRounds Feistel rounds over a caller-supplied P-array and
 * four S-boxes, and writes the two output halves into result.
 */
package com.dralatec.traceback.integrations.smaato;

public final class BlowfishEngine {

    private static int F(int[][] s, int x) {
        int a = s[0][(x >>> 24)];
        int b = s[1][(x >>> 16) & 0xff];
        int c = s[2][(x >>> 8) & 0xff];
        int d = s[3][x & 0xff];

        return (((a + b) ^ c) + d);
    }

    /**
     * bfP needs at least nRounds + 2 entries, because the rounds read bfP[0] to bfP[nRounds - 1]
     * and the last two entries whiten the output; result needs two slots. For decryption bfP is
     * reversed in place and restored before returning.
     */
    public static void processBlock(final int xl, final int xr, boolean forEncryption, int nRounds, int[] bfP, int[][] bfS, int[] result) {
        int xL = xl;
        int xR = xr;
        if (!forEncryption)
        {
            reverseInts(bfP);
        }
        for (int i = 0; i < nRounds; i++)
        {
            int t = bfP[i] ^ xL;
            xL = F(bfS, t) ^ xR;
            xR = t;
        }

        // the last two P-array entries whiten the output
        int outR = bfP[bfP.length - 2] ^ xL;
        int outL = bfP[bfP.length - 1] ^ xR;

        if (!forEncryption)
        {
            reverseInts(bfP);
        }

        result[0] = outL;
        result[1] = outR;
    }

    private static void reverseInts(int[] ints) {
        for (int i = 0; i < ints.length / 2; i++) {
            int temp = ints[i];
            ints[i] = ints[ints.length - i - 1];
            ints[ints.length - i - 1] = temp;
        }
    }
}
