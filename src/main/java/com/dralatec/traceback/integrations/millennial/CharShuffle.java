/*
 * Permutes a char array, sending each char either to the first four slots or to the tail, as
 * chosen by the key's bits.
 */
package com.dralatec.traceback.integrations.millennial;

public final class CharShuffle {

    public static char[] shuffleChars(long key, char[] chars) {
        char[] chars2 = new char[chars.length];
        int p1 = 0;
        int p2 = 4;
        for (int i=0;i<chars.length;i++) {
            // Once the tail is full, chars go to the front instead; for example, key 0b0101 turns
            // abcdef into acefbd.
            if ((((key >>> i) & 1) == 1 && p1 < 4) || p2 >= chars2.length) {
                chars2[p1] = chars[i];
                p1++;
            } else {
                chars2[p2] = chars[i];
                p2++;
            }
        }
        return chars2;
    }

}
