// Stand-in for the Google Mobile Ads SDK's AdLoader (an ad service, not rebuilt): loads a unified native ad whose
// headline is the network's name.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.Collections;
import java.util.List;

import standin.AdStandIn;

/**
 * Unlike the SDK, loadAd ignores its request and withNativeAdOptions its options, and each native
 * ad has a fixed headline, no images and null body, call to action and advertiser, rather than the
 * served ad's assets.
 */
public final class AdLoader {
    private final Builder mBuilder;

    private AdLoader(Builder builder) {
        mBuilder = builder;
    }

    public void loadAd(AdRequest request) {
        AdStandIn.load(mBuilder.mAdUnitId, () -> {
            if (mBuilder.mNativeListener != null) {
                mBuilder.mNativeListener.onUnifiedNativeAdLoaded(new UnifiedNativeAd() {
                    @Override
                    public List<NativeAd.Image> getImages() {
                        return Collections.emptyList();
                    }

                    @Override
                    public String getHeadline() {
                        return "AdMob ad";
                    }

                    @Override
                    public String getBody() {
                        return null;
                    }

                    @Override
                    public String getCallToAction() {
                        return null;
                    }

                    @Override
                    public String getAdvertiser() {
                        return null;
                    }
                });
            }
        }, () -> {
            if (mBuilder.mAdListener != null) {
                mBuilder.mAdListener.onAdFailedToLoad(BaseAdView.ERROR_CODE_NO_FILL);
            }
        });
    }

    public static final class Builder {
        private final String mAdUnitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener mNativeListener;
        private AdListener mAdListener;

        public Builder(Context context, String adUnitId) {
            mAdUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            mNativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            mAdListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
