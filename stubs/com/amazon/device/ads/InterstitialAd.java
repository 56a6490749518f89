// Stand-in for the Amazon Mobile Ads SDK's InterstitialAd (an ad service, not rebuilt): a placeholder full-screen ad.
package com.amazon.device.ads;

import android.content.Context;

import standin.AdStandIn;

public class InterstitialAd implements Ad {
    private final Context mContext;
    private AdListener mListener;
    private boolean mReady;

    public InterstitialAd(Context context) {
        mContext = context;
    }

    public void setListener(AdListener listener) {
        mListener = listener;
    }

    public boolean loadAd(AdTargetingOptions options) {
        AdStandIn.load(AdRegistration.sAppKey, () -> {
            mReady = true;
            if (mListener != null) {
                mListener.onAdLoaded(this, new AdProperties());
            }
        }, () -> {
            if (mListener != null) {
                mListener.onAdFailedToLoad(this, new AdError("No fill"));
            }
        });
        // Always true here; the SDK gives false when it cannot start the load, such as while an ad
        // is already loading or showing.
        return true;
    }

    public boolean showAd() {
        if (!mReady) {
            return false;
        }
        mReady = false;
        AdStandIn.showFullScreen(mContext, "Amazon", () -> {
        }, () -> {
        }, () -> {
            if (mListener != null) {
                mListener.onAdDismissed(this);
            }
        });
        return true;
    }

    public boolean isReady() {
        return mReady;
    }
}
