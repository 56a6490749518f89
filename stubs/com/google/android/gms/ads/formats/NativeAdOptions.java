// Stand-in for the Google Mobile Ads SDK's NativeAdOptions (an ad service, not rebuilt): native ad options (none used).
package com.google.android.gms.ads.formats;

public final class NativeAdOptions {
    private NativeAdOptions() {
    }

    public static final class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
