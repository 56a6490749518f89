// Stand-in for the AdColony SDK's AdColonyRewardListener (an ad service, not rebuilt).
package com.adcolony.sdk;

public interface AdColonyRewardListener {
    void onReward(AdColonyReward reward);
}
