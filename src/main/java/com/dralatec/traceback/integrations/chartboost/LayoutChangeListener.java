/*
 * Listens for layout changes and asks the connector to install its delegate again each time the
 * view is laid out. Any exception is caught and reported through the agent, so the layout pass
 * continues. decodeString builds the report's strings by reading input in reverse and looking each
 * value up in a static table. Static flags choose whether that input is a byte string, a char
 * string or an index array.
 */
package com.dralatec.traceback.integrations.chartboost;

import android.view.View;

import java.io.UnsupportedEncodingException;

/**
 * Handles layout changes
 */
final class LayoutChangeListener implements View.OnLayoutChangeListener {

    private static char[] encodedChars = {};
    /**
     * Byte input takes precedence; it is checked first and, while set, the bytes argument must not
     * be null.
     */
    private static boolean useByteInput = true;
    /**
     * Char input is used only when byte input is off; the index array is used when both flags are
     * off.
     */
    private static boolean useCharInput = true;
    /**
     * Subtracted from every table char the decoder reads.
     */
    private static int charOffset = 81;

    private ChartboostConnectorListener connector;

    LayoutChangeListener(ChartboostConnectorListener connector) {
        this.connector = connector;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        try {
            // The true argument is passed on each layout pass, so the delegate may be installed
            // more than once.
            this.connector.installDelegate(true);
        } catch (Exception e) {
            this.connector.getAgent().sendErrorForIntegration(decodeString(null, 127, null, "").intern(), decodeString(null, 127, null, "").intern(), decodeString(null, 127, null, "").intern(), e);
        }
    }

    /**
     * Decodes an obfuscated string by looking up the table at reversed positions taken
     * from the byte string, the char string or the index array.
     */
    private static String decodeString(String chars, int base, int[] indices, String bytes) {
        try {
            // ISO-8859-1 gives one byte per char. Java bytes are signed, so char 200 becomes -56;
            // with base 127, that reads table index 71.
            byte[] byteData = bytes != null ? bytes.getBytes("ISO-8859-1") : null;
            char[] charData = chars != null ? chars.toCharArray() : null;
            char[] table = encodedChars;
            int offset = charOffset;
            if (useByteInput) {
                int length = byteData.length;
                char[] result = new char[length];
                for (int i = 0; i < length; i++) {
                    // The input is read from its end, so result[0] comes from the last byte. Byte
                    // mode adds base, while the other two modes subtract it.
                    result[i] = (char) (table[byteData[length - 1 - i] + base] - offset);
                }
                return new String(result);
            }
            if (useCharInput) {
                int length = charData.length;
                char[] result = new char[length];
                for (int i = 0; i < length; i++) {
                    result[i] = (char) (table[charData[length - 1 - i] - base] - offset);
                }
                return new String(result);
            }
            int length = indices.length;
            char[] result = new char[length];
            for (int i = 0; i < length; i++) {
                result[i] = (char) (table[indices[length - 1 - i] - base] - offset);
            }
            return new String(result);
        } catch (UnsupportedEncodingException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Rethrows a checked exception without declaring it, letting decodeString write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
