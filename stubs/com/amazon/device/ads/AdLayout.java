// Stand-in for the Amazon Mobile Ads SDK's AdLayout (an ad service, not rebuilt): a banner view showing a placeholder.
package com.amazon.device.ads;

import android.content.Context;
import android.widget.FrameLayout;

import standin.AdStandIn;

public class AdLayout extends FrameLayout implements Ad {
    private AdListener mListener;

    public AdLayout(Context context, AdSize adSize) {
        super(context);
    }

    public void setListener(AdListener listener) {
        mListener = listener;
    }

    public boolean loadAd(AdTargetingOptions options) {
        AdStandIn.load(AdRegistration.sAppKey, () -> {
            AdStandIn.fillBanner(this, "Amazon", () -> {
            });
            if (mListener != null) {
                mListener.onAdLoaded(this, new AdProperties());
            }
        }, () -> {
            if (mListener != null) {
                mListener.onAdFailedToLoad(this, new AdError("No fill"));
            }
        });
        // Always true here; the SDK returns false when the load cannot start.
        return true;
    }

    public void destroy() {
        mListener = null;
        removeAllViews();
    }
}
