// Stand-in for the MoPub SDK's MoPubReward (an ad service, not rebuilt): the reward of a rewarded video.
package com.mopub.common;

public class MoPubReward {
    private final String mLabel;

    public MoPubReward(String label) {
        mLabel = label;
    }

    public String getLabel() {
        return mLabel;
    }
}
