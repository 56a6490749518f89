// Stand-in for the MoPub SDK's MoPubCustomEventVideoNative (an ad service, not rebuilt): loads video native ads.
package com.mopub.nativeads;

public class MoPubCustomEventVideoNative {
    public static class MoPubVideoNativeAd extends BaseNativeAd {
    }
}
