// Stand-in for the Smaato SDK's RewardedVideo (an ad service, not rebuilt): a placeholder video that rewards on close.
package com.smaato.soma.video;

import android.content.Context;

public class RewardedVideo extends Video {
    public RewardedVideo(Context context) {
        super(context);
    }

    public void setRewardedVideoListener(RewardedVideoListener listener) {
        setVastAdListener(listener);
    }

    public boolean isVideoPlayable() {
        return isReady();
    }
}
