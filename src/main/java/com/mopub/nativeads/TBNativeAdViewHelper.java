/*
 * Hands out the NativeAdViewHelper class object through the public static method ˎ.
 */
package com.mopub.nativeads;

public final class TBNativeAdViewHelper {

    public static Class<?> ˎ() {
        return NativeAdViewHelper.class;
    }
}
