// Stand-in for the MoPub SDK's MoPubStaticNativeAdRenderer (an ad service, not rebuilt): draws a static native ad, keeping its views.
package com.mopub.nativeads;

import android.view.View;

import java.util.WeakHashMap;

public class MoPubStaticNativeAdRenderer implements MoPubAdRenderer {
    private WeakHashMap<View, Object> mViewHolderMap = new WeakHashMap<>();
}
