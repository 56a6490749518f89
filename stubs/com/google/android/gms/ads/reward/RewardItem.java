// Stand-in for the Google Mobile Ads SDK's RewardItem (an ad service, not rebuilt): the reward of a rewarded video.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
