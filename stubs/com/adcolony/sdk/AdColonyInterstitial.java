// Stand-in for the AdColony SDK's AdColonyInterstitial (an ad service, not rebuilt): a filled ad shown full-screen.
package com.adcolony.sdk;

import android.app.Activity;

import standin.AdStandIn;

public class AdColonyInterstitial {
    private final Activity mActivity;
    private final AdColonyInterstitialListener mListener;
    private boolean mExpired = false;

    AdColonyInterstitial(Activity activity, AdColonyInterstitialListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public void show() {
        AdStandIn.showFullScreen(mActivity, "AdColony", () -> mListener.onOpened(this),
                () -> mListener.onClicked(this), () -> {
                    mExpired = true;
                    // Every close here reports a reward, while the SDK reports rewards only for
                    // rewarded zones.
                    AdColonyRewardListener rewardListener = AdColony.getRewardListener();
                    if (rewardListener != null) {
                        rewardListener.onReward(new AdColonyReward());
                    }
                    mListener.onClosed(this);
                });
    }

    public boolean isExpired() {
        return mExpired;
    }
}
