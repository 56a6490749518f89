// Stand-in for the AerServ SDK's AerServInterstitial (an ad service, not rebuilt): a placeholder full-screen ad,
// preloaded when it is made; closing it reports the placement's virtual-currency reward.
package com.aerserv.sdk;

import standin.AdStandIn;

public class AerServInterstitial {
    private final AerServConfig mConfig;
    private boolean mReady;

    public AerServInterstitial(AerServConfig config) {
        mConfig = config;
        AdStandIn.load(config.mPlc, () -> {
            mReady = true;
            config.fire(AerServEvent.PRELOAD_READY);
        }, () -> config.fire(AerServEvent.AD_FAILED));
    }

    public void show() {
        if (!mReady) {
            return;
        }
        mReady = false;
        AdStandIn.showFullScreen(mConfig.mContext, "AerServ", () -> mConfig.fire(AerServEvent.AD_IMPRESSION),
                () -> mConfig.fire(AerServEvent.AD_CLICKED), () -> {
                    mConfig.fire(AerServEvent.VC_REWARDED);
                    mConfig.fire(AerServEvent.AD_DISMISSED);
                });
    }

    public void kill() {
        mReady = false;
        mConfig.setEventListener(null);
    }
}
