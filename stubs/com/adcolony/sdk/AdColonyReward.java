// Stand-in for the AdColony SDK's AdColonyReward (an ad service, not rebuilt): a reward for a watched ad.
package com.adcolony.sdk;

public class AdColonyReward {
    AdColonyReward() {
    }

    public boolean success() {
        return true;
    }
}
