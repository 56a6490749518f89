// Stand-in for the myTarget SDK's InterstitialAd (an ad service, not rebuilt): a full-screen ad, also the rewarded one.
package com.my.target.ads;

import android.content.Context;

import standin.AdStandIn;

/**
 * A full-screen ad that reports onVideoCompleted before onDismiss on every close, while myTarget
 * reports video completion only when a video ad plays to its end.
 */
public final class InterstitialAd {
    private final int mSlotId;
    private final Context mContext;
    private InterstitialAdListener mListener;
    private boolean mLoaded;

    public InterstitialAd(int slotId, Context context) {
        mSlotId = slotId;
        mContext = context;
    }

    public static void setDebugMode(boolean debugMode) {
    }

    public void setListener(InterstitialAdListener listener) {
        mListener = listener;
    }

    public void load() {
        AdStandIn.load(mSlotId != 0 ? String.valueOf(mSlotId) : null, () -> {
            mLoaded = true;
            if (mListener != null) {
                mListener.onLoad(this);
            }
        }, () -> {
            if (mListener != null) {
                mListener.onNoAd("No ad", this);
            }
        });
    }

    public void show() {
        if (!mLoaded) {
            return;
        }
        AdStandIn.showFullScreen(mContext, "myTarget", () -> {
            if (mListener != null) {
                mListener.onDisplay(this);
            }
        }, () -> {
            if (mListener != null) {
                mListener.onClick(this);
            }
        }, () -> {
            mLoaded = false;
            if (mListener != null) {
                mListener.onVideoCompleted(this);
                mListener.onDismiss(this);
            }
        });
    }

    public interface InterstitialAdListener {
        void onLoad(InterstitialAd ad);

        void onNoAd(String reason, InterstitialAd ad);

        void onClick(InterstitialAd ad);

        void onDisplay(InterstitialAd ad);

        void onDismiss(InterstitialAd ad);

        void onVideoCompleted(InterstitialAd ad);
    }
}
