// Stand-in for the MoPub SDK's NativeAd (an ad service, not rebuilt): a loaded native ad and its renderer.
package com.mopub.nativeads;

import java.util.HashSet;
import java.util.Set;

public class NativeAd {
    private final Set<String> mImpressionTrackers = new HashSet<>();
    private final Set<String> mClickTrackers = new HashSet<>();
    private BaseNativeAd mBaseNativeAd;
    private MoPubAdRenderer mMoPubAdRenderer;
    private String mAdUnitId;

    public BaseNativeAd getBaseNativeAd() {
        return mBaseNativeAd;
    }

    public MoPubAdRenderer getMoPubAdRenderer() {
        return mMoPubAdRenderer;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }
}
