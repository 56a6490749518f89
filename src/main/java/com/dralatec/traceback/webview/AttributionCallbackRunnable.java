package com.dralatec.traceback.webview;

import com.adjust.sdk.AdjustAttribution;
import com.dralatec.traceback.SafeRunnable;

final class AttributionCallbackRunnable extends SafeRunnable {

    private static int counterA = 0;
    private static int counterB = 1;
    private static int key = 466644944;
    
    private AttributionFetcher fetcher;
    private ReportCallback callback;
    private AdjustAttribution attribution;

    AttributionCallbackRunnable(AttributionFetcher fetcher, ReportCallback callback, AdjustAttribution adjustAttribution) {
        this.fetcher = fetcher;
        this.callback = callback;
        attribution = adjustAttribution;
    }

    @Override
    public final void safeRun() throws Exception {
        int step = counterB + 25;
        counterA = step % 128;
        int branch = step % 2 != 0 ? 'X' : '\u0015';
        switch (branch) {
            default: {
                this.callback.onResult(decodeString("", (char)9044, 0, "\u0000\u0000\u0000\u0000", "").intern(), AttributionFetcher.toFieldMap(this.attribution), AttributionFetcher.getAdid());
                return;
            }
            case 21: 
        }
        this.callback.onResult(decodeString("", (char)9044, 0, "\u0000\u0000\u0000\u0000", "").intern(), AttributionFetcher.toFieldMap(this.attribution), AttributionFetcher.getAdid());
    }

    /** Decodes an encoded literal with a key stream derived from the key and state texts. */
    private static String decodeString(String input, char mask, int offset, String keyText, String stateText) {
        int step = counterB + 51;
        counterA = step % 128;
        if (step % 2 != 0) {
            // division by zero: this branch always throws ArithmeticException
            int unused = 21 / 0;
        }
        char[] state = stateText != null ? stateText.toCharArray() : null;
        char[] keyChars = keyText != null ? keyText.toCharArray() : null;
        char[] inputChars = input != null ? input.toCharArray() : null;
        char[] stateCopy = state.clone();
        char[] keyCopy = keyChars.clone();
        stateCopy[0] = (char)(stateCopy[0] ^ mask);
        keyCopy[2] = (char)(keyCopy[2] + offset);
        int length = inputChars.length;
        char[] output = new char[length];
        int index = 0;
        do {
            if (index >= length) break;
            int loopStep = counterA + 47;
            counterB = loopStep % 128;
            if (loopStep % 2 == 0) {
                Mixer.mix(stateCopy, keyCopy, index);
                output[index] = (char)((long)(inputChars[index] ^ stateCopy[(index >> 4) / 4]) ^ (long)key);
                index += 105;
                continue;
            }
            Mixer.mix(stateCopy, keyCopy, index);
            output[index] = (char)((long)(inputChars[index] ^ stateCopy[(index + 3) % 4]) ^ (long)key);
            ++index;
        } while (true);
        return new String(output);
    }

}
