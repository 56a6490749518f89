package com.dralatec.traceback.integrations.chartboost;

public final class CharPermuter {

    /**
     * Moves chars whose mask bit is set into the first four slots (while free) and
     * the rest after them, keeping their order.
     */
    public static char[] permute(long mask, char[] chars) {
        char[] result = new char[chars.length];
        int front = 0;
        int back = 4;
        for (int i = 0; i < chars.length; i++) {
            if ((mask >>> i & 1L) == 1L && front < 4 || back >= result.length) {
                result[front] = chars[i];
                front++;
            } else {
                result[back] = chars[i];
                back++;
            }
        }
        return result;
    }
}
