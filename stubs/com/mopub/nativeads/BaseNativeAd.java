// Stand-in for the MoPub SDK's BaseNativeAd (an ad service, not rebuilt): a native ad as its network gave it.
package com.mopub.nativeads;

import java.util.HashSet;
import java.util.Set;

public abstract class BaseNativeAd {
    public interface NativeEventListener {
        void onAdImpressed();

        void onAdClicked();
    }

    private final Set<String> mImpressionTrackers = new HashSet<>();
    private NativeEventListener mNativeEventListener;

    public void setNativeEventListener(NativeEventListener listener) {
        mNativeEventListener = listener;
    }
}
