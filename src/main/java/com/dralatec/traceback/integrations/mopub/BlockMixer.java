/*
 * Updates one slot of a four-slot block and one slot of a four-slot key in place, using one
 * product, split into remainder and quotient by 65535.
 */
package com.dralatec.traceback.integrations.mopub;

public final class BlockMixer {

    public static void mixBlock(char[] block, char[] key, int offset) {
        char low = (char) ((block[offset % 4] * 32718 + key[(offset + 2) % 4]) % 65535);
        // Runs before the store below, so the quotient uses the old block value at that slot.
        key[(offset + 3) % 4] = (char) ((block[(offset + 3) % 4] * 32718 + key[(offset + 2) % 4]) / 65535);
        block[(offset + 3) % 4] = low;
    }
}
