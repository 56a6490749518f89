// Stand-in for the InMobi SDK's InMobiInterstitial (an ad service, not rebuilt): a placeholder full-screen ad.
package com.inmobi.ads;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import standin.AdStandIn;

/**
 * A successful load calls onAdLoadSucceeded without onAdReceived, and showing calls onAdDisplayed
 * without onAdWillDisplay, whereas the InMobi SDK calls each of those two first.
 */
public class InMobiInterstitial {
    public interface InterstitialAdListener2 {
        void onAdLoadFailed(InMobiInterstitial interstitial, InMobiAdRequestStatus status);

        void onAdReceived(InMobiInterstitial interstitial);

        void onAdLoadSucceeded(InMobiInterstitial interstitial);

        void onAdRewardActionCompleted(InMobiInterstitial interstitial, Map<Object, Object> rewards);

        void onAdDisplayFailed(InMobiInterstitial interstitial);

        void onAdWillDisplay(InMobiInterstitial interstitial);

        void onAdDisplayed(InMobiInterstitial interstitial);

        void onAdInteraction(InMobiInterstitial interstitial, Map<Object, Object> params);

        void onAdDismissed(InMobiInterstitial interstitial);

        void onUserLeftApplication(InMobiInterstitial interstitial);
    }

    private final Context mContext;
    private final long mPlacementId;
    private final InterstitialAdListener2 mListener;
    private boolean mReady;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdListener2 listener) {
        mContext = context;
        mPlacementId = placementId;
        mListener = listener;
    }

    public void load() {
        AdStandIn.post(mPlacementId > 0 ? () -> {
            mReady = true;
            mListener.onAdLoadSucceeded(this);
        } : () -> mListener.onAdLoadFailed(this, new InMobiAdRequestStatus("No fill")));
    }

    public void show() {
        if (!mReady) {
            mListener.onAdDisplayFailed(this);
            return;
        }
        mReady = false;
        AdStandIn.showFullScreen(mContext, "InMobi", () -> mListener.onAdDisplayed(this),
                () -> mListener.onAdInteraction(this, new HashMap<>()), () -> mListener.onAdDismissed(this));
    }

    public boolean isReady() {
        return mReady;
    }
}
