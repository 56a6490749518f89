// Stand-in for the Google Mobile Ads SDK's NativeContentAdView (an ad service, not rebuilt): only looked up by name.
package com.google.android.gms.ads.formats;

public final class NativeContentAdView {
    private NativeContentAdView() {
    }
}
