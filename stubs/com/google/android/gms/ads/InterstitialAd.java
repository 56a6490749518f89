// Stand-in for the Google Mobile Ads SDK's InterstitialAd (an ad service, not rebuilt): a full-screen AdMob ad.
package com.google.android.gms.ads;

import android.content.Context;

import standin.AdStandIn;

/**
 * loadAd goes ahead without an ad unit id and ignores its request, whereas the SDK throws
 * IllegalStateException when the id is missing.
 */
public final class InterstitialAd {
    private final Context mContext;
    private AdListener mAdListener;
    private String mAdUnitId;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
        mContext = context;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void loadAd(AdRequest request) {
        AdStandIn.load(mAdUnitId, () -> {
            mLoaded = true;
            if (mAdListener != null) {
                mAdListener.onAdLoaded();
            }
        }, () -> {
            if (mAdListener != null) {
                mAdListener.onAdFailedToLoad(BaseAdView.ERROR_CODE_NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (!mLoaded) {
            return;
        }
        AdStandIn.showFullScreen(mContext, "AdMob", () -> {
            if (mAdListener != null) {
                mAdListener.onAdOpened();
            }
        }, () -> {
            if (mAdListener != null) {
                mAdListener.onAdLeftApplication();
            }
        }, () -> {
            mLoaded = false;
            if (mAdListener != null) {
                mAdListener.onAdClosed();
            }
        });
    }
}
