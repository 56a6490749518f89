// Stand-in for the Facebook Audience Network SDK's InterstitialAd (an ad service, not rebuilt): a full-screen ad.
package com.facebook.ads;

import android.content.Context;

import standin.AdStandIn;

/**
 * Failures reach onError here only as NO_FILL, whereas the Audience Network SDK also reports other
 * failures, such as network errors, with their own codes.
 */
public final class InterstitialAd implements Ad {
    private final Context mContext;
    private final String mPlacementId;
    private InterstitialAdListener mAdListener;
    private boolean mLoaded;

    public InterstitialAd(Context context, String placementId) {
        mContext = context;
        mPlacementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        mAdListener = listener;
    }

    public void loadAd() {
        AdStandIn.load(mPlacementId, () -> {
            mLoaded = true;
            if (mAdListener != null) {
                mAdListener.onAdLoaded(this);
            }
        }, () -> {
            if (mAdListener != null) {
                mAdListener.onError(this, AdError.NO_FILL);
            }
        });
    }

    public boolean isAdLoaded() {
        return mLoaded;
    }

    public boolean show() {
        if (!mLoaded) {
            return false;
        }
        AdStandIn.showFullScreen(mContext, "Audience Network", () -> {
            if (mAdListener != null) {
                mAdListener.onInterstitialDisplayed(this);
                mAdListener.onLoggingImpression(this);
            }
        }, () -> {
            if (mAdListener != null) {
                mAdListener.onAdClicked(this);
            }
        }, () -> {
            mLoaded = false;
            if (mAdListener != null) {
                mAdListener.onInterstitialDismissed(this);
            }
        });
        return true;
    }

    public void destroy() {
        mAdListener = null;
        mLoaded = false;
    }
}
