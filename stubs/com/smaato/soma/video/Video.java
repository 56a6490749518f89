// Stand-in for the Smaato SDK's Video (an ad service, not rebuilt): a placeholder full-screen video ad.
package com.smaato.soma.video;

import android.content.Context;

import com.smaato.soma.AdSettings;

import standin.AdStandIn;

public class Video {
    private final Context mContext;
    private final AdSettings mAdSettings = new AdSettings();
    private VASTAdListener mListener;
    private boolean mReady;

    public Video(Context context) {
        mContext = context;
    }

    public AdSettings getAdSettings() {
        return mAdSettings;
    }

    public void setVastAdListener(VASTAdListener listener) {
        mListener = listener;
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
            if (mListener instanceof RewardedVideoListener) {
                ((RewardedVideoListener) mListener).onRewardedVideoStarted();
            }
        }, () -> {
            if (mListener != null) {
                mListener.onWillOpenLandingPage();
            }
        }, () -> {
            // Completion is reported on every close, before onWillClose, and the quartile
            // callbacks are never called, while Smaato reports progress as the video plays.
            if (mListener instanceof RewardedVideoListener) {
                ((RewardedVideoListener) mListener).onRewardedVideoCompleted();
            }
            if (mListener != null) {
                mListener.onWillClose();
            }
        });
    }

    boolean isReady() {
        return mReady;
    }

    public void destroy() {
        mListener = null;
        mReady = false;
    }
}
