// Stand-in for the MoPub SDK's MoPubInterstitial (an ad service, not rebuilt): a placeholder full-screen ad.
package com.mopub.mobileads;

import android.app.Activity;

import standin.AdStandIn;

/**
 * Each load reports its outcome to the listener, and a failure always reports NO_FILL, where the
 * SDK reports the actual error. show() needs a successful load first, uses it up, and returns
 * false otherwise.
 */
public class MoPubInterstitial {
    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final Activity mActivity;
    private final String mAdUnitId;
    private InterstitialAdListener mListener;
    private boolean mReady;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        mActivity = activity;
        mAdUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        mListener = listener;
    }

    public void load() {
        AdStandIn.load(mAdUnitId, () -> {
            mReady = true;
            if (mListener != null) {
                mListener.onInterstitialLoaded(this);
            }
        }, () -> {
            if (mListener != null) {
                mListener.onInterstitialFailed(this, MoPubErrorCode.NO_FILL);
            }
        });
    }

    public boolean show() {
        if (!mReady) {
            return false;
        }
        mReady = false;
        AdStandIn.showFullScreen(mActivity, "MoPub", () -> {
            if (mListener != null) {
                mListener.onInterstitialShown(this);
            }
        }, () -> {
            if (mListener != null) {
                mListener.onInterstitialClicked(this);
            }
        }, () -> {
            if (mListener != null) {
                mListener.onInterstitialDismissed(this);
            }
        });
        return true;
    }

    public boolean isReady() {
        return mReady;
    }

    public void destroy() {
        mListener = null;
        mReady = false;
    }
}
