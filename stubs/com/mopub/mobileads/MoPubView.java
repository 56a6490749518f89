// Stand-in for the MoPub SDK's MoPubView (an ad service, not rebuilt): a banner view showing a placeholder.
package com.mopub.mobileads;

import android.content.Context;
import android.location.Location;
import android.widget.FrameLayout;

import standin.AdStandIn;

public class MoPubView extends FrameLayout {
    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    private String mAdUnitId;
    private BannerAdListener mListener;

    public MoPubView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    /**
     * Location here and the keywords and autorefresh setters below do nothing in this stub, while
     * in MoPub location and keywords target the ad request and autorefresh decides whether the
     * banner reloads on a timer.
     */
    public void setLocation(Location location) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        mListener = listener;
    }

    public void setKeywords(String keywords) {
    }

    public void setAutorefreshEnabled(boolean enabled) {
    }

    public void loadAd() {
        AdStandIn.load(mAdUnitId, () -> {
            AdStandIn.fillBanner(this, "MoPub", () -> {
                if (mListener != null) {
                    mListener.onBannerClicked(this);
                }
            });
            if (mListener != null) {
                mListener.onBannerLoaded(this);
            }
        }, () -> {
            if (mListener != null) {
                mListener.onBannerFailed(this, MoPubErrorCode.NO_FILL);
            }
        });
    }

    public void destroy() {
        mListener = null;
        removeAllViews();
    }
}
