// Stand-in for the YouAppi SDK's YouAPPi (an ad service, not rebuilt): init keeps the context the ads show in.
package com.youappi.sdk;

import android.content.Context;

import com.youappi.sdk.ads.YARewardedVideoAd;

public final class YouAPPi {
    private static final YouAPPi sInstance = new YouAPPi();
    private Context context;

    private YouAPPi() {
    }

    public static String getVersionStr() {
        return "4.0.0";
    }

    public static void init(Context context, String accessToken, boolean gdprConsent) {
        sInstance.context = context;
    }

    public static YouAPPi getInstance() {
        return sInstance;
    }

    public YARewardedVideoAd rewardedVideoAd(String placementId) {
        return new YARewardedVideoAd(context, placementId);
    }
}
