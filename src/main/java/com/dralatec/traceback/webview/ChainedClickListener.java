/*
 * Joins two click handlers into one View.OnClickListener. Each click goes to secondary first,
 * inside a try block, and any Exception from it is passed to TraceLogger.logError with two texts
 * built by decode, so a failing secondary does not stop the click. The primary handler then runs
 * if it is non-null, outside the try, so its exceptions reach the caller. The static
 * opaqueCounter, opaqueState and charShift are shared by every instance and by decode.
 */
package com.dralatec.traceback.webview;

import android.view.View;

/*
 * Click listener that chains two listeners.
 * Simple wrapper for View.OnClickListener composition.
 */
public final class ChainedClickListener implements View.OnClickListener {

    private static int opaqueCounter = 0;
    private static int opaqueState = 1;
    private static int charShift = 107;
    private View.OnClickListener primary;
    private View.OnClickListener secondary;

    /*
     * Create a chained click listener.
     * @param primary Listener run after the secondary one (may be null)
     * @param secondary Listener run first; its exceptions are logged
     */
    public ChainedClickListener(final View.OnClickListener primary, final View.OnClickListener secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public final void onClick(final View view) {
        // On the first click in the process opaqueState is 1, so step is 112, opaqueCounter
        // becomes 112 and branch is 50, which takes the default case.
        int step = opaqueState + 111;
        opaqueCounter = step % 128;
        int branch = step % 2 != 0 ? 5 : 50;
        try {
            switch (branch) {
                case 5:
                    {
                        this.secondary.onClick(view);
                        int length = ((Object[]) null).length;
                        break;
                    }
                default:
                    // A null secondary throws NullPointerException here, and the catch below logs
                    // it like any other Exception.
                    this.secondary.onClick(view);
                    break;
            }
        } catch (Exception ex) {
            TraceLogger.logError(decode("",
                    31, 3, false, 201).intern(),
                    decode("",
                    28, 18, false, 202).intern(), ex, false);
        }
        // 47 selects the default case, which calls primary; 36 means primary is null, so the click
        // ends after secondary.
        switch (this.primary != null ? 47 : 36) {
            case 36:
                break;
            default:
                {
                    int next = opaqueState + 39;
                    opaqueCounter = next % 128;
                    if (next % 2 != 0) {}
                    this.primary.onClick(view);
                    int after = opaqueCounter + 91;
                    opaqueState = after % 128;
                    // Both possible values fall into the lone default case, so the method returns
                    // whatever after % 2 is.
                    switch (after % 2 == 0 ? 1 : 18) {
                        default:
                            return;
                    }
                }
        }
    }

    /**
     * Takes the first length chars of encoded and shifts each by delta minus charShift, so delta
     * 201 gives a net +94. The result is then rotated left by rotation places and reversed when
     * reverse is true. length must not exceed the length of encoded, and rotation must not exceed
     * length, or the indexing and arraycopy calls throw.
     */
    private static String decode(final String encoded, final int length, final int rotation, final boolean reverse, final int delta) {
        Object source;
        switch (encoded != null ? 2 : 22) {
            case 2:
                source = encoded.toCharArray();
                break;
            default:
                source = encoded;
                break;
        }
        char[] input = (char[]) source;
        char[] shifted = new char[length];
        for (int i = 0; i < length; i++) {
            shifted[i] = (char) (input[i] + delta);
            shifted[i] -= charShift;
        }
        if (rotation > 0) {
            char[] copy = new char[length];
            System.arraycopy(shifted, 0, copy, 0, length);
            // With length 5 and rotation 2, copy[0..1] land at positions 3..4 and copy[2..4] land
            // at positions 0..2.
            System.arraycopy(copy, 0, shifted, length - rotation, rotation);
            System.arraycopy(copy, rotation, shifted, 0, length - rotation);
        }
        char[] output;
        switch (reverse ? 40 : 22) {
            case 40:
                {
                    output = new char[length];
                    for (int i = 0; i < length; i++) {
                        int step = opaqueState + 91;
                        opaqueCounter = step % 128;
                        if (step % 2 != 0) {}
                        output[i] = shifted[length - i - 1];
                    }
                    int step = opaqueCounter + 27;
                    opaqueState = step % 128;
                    if (step % 2 == 0) {}
                    break;
                }
            default:
                output = shifted;
                break;
        }
        return new String(output);
    }

}
