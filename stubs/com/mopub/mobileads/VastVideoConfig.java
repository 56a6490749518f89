// Stand-in for the MoPub SDK's VastVideoConfig (an ad service, not rebuilt): a VAST video, passed in the player's
// intent.
package com.mopub.mobileads;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VastVideoConfig implements Serializable {
    private final List<VastTracker> mImpressionTrackers = new ArrayList<>();
    private String mClickThroughUrl;
    private String mDspCreativeId;
    private String mNetworkMediaFileUrl;
    private boolean mIsRewardedVideo;

    public List<VastTracker> getImpressionTrackers() {
        return mImpressionTrackers;
    }

    public String getClickThroughUrl() {
        return mClickThroughUrl;
    }

    public String getDspCreativeId() {
        return mDspCreativeId;
    }

    public String getNetworkMediaFileUrl() {
        return mNetworkMediaFileUrl;
    }

    public boolean isRewardedVideo() {
        return mIsRewardedVideo;
    }
}
