/*
 * Wraps two touch listeners. On each touch it first calls the guarded listener and discards its
 * result, catching any Exception and logging it through TraceLogger so it does not propagate. It
 * then calls the primary listener, whose result becomes the return value. Log texts come from
 * decode, which runs char pairs through BlockDecipher.decryptRounds with four static key chars and
 * treats the first decoded char as the length.
 */
package com.dralatec.traceback.webview;

import com.dralatec.traceback.integrations.mopub.BlockDecipher;

import android.view.MotionEvent;
import android.view.View;

/**
 * Guarding listener that wraps a listener and guards any exception thrown by
 * the guarded listener.
 */
public final class GuardedTouchListener implements View.OnTouchListener {

    // Counters that only steer control flow; they do not change any result.
    private static int flowCounter = 0;

    private static int flowParity = 1;

    /**
     * The four keys are passed to decryptRounds in the order keyB, keyA, keyC, keyD. Swapping the
     * arguments would change every decoded pair.
     */
    private static char keyA = '\udb02';

    private static char keyB = '\u1f64';

    private static char keyC = '\u9488';

    private static char keyD = '\u24ef';

    /**
     * May be null; onTouch then returns false.
     */
    private View.OnTouchListener listener;

    private View.OnTouchListener guardedListener;

    public GuardedTouchListener(
            View.OnTouchListener listener, View.OnTouchListener guardedListener) {
        this.listener = listener;
        this.guardedListener = guardedListener;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        boolean handled = false;
        // Exceptions from the guarded listener are logged and swallowed
        try {
            // Its boolean result is ignored, so this listener cannot mark the event as handled.
            guardedListener.onTouch(view, motionEvent);
            int step = flowParity + 51;
            flowCounter = step % 128;
        } catch (Exception ex) {
            TraceLogger.logError(decode("").intern(),
                    decode("").intern(), ex, false);
        }

        // Now, notify the actual listener
        if (listener != null) {
            int step = flowCounter + 23;
            flowParity = step % 128;
            // Only this result reaches the caller. Without a primary listener, handled stays
            // false.
            handled = listener.onTouch(view, motionEvent);
        }
        return handled;
    }

    /**
     * Decodes in place by position: each pair of input chars produces the pair at the same
     * indexes, so the output array is as long as the input.
     */
    private static String decode(String input) {
        Object source;
        if (input != null) {
            int step = flowParity + 45;
            flowCounter = step % 128;
            source = input.toCharArray();
        } else {
            source = input;
        }
        char[] encrypted = (char[]) source;
        char[] outputData = new char[encrypted.length];
        char[] pair = new char[2];
        int index = 0;
        while (index < encrypted.length) {
            int step = flowParity + 103;
            flowCounter = step % 128;
            if (step % 2 != 0) {
                pair[1] = encrypted[index];
                pair[1] = encrypted[index % 0];
                BlockDecipher.decryptRounds(pair, keyB, keyA, keyC, keyD);
                outputData[index] = pair[0];
                outputData[index * 0] = pair[0];
                index += 107;
            } else {
                // With four input chars, this branch runs at index 0 and again at index 2, then
                // the loop stops at 4.
                pair[0] = encrypted[index];
                pair[1] = encrypted[index + 1];
                BlockDecipher.decryptRounds(pair, keyB, keyA, keyC, keyD);
                outputData[index] = pair[0];
                outputData[index + 1] = pair[1];
                index += 2;
            }
        }
        // The first decoded char holds the length of the string
        char charsLength = outputData[0];
        // With six decoded chars whose first char is 5, the result is chars 1 to 5. A length
        // larger than the remaining chars makes the String constructor throw.
        String outputString = new String(outputData, 1, charsLength);
        int step = flowCounter + 21;
        flowParity = step % 128;
        return outputString;
    }
}
