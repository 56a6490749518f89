// Stand-in for the Google Mobile Ads SDK's BaseAdView (an ad service, not rebuilt): the banner that AdView and
// PublisherAdView share, sized by its AdSize.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

import standin.AdStandIn;

/**
 * load never checks that an ad unit id was set, whereas the SDK's loadAd throws
 * IllegalStateException when it is missing.
 */
public abstract class BaseAdView extends FrameLayout {
    static final int ERROR_CODE_NO_FILL = 3;

    private final String mNetwork;
    private AdListener mAdListener;
    private AdSize mAdSize = AdSize.BANNER;
    private String mAdUnitId;

    protected BaseAdView(Context context, String network) {
        super(context);
        mNetwork = network;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    protected void setSize(AdSize adSize) {
        mAdSize = adSize;
    }

    protected void load() {
        AdStandIn.load(mAdUnitId, () -> {
            AdStandIn.fillBanner(this, mNetwork, () -> {
                if (mAdListener != null) {
                    mAdListener.onAdOpened();
                    mAdListener.onAdLeftApplication();
                }
            });
            if (mAdListener != null) {
                mAdListener.onAdLoaded();
            }
        }, () -> {
            if (mAdListener != null) {
                mAdListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        super.onMeasure(MeasureSpec.makeMeasureSpec((int) (mAdSize.width * density), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) (mAdSize.height * density), MeasureSpec.EXACTLY));
    }
}
