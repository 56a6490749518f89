// Stand-in for the MoPub SDK's NativeAdViewHelper (an ad service, not rebuilt): which native ad each view shows.
package com.mopub.nativeads;

import android.view.View;

import java.util.WeakHashMap;

class NativeAdViewHelper {
    private static WeakHashMap<View, NativeAd> sNativeAdMap = new WeakHashMap<>();
}
