/*
 * Builds the public STRINGS array once, when the class is initialized, by decoding 53 consecutive
 * slices of the static table. Each entry's offset is the previous offset plus the previous length,
 * so the slices never overlap and together cover chars 0 to 405. Callers read entries by position,
 * so the order of the decode calls fixes each index. The counter fields are declared before the
 * static block, so they hold 0 and 1 when decoding starts.
 */
package com.dralatec.traceback.webview;

/*
 * Decodes a table of strings from an encoded character table when the class is loaded.
 */
public final class StringTable {
    private static int opaqueCounter = 0;
    private static int opaqueState = 1;
    private static long key = -8746658695965550013L;
    private static char[] table = new char[]{};
    /**
     * Holds 53 entries. Index 0 comes from chars 0–7 and index 52 from chars 399–405.
     */
    public static final String[] STRINGS;

    static {
        // Each entry is interned so that equal texts share one String instance.
        STRINGS = new String[]{
                decode('\u95dc', 8, 0).intern(), decode('\u2596', 8, 8).intern(), decode('\ucd47', 5, 16).intern(),
                decode('\u48c1', 7, 21).intern(), decode('\0', 9, 28).intern(), decode('\u3bf4', 8, 37).intern(),
                decode('\0', 7, 45).intern(), decode('\u49b5', 8, 52).intern(), decode('\0', 10, 60).intern(),
                decode('\ua4ea', 10, 70).intern(), decode('\u241a', 12, 80).intern(), decode('\0', 11, 92).intern(),
                decode('\u4c24', 8, 103).intern(), decode('\0', 10, 111).intern(), decode('\ua573', 6, 121).intern(),
                decode('\0', 5, 127).intern(), decode('\0', 4, 132).intern(), decode('\u32dd', 6, 136).intern(),
                decode('\0', 6, 142).intern(), decode('\0', 6, 148).intern(), decode('\u16b1', 11, 154).intern(),
                decode('\u4334', 10, 165).intern(), decode('\ub683', 4, 175).intern(), decode('\u1556', 8, 179).intern(),
                decode('\0', 10, 187).intern(), decode('\u2f25', 6, 197).intern(), decode('\0', 9, 203).intern(),
                decode('\uc90f', 10, 212).intern(), decode('\0', 15, 222).intern(), decode('\u3c32', 7, 237).intern(),
                decode('\u143c', 6, 244).intern(), decode('\uf9fb', 10, 250).intern(), decode('\uecad', 8, 260).intern(),
                decode('\u8c37', 5, 268).intern(), decode('\0', 7, 273).intern(), decode('\0', 5, 280).intern(),
                decode('\0', 5, 285).intern(), decode('\u9698', 9, 290).intern(), decode('\0', 9, 299).intern(),
                decode('\u955b', 6, 308).intern(), decode('\uef34', 7, 314).intern(), decode('\u8f08', 6, 321).intern(),
                decode('\u95ca', 8, 327).intern(), decode('\u84b6', 10, 335).intern(), decode('\u84f7', 6, 345).intern(),
                decode('\ub563', 8, 351).intern(), decode('\uf890', 8, 359).intern(), decode('\0', 6, 367).intern(),
                decode('\u451a', 5, 373).intern(), decode('\0', 6, 378).intern(), decode('\0', 8, 384).intern(),
                decode('\0', 7, 392).intern(), decode('\ue22f', 7, 399).intern()
        };
        // Every decode call leaves opaqueState odd, so step is even and case 0 is taken, which
        // ends initialization.
        int step = opaqueState + 9;
        opaqueCounter = step % 128;
        switch (step % 2 != 0 ? 1 : 0) {
            case 0:
                break;
            default:
                {
                    int trap = 58 / 0;
                    break;
                }
        }
    }

    /**
     * Returns length chars read from table starting at offset. opaqueCounter is even on each
     * entry, 0 the first time. Adding 15 therefore makes opaqueState odd, and adding 77 makes next
     * even. Taking % 128 keeps parity, so every entry in STRINGS takes the default branch on every
     * iteration.
     */
    private static String decode(final char seed, final int length, final int offset) {
        char[] chars = new char[length];
        int step = opaqueCounter + 15;
        opaqueState = step % 128;
        int index;
        switch (step % 2 == 0 ? 1 : 0) {
            case 0:
                index = 0;
                break;
            default:
                index = 0;
                break;
        }
        while (true) {
            switch (index < length ? 1 : 0) {
                case 1:
                    {
                        // First call: step = 0 + 15 = 15, so opaqueState is 15. Then next = 92,
                        // which is even and gives the XOR branch; opaqueState does not change
                        // inside the loop, so next stays 92.
                        int next = opaqueState + 77;
                        opaqueCounter = next % 128;
                        switch (next % 2 != 0 ? 9 : 7) {
                            case 9:
                                chars[index] = (char) (int) (table[offset << index] - (index - key) | seed);
                                index += 102;
                                continue;
                            default:
                                // Each char is table[offset + index] XOR (index * key) XOR seed,
                                // truncated to 16 bits. offset + length must stay within the
                                // table.
                                chars[index] = (char) (int) (table[offset + index] ^ index * key ^ seed);
                                index++;
                                continue;
                        }
                    }
                default:
                    return new String(chars);
            }
        }
    }
}
