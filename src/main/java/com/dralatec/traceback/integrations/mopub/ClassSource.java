/*
 * Reports whether five ad SDK classes can be resolved at runtime: interstitial, rewarded video,
 * HTML banner web view, native ad and media layout. create picks one of two subclasses: one
 * returns class literals compiled against the SDK, the other rebuilds each class name from an
 * encoded byte table and loads it with Class.forName. Each final check method calls its abstract
 * getter and logs a decoded tag and message through LogUtils.LogDebug. A Throwable raised in that
 * try block becomes a false result. Static counters are advanced by the checks and by
 * decodeString, and some branches depend on their parity.
 */
package com.dralatec.traceback.integrations.mopub;

import com.mopub.mobileads.HtmlBannerWebView;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.mopub.nativeads.MediaLayout;
import com.mopub.nativeads.NativeAd;
import com.dralatec.traceback.LogUtils;

/**
 * Subclasses supply only the five getters. Callers use the final check methods, which turn a
 * failed lookup into false instead of letting the exception escape.
 */
abstract class ClassSource {
    /**
     * These two counters are always updated as (other counter + constant) % 128, so they stay in
     * 0..127 while they start non-negative.
     */
    private static int cycleIndex = 0;
    private static int cycleStep = 1;
    /**
     * This is the per-position multiplier in decodeString, so the same key char produces a
     * different output at each index.
     */
    private static long xorKey = 8440234319161209493L;
    /**
     * This is the shared character table that decodeString reads slices from, addressed by offset
     * and length.
     */
    private static char[] encoded = {};

    /**
     * Each getter returns the Class for one SDK type or throws when it cannot be resolved, and the
     * checks catch any Throwable alike.
     */
    abstract Class getNativeAdClass() throws ClassNotFoundException;

    abstract Class getInterstitialClass() throws ClassNotFoundException;

    abstract Class getRewardedVideoClass() throws ClassNotFoundException;

    abstract Class getBannerWebViewClass() throws ClassNotFoundException;

    abstract Class getMediaLayoutClass() throws ClassNotFoundException;

    /**
     * True gives compile-time class literals and false gives name-based lookup. The (byte) 0
     * argument reaches the package-visible constructors, which delegate to private no-argument
     * ones.
     */
    static ClassSource create(boolean useStaticReferences) {
        ClassSource source;
        if (useStaticReferences) {
            source = new MoPubClassSource((byte) 0);
            int i = cycleIndex + 41;
            cycleStep = i % 128;
        } else {
            source = new ReflectiveClassSource((byte) 0);
            int i = cycleStep + 97;
            cycleIndex = i % 128;
            if (i % 2 != 0) {
                int trap = 38 / 0;
            }
        }
        return source;
    }

    /**
     * success becomes true only after getInterstitialClass returns and the found message is
     * logged. A throw from either step goes to the catch, logs the other message and returns
     * false.
     */
    final boolean checkInterstitial() {
        boolean success = false;
        int i = cycleStep + 19;
        cycleIndex = i % 128;
        try {
            getInterstitialClass();
            // Offset 0 with length 30 is the tag slice that most checks here pass as the first
            // LogDebug argument.
            LogUtils.LogDebug(decodeString('\u728c', 0, 30).intern(), decodeString('\u6420', 30, 28).intern());
        } catch (Throwable t) {
            LogUtils.LogDebug(decodeString('\u728c', 0, 30).intern(), decodeString('\0', 58, 33).intern());
            return success;
        }
        success = true;
        int i1 = cycleStep + 35;
        cycleIndex = i1 % 128;
        return success;
    }

    /**
     * The case is chosen by the parity of cycleIndex + 47. For example, cycleIndex 0 gives 47,
     * which is odd, so case 0 runs and keeps success true after the lookup.
     */
    final boolean checkRewardedVideo() {
        boolean success = true;
        int i = cycleIndex + 47;
        cycleStep = i % 128;
        try {
            switch (i % 2 == 0 ? 1 : 0) {
                case 0:
                    getRewardedVideoClass();
                    LogUtils.LogDebug(decodeString('\u728c', 0, 30).intern(), decodeString('\0', 91, 30).intern());
                    break;
                default:
                    getRewardedVideoClass();
                    LogUtils.LogDebug(decodeString('\u728c', 1, 7).intern(), decodeString('\0', 13, 104).intern());
                    success = false;
                    break;
            }
        } catch (Throwable t) {
            LogUtils.LogDebug(decodeString('\u728c', 0, 30).intern(), decodeString('\0', 121, 35).intern());
            success = false;
        }
        return success;
    }

    /**
     * The case depends on the parity of cycleStep + 17. For example, cycleStep 1 gives 18, which
     * is even, so the default branch runs and leaves success true.
     */
    final boolean checkBannerWebView() {
        boolean success = true;
        int i = cycleStep + 17;
        cycleIndex = i % 128;
        try {
            switch (i % 2 != 0 ? 0 : 1) {
                case 0:
                    getBannerWebViewClass();
                    LogUtils.LogDebug(decodeString('\u728c', 0, 35).intern(), decodeString('\ue341', 10118, 12).intern());
                    success = false;
                    break;
                default:
                    getBannerWebViewClass();
                    LogUtils.LogDebug(decodeString('\u728c', 0, 30).intern(), decodeString('\ue341', 156, 22).intern());
                    break;
            }
        } catch (Throwable t) {
            LogUtils.LogDebug(decodeString('\u728c', 0, 30).intern(), decodeString('\u0f6e', 178, 27).intern());
            success = false;
        }
        return success;
    }

    /**
     * success is assigned in both switch arms before it is read. For example, cycleIndex 0 gives
     * 53, which is odd, so case 0 sets it true.
     */
    final boolean checkNativeAd() {
        boolean success;
        int i = cycleIndex + 53;
        cycleStep = i % 128;
        try {
            switch (i % 2 == 0 ? 1 : 0) {
                case 0:
                    getNativeAdClass();
                    LogUtils.LogDebug(decodeString('\u728c', 0, 30).intern(), decodeString('\0', 205, 22).intern());
                    success = true;
                    break;
                default:
                    getNativeAdClass();
                    LogUtils.LogDebug(decodeString('\u728c', 0, 77).intern(), decodeString('\0', 3231, 5).intern());
                    success = false;
                    break;
            }
        } catch (Throwable t) {
            LogUtils.LogDebug(decodeString('\u728c', 0, 30).intern(), decodeString('\0', 227, 27).intern());
            return false;
        }
        int i3 = cycleIndex + 119;
        cycleStep = i3 % 128;
        if (i3 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return success;
    }

    /**
     * Only the lookup and the found message are inside the try, so a failure in either returns
     * false at once.
     */
    final boolean checkMediaLayout() {
        boolean success = true;
        int i = cycleIndex + 73;
        cycleStep = i % 128;
        try {
            getMediaLayoutClass();
            LogUtils.LogDebug(decodeString('\u728c', 0, 30).intern(), decodeString('\0', 254, 30).intern());
        } catch (Throwable t) {
            LogUtils.LogDebug(decodeString('\u728c', 0, 30).intern(), decodeString('\0', 284, 34).intern());
            return false;
        }
        int i2 = cycleIndex + 57;
        cycleStep = i2 % 128;
        if (i2 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return success;
    }

    /**
     * Resolves classes without naming them directly in code. Each getter rebuilds a name with
     * decodeLookupName and passes it to Class.forName, so an absent SDK raises
     * ClassNotFoundException for the checks to catch.
     */
    static final class ReflectiveClassSource extends ClassSource {
        private static int cycleIndex = 0;
        private static int cycleStep = 1;
        /**
         * Getters pass lengthDelta as minus this value plus a start index. For example,
         * -1118041370 gives table start 0.
         */
        private static int indexBase = 1118041370;
        /**
         * lengthOffset -27 plus this bias gives -1, which is the marker for reading the length
         * from the table.
         */
        private static int lengthBias = 26;
        private static byte[] encodedNames = {};
        private static int charBase = 1976893921;

        private ReflectiveClassSource() {
        }

        ReflectiveClassSource(byte unused) {
            this();
        }

        // Decodes a class name from the encoded table; each char is derived from the previous one
        private static String decodeLookupName(int lengthOffset, short typeIndex, int lengthDelta, byte prefix, int idMask) {
            StringBuilder nameBuilder = new StringBuilder();
            // If the sum is -1, the length is read from the table at indexBase + lengthDelta.
            int lengthLookup = lengthOffset + lengthBias;
            boolean storedLength = lengthLookup == -1;
            // a length of -1 means the real length is read from the table
            if (storedLength) {
                if (encodedNames != null) {
                    byte stored = (byte) (encodedNames[indexBase + lengthDelta] + lengthBias);
                    int i = cycleIndex + 119;
                    cycleStep = i % 128;
                    lengthLookup = stored;
                } else {
                    lengthLookup = (short) (((short[]) null)[indexBase + lengthDelta] + lengthBias);
                }
            }
            // A length of zero or less produces an empty string.
            if (lengthLookup > 0) {
                // This evaluates to start + length - 1. For example, start 0 and length 5 give
                // position 4, so indices 4, 3, 2 and 1 are read in that order. When the length was
                // read from the table, the length byte at the start index is skipped.
                int position = (storedLength ? 1 : 0) + (indexBase + (lengthDelta + lengthLookup - 2));
                // The first character comes only from charBase + idMask, so no table byte is
                // consumed for it.
                char currentChar = (char) (charBase + idMask);
                nameBuilder.append(currentChar);
                int iterator = 1;
                while (iterator < lengthLookup) {
                    int i = cycleStep + 73;
                    cycleIndex = i % 128;
                    if (encodedNames != null) {
                        // The table byte plus typeIndex is truncated to a byte, XORed with prefix
                        // and added to the previous char. With prefix 0 the XOR leaves the value
                        // unchanged.
                        currentChar = (char) (((byte) (encodedNames[position] + typeIndex) ^ prefix) + currentChar);
                    } else {
                        currentChar = (char) (((short) (((short[]) null)[position] + typeIndex) ^ prefix) + currentChar);
                    }
                    position--;
                    nameBuilder.append(currentChar);
                    iterator++;
                    int j = cycleIndex + 13;
                    cycleStep = j % 128;
                }
            }
            return nameBuilder.toString();
        }

        @Override
        protected final Class getInterstitialClass() throws ClassNotFoundException {
            int i = cycleStep + 49;
            cycleIndex = i % 128;
            // lengthOffset -27 reads the length from the table, and indexBase + lengthDelta puts
            // the start at 0.
            Class interstitialClazz = Class.forName(decodeLookupName(-27, (short) 119, -1118041370, (byte) 0, -1976893822).intern());
            int i2 = cycleStep + 21;
            cycleIndex = i2 % 128;
            if (i2 % 2 != 0) {
                ((ReflectiveClassSource) null).superHashCode();
            }
            return interstitialClazz;
        }

        @Override
        protected final Class getRewardedVideoClass() throws ClassNotFoundException {
            int i = cycleIndex + 79;
            cycleStep = i % 128;
            // Here lengthDelta places the start at table index 37.
            Class rewardedVideoClazz = Class.forName(decodeLookupName(-27, (short) 112, -1118041333, (byte) 0, -1976893822).intern());
            int i2 = cycleIndex + 9;
            cycleStep = i2 % 128;
            return rewardedVideoClazz;
        }

        @Override
        protected final Class getBannerWebViewClass() throws ClassNotFoundException {
            int i = cycleIndex + 59;
            cycleStep = i % 128;
            // Here lengthDelta places the start at table index 76.
            Class bannerWebViewClazz = Class.forName(decodeLookupName(-27, (short) -105, -1118041294, (byte) 0, -1976893822).intern());
            int i2 = cycleIndex + 9;
            cycleStep = i2 % 128;
            return bannerWebViewClazz;
        }

        @Override
        protected final Class getNativeAdClass() throws ClassNotFoundException {
            Class nativeAdClazz;
            int i = cycleStep + 67;
            cycleIndex = i % 128;
            // An odd cycleStep + 67 uses lengthOffset 66, a fixed length of 92, and a different
            // typeIndex. An even value reads the length from the table starting at index 113.
            if (i % 2 != 0) {
                nativeAdClazz = Class.forName(decodeLookupName(66, (short) 49, -1118041257, (byte) 0, -1976893822).intern());
            } else {
                nativeAdClazz = Class.forName(decodeLookupName(-27, (short) -109, -1118041257, (byte) 0, -1976893822).intern());
            }
            return nativeAdClazz;
        }

        @Override
        protected final Class getMediaLayoutClass() throws ClassNotFoundException {
            Class mediaLayoutClazz;
            int i = cycleStep + 85;
            cycleIndex = i % 128;
            // An odd value fixes the length at 96 + 26 = 122. An even value reads it from the
            // table at index 141.
            if (i % 2 != 0) {
                mediaLayoutClazz = Class.forName(decodeLookupName(96, (short) 112, -1118041229, (byte) 0, -1976893822).intern());
            } else {
                mediaLayoutClazz = Class.forName(decodeLookupName(-27, (short) 62, -1118041229, (byte) 0, -1976893822).intern());
            }
            return mediaLayoutClazz;
        }

        private int superHashCode() {
            return super.hashCode();
        }
    }

    /**
     * Returns class literals, so these getters declare no checked exception. A missing SDK class
     * then shows up as a linkage error when the literal is resolved, which the checks' Throwable
     * catch also covers.
     */
    static final class MoPubClassSource extends ClassSource {
        private MoPubClassSource() {
        }

        MoPubClassSource(byte unused) {
            this();
        }

        @Override
        protected final Class getInterstitialClass() {
            return MoPubInterstitial.class;
        }

        @Override
        protected final Class getRewardedVideoClass() {
            return MoPubRewardedVideos.class;
        }

        @Override
        protected final Class getBannerWebViewClass() {
            return HtmlBannerWebView.class;
        }

        @Override
        protected final Class getNativeAdClass() {
            return NativeAd.class;
        }

        @Override
        protected final Class getMediaLayoutClass() {
            return MediaLayout.class;
        }
    }

    // XOR-decodes a slice of the encoded table
    private static String decodeString(char key, int offset, int length) {
        int i = cycleStep + 41;
        cycleIndex = i % 128;
        // A length of 0 returns an empty string without reading the table.
        char[] output = new char[length];
        int index = 0;
        while (index < length) {
            // Output char n is encoded[offset + n] XOR (n * xorKey) XOR key, narrowed to 16 bits,
            // so only the low 16 bits of the long product matter. If offset + length exceeds the
            // table size, the read throws ArrayIndexOutOfBoundsException.
            output[index] = (char) (encoded[offset + index] ^ index * xorKey ^ key);
            index++;
            int step = cycleIndex + 29;
            cycleStep = step % 128;
        }
        return new String(output);
    }
}
