package com.dralatec.traceback.webview;

public final class Mixer {
    /**
     * One multiply-with-carry step over a four-slot state and carry array.
     * The slots used rotate with the round index.
     */
    public static void mix(final char[] state, final char[] carry, final int round) {
        final int current = round % 4;
        final int carrySlot = (round + 2) % 4;
        final char c = (char)((state[current] * 32718 + carry[carrySlot]) % 65535);
        final int target = (round + 3) % 4;
        carry[target] = (char)((state[(round + 3) % 4] * 32718 + carry[carrySlot]) / 65535);
        state[(round + 3) % 4] = c;
    }
}
