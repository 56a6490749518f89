// Stand-in for the Millennial Media SDK's InterstitialAd (an ad service, not rebuilt): a placeholder full-screen ad.
package com.millennialmedia;

import android.content.Context;

import standin.AdStandIn;

public class InterstitialAd {
    public interface InterstitialListener {
        void onLoaded(InterstitialAd interstitialAd);

        void onLoadFailed(InterstitialAd interstitialAd, InterstitialErrorStatus errorStatus);

        void onShown(InterstitialAd interstitialAd);

        void onShowFailed(InterstitialAd interstitialAd, InterstitialErrorStatus errorStatus);

        void onClosed(InterstitialAd interstitialAd);

        void onClicked(InterstitialAd interstitialAd);

        void onAdLeftApplication(InterstitialAd interstitialAd);

        void onExpired(InterstitialAd interstitialAd);
    }

    public static class InterstitialErrorStatus {
        private final String mDescription;

        InterstitialErrorStatus(String description) {
            mDescription = description;
        }

        @Override
        public String toString() {
            return mDescription;
        }
    }

    public static class InterstitialAdMetadata {
    }

    private final String mPlacementId;
    private InterstitialListener mListener;
    private boolean mReady;

    private InterstitialAd(String placementId) {
        mPlacementId = placementId;
    }

    public static InterstitialAd createInstance(String placementId) throws MMException {
        return new InterstitialAd(placementId);
    }

    public void setListener(InterstitialListener listener) {
        mListener = listener;
    }

    /**
     * The context and metadata are ignored here, and a loaded ad stays ready until show, because
     * this stub never expires it or calls onExpired, which the Millennial Media SDK calls when a
     * loaded interstitial expires.
     */
    public void load(Context context, InterstitialAdMetadata metadata) {
        AdStandIn.load(mPlacementId, () -> {
            mReady = true;
            if (mListener != null) {
                mListener.onLoaded(this);
            }
        }, () -> {
            if (mListener != null) {
                mListener.onLoadFailed(this, new InterstitialErrorStatus("No fill"));
            }
        });
    }

    public void show(Context context) throws MMException {
        if (!mReady) {
            throw new MMException("Interstitial ad is not loaded");
        }
        mReady = false;
        AdStandIn.showFullScreen(context, "Millennial Media", () -> {
            if (mListener != null) {
                mListener.onShown(this);
            }
        }, () -> {
            if (mListener != null) {
                mListener.onClicked(this);
            }
        }, () -> {
            if (mListener != null) {
                mListener.onClosed(this);
            }
        });
    }

    public boolean isReady() {
        return mReady;
    }
}
