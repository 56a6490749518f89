// Stand-in for the Smaato SDK's Interstitial (an ad service, not rebuilt): a placeholder full-screen ad.
package com.smaato.soma.interstitial;

import android.content.Context;

import com.smaato.soma.AdSettings;

import standin.AdStandIn;

/**
 * Loading needs only an adspace id above 0, because the publisher id on its AdSettings is ignored,
 * unlike Smaato, which needs both ids to request an ad.
 */
public class Interstitial {
    private final Context mContext;
    private final AdSettings mAdSettings = new AdSettings();
    private InterstitialAdListener mListener;
    private boolean mReady;

    public Interstitial(Context context) {
        mContext = context;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        mListener = listener;
    }

    public AdSettings getAdSettings() {
        return mAdSettings;
    }

    public void asyncLoadNewBanner() {
        AdStandIn.post(mAdSettings.getAdspaceId() > 0 ? () -> {
            mReady = true;
            if (mListener != null) {
                mListener.onReadyToShow();
            }
        } : () -> {
            if (mListener != null) {
                mListener.onFailedToLoadAd();
            }
        });
    }

    public void show() {
        if (!mReady) {
            return;
        }
        mReady = false;
        AdStandIn.showFullScreen(mContext, "Smaato", () -> {
            if (mListener != null) {
                mListener.onWillShow();
            }
        }, () -> {
            if (mListener != null) {
                mListener.onWillOpenLandingPage();
            }
        }, () -> {
            if (mListener != null) {
                mListener.onWillClose();
            }
        });
    }

    public void destroy() {
        mListener = null;
        mReady = false;
    }
}
