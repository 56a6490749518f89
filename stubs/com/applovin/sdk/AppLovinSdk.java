// Stand-in for the AppLovin SDK's AppLovinSdk (an ad service, not rebuilt): init, the shared instance, its ad service.
package com.applovin.sdk;

import android.content.Context;

import standin.AdStandIn;

public class AppLovinSdk {
    public static final String VERSION = "9.4.2";
    private static final int NO_FILL = 204;

    private static final AppLovinSdk sInstance = new AppLovinSdk();

    private final AppLovinAdService mAdService = (zoneId, listener) -> AdStandIn.load(zoneId,
            () -> listener.adReceived(new AppLovinAd() {
            }), () -> listener.failedToReceiveAd(NO_FILL));

    private AppLovinSdk() {
    }

    public static void initializeSdk(Context context) {
    }

    public static AppLovinSdk getInstance(Context context) {
        return sInstance;
    }

    public AppLovinAdService getAdService() {
        return mAdService;
    }
}
