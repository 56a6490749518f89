/*
 * Joins two MediaPlayer prepared callbacks in the opposite order to the completion chain. primary
 * runs first if it is non-null, without a guard. secondary then runs inside a try, and any
 * Exception it throws is logged through TraceLogger.logError. The log texts come from decode over
 * two adjacent slices of the static table, chars 0–33 and 34–64. The counters are static and
 * shared by all instances.
 */
package com.dralatec.traceback.webview;

import android.media.MediaPlayer;

public final class ChainedPreparedListener implements MediaPlayer.OnPreparedListener {
    private static int opaqueCounter = 0;
    private static int opaqueState = 1;
    private static long key = 6581792230284648363L;
    private static char[] table = new char[] {};
    private MediaPlayer.OnPreparedListener primary;
    private MediaPlayer.OnPreparedListener secondary;

    /**
     * Builds length chars, each one table[offset + i] XOR (i * key) XOR seed cut to 16 bits.
     * offset + length must not exceed table.length.
     */
    private static String decode(final char seed, final int length, final int offset) {
        final char[] array = new char[length];
        int step = opaqueState + 103;
        opaqueCounter = step % 128;
        if (step % 2 != 0) {}
        int i = 0;
        while (true) {
            switch (i < length ? 76 : 7) {
                case 7:
                    return new String(array);
                default:
                    {
                        int next = opaqueState + 37;
                        opaqueCounter = next % 128;
                        if (next % 2 != 0) {}
                        array[i] = (char) (int) (table[offset + i] ^ i * key ^ seed);
                        i++;
                        continue;
                    }
            }
        }
    }

    public ChainedPreparedListener(final MediaPlayer.OnPreparedListener primary, final MediaPlayer.OnPreparedListener secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public final void onPrepared(final MediaPlayer mediaPlayer) {
        // 16 means a primary is set, so it is called before secondary; 96 goes straight to
        // secondary.
        switch (this.primary != null ? 16 : 96) {
            case 16:
                {
                    int step = opaqueState + 81;
                    opaqueCounter = step % 128;
                    if (step % 2 != 0) {}
                    this.primary.onPrepared(mediaPlayer);
                    break;
                }
            default:
                break;
        }
        try {
            // A null secondary throws NullPointerException here, and it is logged like any other
            // failure.
            this.secondary.onPrepared(mediaPlayer);
        }
        catch (Exception ex) {
            TraceLogger.logError(decode('\0', 34, 0).intern(), decode('\0', 31, 34).intern(), ex, false);
            // Returning after the log skips the counter update below.
            return;
        }
        // On the first call in the process next is odd either way, 11 without a primary and 93
        // with one, so the default case is taken.
        int next = opaqueCounter + 11;
        opaqueState = next % 128;
        switch (next % 2 == 0 ? 1 : 0) {
            case 1:
                {
                    ((ChainedPreparedListener) null).superHashCode();
                    break;
                }
            default:
                break;
        }
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
