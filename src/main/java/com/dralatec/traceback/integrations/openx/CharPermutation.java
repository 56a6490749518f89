/*
 * Moves up to four chars whose index bit is set in mask into the first slots and the others into
 * the slots from 4 onward, keeping their order while room remains.
 */
package com.dralatec.traceback.integrations.openx;

public final class CharPermutation {

    public static char[] permute(long mask, char [] array) {

        char[] result = new char[array.length];

        for (int k=0, m=4, i=0; i < array.length; i++) {
            if (((mask >>> i) & 1) == 1 && k < 4 || m >= result.length) {
                result[k++] = array[i];
            } else {
                result[m++] = array[i];
            }
        }

        return result;
    }
}
