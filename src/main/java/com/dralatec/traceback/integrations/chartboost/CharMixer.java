/*
 * Updates block and buf in place: slot (i+3)%4 of each receives a remainder or quotient modulo
 * 65535.
 */
package com.dralatec.traceback.integrations.chartboost;

public final class CharMixer {

    public static void mix(char[] block, char[] buf, int i) {
        char c0 = (char) ((block[i % 4] * 32718 + buf[(i + 2) % 4]) % 65535);
        buf[(i + 3) % 4] = (char) ((block[(i + 3) % 4] * 32718 + buf[(i + 2) % 4]) / 65535);
        block[(i + 3) % 4] = c0;
    }
}
