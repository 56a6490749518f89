// Stand-in for the AerServ SDK's AerServBanner (an ad service, not rebuilt): a banner view showing a placeholder.
package com.aerserv.sdk;

import android.content.Context;
import android.widget.FrameLayout;

import com.aerserv.sdk.model.Placement;

import standin.AdStandIn;

public class AerServBanner extends FrameLayout implements AerServAd {
    private AerServConfig mConfig;
    private Placement mPlacement;

    public AerServBanner(Context context) {
        super(context);
    }

    public AerServBanner configure(AerServConfig config) {
        mConfig = config;
        return this;
    }

    public void show() {
        AerServConfig config = mConfig;
        AdStandIn.load(config.mPlc, () -> {
            AdStandIn.fillBanner(this, "AerServ", () -> config.fire(AerServEvent.AD_CLICKED));
            config.fire(AerServEvent.AD_LOADED);
        }, () -> config.fire(AerServEvent.AD_FAILED));
    }

    /**
     * Empty here, while the SDK pauses and resumes the banner's refresh with pause and play.
     */
    public void pause() {
    }

    public void play() {
    }

    public void kill() {
        if (mConfig != null) {
            mConfig.setEventListener(null);
        }
        removeAllViews();
    }
}
