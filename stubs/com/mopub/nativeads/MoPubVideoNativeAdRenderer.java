// Stand-in for the MoPub SDK's MoPubVideoNativeAdRenderer (an ad service, not rebuilt): draws a video native ad, keeping its views.
package com.mopub.nativeads;

import android.view.View;

import java.util.WeakHashMap;

public class MoPubVideoNativeAdRenderer implements MoPubAdRenderer {
    private WeakHashMap<View, Object> mViewHolderMap = new WeakHashMap<>();
}
