// Stand-in for the MoPub SDK's RewardedMraidActivity (an ad service, not rebuilt): a rewarded MRAID ad's activity.
package com.mopub.mobileads;

public class RewardedMraidActivity extends MraidActivity {
}
