// Stand-in for the Yandex Mobile Ads SDK's AdView (an ad service, not rebuilt): the banner, sized by its AdSize.
package com.yandex.mobile.ads;

import android.content.Context;
import android.widget.FrameLayout;

import standin.AdStandIn;

public final class AdView extends FrameLayout {
    private String mBlockId;
    private AdSize mAdSize = AdSize.BANNER_320x50;
    private AdEventListener mListener;

    public AdView(Context context) {
        super(context);
    }

    public void setBlockId(String blockId) {
        mBlockId = blockId;
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public void setAdEventListener(AdEventListener listener) {
        mListener = listener;
    }

    public void loadAd(AdRequest request) {
        AdStandIn.load(mBlockId, () -> {
            AdStandIn.fillBanner(this, "Yandex", () -> {
                if (mListener != null) {
                    mListener.onAdOpened();
                }
            });
            if (mListener != null) {
                mListener.onAdLoaded();
            }
        }, () -> {
            if (mListener != null) {
                mListener.onAdFailedToLoad(AdRequestError.NO_FILL);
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
