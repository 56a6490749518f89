/*
 * Updates slot (i + 3) mod 4 of both arrays: a receives a sum modulo 0xFFFF, and b receives a
 * quotient by 0xFFFF.
 */
package com.dralatec.traceback.integrations.smaato;

public final class CharMixer {
    public static void mixChars(char a[], char b[], int i) {
        int x = (b[(i + 2) % 4] + a[i % 4] * 0x7FCE) % 0xFFFF;
        int c = (b[(i + 2) % 4] + a[(i + 3) % 4] * 0x7FCE) / 0xFFFF;

        b[(i + 3) % 4] = (char) c;
        a[(i + 3) % 4] = (char) x;
    }
}
