// Stand-in for the AdColony SDK's AdColony (an ad service, not rebuilt): configure, zone requests, the reward listener.
package com.adcolony.sdk;

import android.app.Activity;

import standin.AdStandIn;

public class AdColony {
    private static Activity sActivity;
    private static AdColonyRewardListener sRewardListener;

    public static void configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
        // Only the activity is kept; the options, app id and zone ids, which the SDK sets itself
        // up with, are ignored.
        sActivity = activity;
    }

    public static void requestInterstitial(String zoneId, AdColonyInterstitialListener listener,
                                           AdColonyAdOptions options) {
        AdStandIn.load(sActivity != null ? zoneId : null,
                () -> listener.onRequestFilled(new AdColonyInterstitial(sActivity, listener)),
                () -> listener.onRequestNotFilled(new AdColonyZone()));
    }

    public static void setRewardListener(AdColonyRewardListener listener) {
        sRewardListener = listener;
    }

    static AdColonyRewardListener getRewardListener() {
        return sRewardListener;
    }
}
