package com.dralatec.traceback.integrations.mopub;

public final class BlockDecipher {

    // Runs 16 rounds of the block decryption in place on the two-char block.
    public static void decryptRounds(char[] block, char key0, char key1, char key2, char key3) {
        char accumulator = '\ue370';
        for (int round = 0; round < 16; round++) {
            block[1] -= (block[0] + accumulator) ^ ((block[0] << 4) + key2) ^ ((block[0] >>> 5) + key3);
            block[0] -= (block[1] + accumulator) ^ ((block[1] << 4) + key0) ^ ((block[1] >>> 5) + key1);
            accumulator -= 40503;
        }
    }
}
