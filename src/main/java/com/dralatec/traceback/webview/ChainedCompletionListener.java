/*
 * Joins two MediaPlayer completion callbacks. secondary runs first, inside a try, and any
 * Exception it throws is logged through TraceLogger.logError with two texts from decode. primary
 * then still runs when it is non-null. The two decode calls read adjacent slices of the static
 * table, chars 0–35 and 36–68. The counters are static and shared across all instances.
 */
package com.dralatec.traceback.webview;

import android.media.MediaPlayer;

public final class ChainedCompletionListener implements MediaPlayer.OnCompletionListener {
    private static int opaqueCounter = 0;
    private static int opaqueState = 1;
    private static long key = -6593424295701856197L;
    private static char[] table = new char[] {};
    private MediaPlayer.OnCompletionListener primary;
    private MediaPlayer.OnCompletionListener secondary;

    /**
     * Each output char is table[offset + index] XOR (index * key) XOR seed, truncated to its low
     * 16 bits. offset + size must not exceed table.length.
     */
    private static String decode(final char seed, final int size, final int offset) {
        int step = opaqueCounter + 85;
        opaqueState = step % 128;
        int index;
        char[] result;
        switch (step % 2 == 0 ? 1 : 0) {
            case 0:
                result = new char[size];
                index = 0;
                break;
            default:
                result = new char[size];
                index = 0;
                break;
        }
        while (true) {
            switch (index < size ? 1 : 0) {
                case 0:
                    return new String(result);
                default:
                    {
                        int next = opaqueCounter + 89;
                        opaqueState = next % 128;
                        if (next % 2 == 0) {}
                        result[index] = (char) (int) (table[offset + index] ^ index * key ^ seed);
                        index++;
                        continue;
                    }
            }
        }
    }

    public ChainedCompletionListener(final MediaPlayer.OnCompletionListener primary, final MediaPlayer.OnCompletionListener secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public final void onCompletion(final MediaPlayer player) {
        // On the first call in the process opaqueCounter is 0, so step is 49, which is odd and
        // selects case 6.
        int step = opaqueCounter + 49;
        opaqueState = step % 128;
        int branch = step % 2 == 0 ? 63 : 6;
        updateCounters: {
            try {
                switch (branch) {
                    case 6:
                        this.secondary.onCompletion(player);
                        break;
                    default:
                        {
                            this.secondary.onCompletion(player);
                            ((ChainedCompletionListener) null).superHashCode();
                            break;
                        }
                }
            } catch (Exception ex) {
                TraceLogger.logError(decode('\0', 36, 0).intern(), decode('\u9525', 33, 36).intern(), ex, false);
                // Leaving the labelled block skips only the counter update below, so primary is
                // still called after a logged failure.
                break updateCounters;
            }
            int next = opaqueState + 41;
            opaqueCounter = next % 128;
            if (next % 2 != 0) {}
        }
        // A null primary is skipped. Unlike secondary, its exceptions are not caught here.
        if (this.primary != null) {
            this.primary.onCompletion(player);
        }
    }

    /**
     * Returns Object's hashCode for this instance.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
