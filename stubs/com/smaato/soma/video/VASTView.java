// Stand-in for the Smaato SDK's VASTView (an ad service, not rebuilt): the view that plays a video ad.
package com.smaato.soma.video;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Nothing here sets the rewarded flag or the VastAd, so isRewardedVideo is always false, unlike
 * Smaato's view of a loaded ad.
 */
public class VASTView extends FrameLayout {
    private final VastAd mVastAd = new VastAd();
    private boolean mRewardedVideo;
    private VASTAdListener mVastAdListener;
    private RewardedVideoListener mRewardedVideoListener;

    public VASTView(Context context) {
        super(context);
    }

    public boolean isRewardedVideo() {
        return mRewardedVideo;
    }

    public VastAd getVastAd() {
        return mVastAd;
    }

    public VASTAdListener getVastAdListener() {
        return mVastAdListener;
    }

    public void setVastAdListener(VASTAdListener listener) {
        mVastAdListener = listener;
    }

    public RewardedVideoListener getRewardedVideoListener() {
        return mRewardedVideoListener;
    }

    public void setRewardedVideoListener(RewardedVideoListener listener) {
        mRewardedVideoListener = listener;
    }
}
