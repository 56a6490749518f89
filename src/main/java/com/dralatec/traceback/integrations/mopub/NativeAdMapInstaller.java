package com.dralatec.traceback.integrations.mopub;

import com.mopub.nativeads.TBNativeAdViewHelper;
import com.dralatec.traceback.SafeRunnable;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.WeakHashMap;

/**
 * <p>A simple way to encapsulate the replacement of MoPub's map in its
 * class.</p>
 */

final class NativeAdMapInstaller extends SafeRunnable {
    /**
     * Builds a new object that will be able to replace the view-to-native-ad map.
     * The integration that will be notified of callbacks.
     */

    NativeAdMapInstaller(MoPubNativeIntegration integration) {
        this.integration = integration;
    }

    /**
     * Finds MoPub's static view-to-native-ad map and swaps in the tracking map. Reports an
     * error to the agent if that fails.
     */

    @Override
    @SuppressWarnings("unchecked")
    public void safeRun() {
        try {
            /*
             * Grab the hash map and replace it with our tracking one.
             */

            final Field staticField = integration.getAgent().getFirstFieldOfType(
                    TBNativeAdViewHelper.ˎ(),
                    WeakHashMap.class, Modifier.STATIC,
                    0);

            staticField.setAccessible(true);

            final WeakHashMap viewToNativeAd = (WeakHashMap) staticField.get(null);
            staticField.set(null, new TrackingNativeAdMap(this, viewToNativeAd));

        } catch (final Throwable throwable) {
            integration.getAgent().sendErrorForIntegration(
                    decryptString(0,"","\u0000\u0000\u0000\u0000","",'\u0000').intern(),
                    decryptString(1308230785,"","\u0000\u0000\u0000\u0000","",'\uc584').intern(),
                    decryptString(447246730,"","\u0000\u0000\u0000\u0000","",'\u4bbf').intern(), throwable);
            return;
        }
        final int step = counter + 71;
        toggle = step % 128;
        if (step % 2 == 0) {
            int length = ((Object[]) null).length;
        }
    }

    // Flow counters updated on every call; some parities deliberately fault.
    private static int toggle = 1;
    private static int counter = 0;
    private static char xorMask = '\u2728';

    /**
     * Decodes an obfuscated string with a block mixer keyed by the given texts and values.
     */

    private static String decryptString(final int start, String keyText, String blockText, String source, final char charKey) {
        final char[] sourceChars = source != null ? source.toCharArray() : null;

        char[] blockChars = null;
        if(blockText != null) {
            final int step = toggle + 93;
            counter = step % 128;
            blockChars = blockText.toCharArray();
            if(step % 2 != 0) {
                int length = ((Object[]) null).length;
            }
        }

        final char[] keyChars = keyText != null ? keyText.toCharArray() : null;
        final char[] keyBlock = keyChars.clone();
        final char[] counterBlock = blockChars.clone();

        keyBlock[0] ^= charKey;
        counterBlock[2] += start;

        final int charsLength = sourceChars.length;

        final char[] decryptedChars = new char[charsLength];

        for(int wordOffset = 0; wordOffset < charsLength; ++wordOffset) {
            BlockMixer.mixBlock(keyBlock, counterBlock, wordOffset);
            counter = (toggle + 49) % 128;

            decryptedChars[wordOffset] = (char) (sourceChars[wordOffset] ^ keyBlock[(wordOffset + 3) % 4] ^ xorMask);

        }
        final String s = new String(decryptedChars);
        final int step = counter + 33;
        toggle = step % 128;
        if(step % 2 == 0) {
            ((NativeAdMapInstaller) null).baseHashCode();
        }

        return s;
    }

    private int baseHashCode() {
        return super.hashCode();
    }

    /**
     * The integration to be notified whenever the callback is received.
     */

    final MoPubNativeIntegration integration;
}
