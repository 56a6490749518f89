// Stand-in for the Millennial Media SDK's InlineAd (an ad service, not rebuilt): fills its container with a
// placeholder banner.
package com.millennialmedia;

import android.view.ViewGroup;

import standin.AdStandIn;

public class InlineAd {
    public interface InlineListener {
        void onRequestSucceeded(InlineAd inlineAd);

        void onRequestFailed(InlineAd inlineAd, InlineErrorStatus errorStatus);

        void onClicked(InlineAd inlineAd);

        void onResize(InlineAd inlineAd, int width, int height);

        void onResized(InlineAd inlineAd, int width, int height, boolean toOriginalSize);

        void onExpanded(InlineAd inlineAd);

        void onCollapsed(InlineAd inlineAd);

        void onAdLeftApplication(InlineAd inlineAd);
    }

    public static class InlineErrorStatus {
        private final String mDescription;

        InlineErrorStatus(String description) {
            mDescription = description;
        }

        @Override
        public String toString() {
            return mDescription;
        }
    }

    public static class AdSize {
        public static final AdSize BANNER = new AdSize();
        public static final AdSize LEADERBOARD = new AdSize();

        private AdSize() {
        }
    }

    public static class InlineAdMetadata {
        public void setKeywords(String keywords) {
        }

        public void setAdSize(AdSize adSize) {
        }
    }

    private final String mPlacementId;
    private final ViewGroup mContainer;
    private InlineListener mListener;

    private InlineAd(String placementId, ViewGroup container) {
        mPlacementId = placementId;
        mContainer = container;
    }

    public static InlineAd createInstance(String placementId, ViewGroup container) throws MMException {
        return new InlineAd(placementId, container);
    }

    public void setListener(InlineListener listener) {
        mListener = listener;
    }

    /**
     * The metadata is ignored here, so keywords and ad size do not change the placeholder banner,
     * while the Millennial Media SDK sends them with the ad request.
     */
    public void request(InlineAdMetadata metadata) {
        AdStandIn.load(mPlacementId, () -> {
            AdStandIn.fillBanner(mContainer, "Millennial Media", () -> {
                if (mListener != null) {
                    mListener.onClicked(this);
                }
            });
            if (mListener != null) {
                mListener.onRequestSucceeded(this);
            }
        }, () -> {
            if (mListener != null) {
                mListener.onRequestFailed(this, new InlineErrorStatus("No fill"));
            }
        });
    }
}
