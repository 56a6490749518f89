// Stand-in for the Yandex Mobile Ads SDK's InterstitialAd (an ad service, not rebuilt): a full-screen ad.
package com.yandex.mobile.ads;

import android.content.Context;

import standin.AdStandIn;

public final class InterstitialAd {
    private final Context mContext;
    private String mBlockId;
    private InterstitialEventListener mListener;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
        mContext = context;
    }

    public void setBlockId(String blockId) {
        mBlockId = blockId;
    }

    public void setInterstitialEventListener(InterstitialEventListener listener) {
        mListener = listener;
    }

    public void loadAd(AdRequest request) {
        AdStandIn.load(mBlockId, () -> {
            mLoaded = true;
            if (mListener != null) {
                mListener.onInterstitialLoaded();
            }
        }, () -> {
            if (mListener != null) {
                mListener.onInterstitialFailedToLoad(AdRequestError.NO_FILL);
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
        AdStandIn.showFullScreen(mContext, "Yandex", () -> {
            if (mListener != null) {
                mListener.onInterstitialShown();
            }
        }, () -> {
            if (mListener != null) {
                mListener.onAdLeftApplication();
            }
        }, () -> {
            mLoaded = false;
            if (mListener != null) {
                mListener.onInterstitialDismissed();
            }
        });
    }
}
