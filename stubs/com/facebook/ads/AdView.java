// Stand-in for the Facebook Audience Network SDK's AdView (an ad service, not rebuilt): a full-width banner.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

import standin.AdStandIn;

/**
 * Unlike the Audience Network banner, which calls onLoggingImpression once its ad is seen, this
 * stub never calls it for a banner.
 */
public final class AdView extends FrameLayout implements Ad {
    private final String mPlacementId;
    private final AdSize mAdSize;
    private AdListener mAdListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        mPlacementId = placementId;
        mAdSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void loadAd() {
        AdStandIn.load(mPlacementId, () -> {
            AdStandIn.fillBanner(this, "Audience Network", () -> {
                if (mAdListener != null) {
                    mAdListener.onAdClicked(this);
                }
            });
            if (mAdListener != null) {
                mAdListener.onAdLoaded(this);
            }
        }, () -> {
            if (mAdListener != null) {
                mAdListener.onError(this, AdError.NO_FILL);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) (mAdSize.height * getResources().getDisplayMetrics().density),
                        MeasureSpec.EXACTLY));
    }

    public void destroy() {
        mAdListener = null;
        removeAllViews();
    }
}
