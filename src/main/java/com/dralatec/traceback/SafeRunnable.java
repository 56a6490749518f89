/*
 * Runs a subclass's work so that no throwable leaves run: a failure of safeRun goes to
 * onThrowableCaught, which reports it to the trace log and twice to the error log with the
 * subclass's class name, and a failure inside that handler is dropped. The decode helper builds
 * the log tag and texts from shifted characters.
 */
package com.dralatec.traceback;

import com.dralatec.traceback.webview.TraceLogger;

public abstract class SafeRunnable implements Runnable {
    private static int charShift = 31;

    public abstract void safeRun() throws Exception;

    /**
     * Final so a subclass cannot bypass the guard; subclasses put their work in safeRun instead.
     */
    @Override
    public final void run() {
        try {
            safeRun();
        } catch (Throwable th) {
            // A failing handler must not take the running thread down, so whatever it throws is
            // swallowed.
            try {
                onThrowableCaught(th);
            } catch (Throwable ignored) {
            }
        }
    }

    public void onThrowableCaught(Throwable th) {
        TraceLogger.logTaggedError(decode("", 21, 19, false, 118).intern(),
                decode("", 15, 2, false, 122).intern() + getClass().getName(),
                decode("", 6, 3, true, 121).intern() + getClass().getName() + decode("", 1, 1, false, 72).intern(), th);
        LogUtils.LogError(decode("", 21, 19, false, 118).intern(), decode("", 15, 2, false, 122).intern() + getClass().getName());
        LogUtils.LogError(decode("", 21, 19, false, 118).intern(), decode("", 8, 7, false, 127).intern(), th);
    }

    /**
     * Each char is moved by shift and then back by charShift, the array is rotated left by
     * rotation places, and it is reversed when asked. Example: length 4 and rotation 1 turn abcd
     * into bcda, and reversing then gives adcb.
     */
    private static String decode(String encoded, int length, int rotation, boolean reverse, int shift) {
        char[] source = encoded != null ? encoded.toCharArray() : null;
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (source[i] + shift);
            chars[i] -= charShift;
        }
        if (rotation > 0) {
            char[] copy = new char[length];
            System.arraycopy(chars, 0, copy, 0, length);
            System.arraycopy(copy, 0, chars, length - rotation, rotation);
            System.arraycopy(copy, rotation, chars, 0, length - rotation);
        }
        if (reverse) {
            char[] reversed = new char[length];
            for (int i = 0; i < length; i++) {
                reversed[i] = chars[length - i - 1];
            }
            chars = reversed;
        }
        return new String(chars);
    }
}
