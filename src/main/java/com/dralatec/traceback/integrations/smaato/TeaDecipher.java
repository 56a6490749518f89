package com.dralatec.traceback.integrations.smaato;

public final class TeaDecipher {
    // TEA-style decryption of a two-char block with a four-char key, 16 rounds
    public static void decipher(char[] v, char k0,  char k1,  char k2,  char k3) {
        char y=v[0], z=v[1], sum=(char)0xE370, delta=(char)0x9e37, n=16;
        while (n-- > 0) {
            z -= (y << 4) + k2 ^ y + sum ^ (y >>> 5) + k3;
            y -= (z << 4) + k0 ^ z + sum ^ (z >>> 5) + k1;
            sum -= delta;
        }
        v[0]=y; v[1]=z;
    }
}
