// Stand-in for the Google Mobile Ads SDK's MobileAds (an ad service, not rebuilt): start-up and the rewarded video ad.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import standin.AdStandIn;

/**
 * initialize ignores its arguments and starts nothing, unlike the SDK, which starts itself there.
 */
public final class MobileAds {
    private static Rewarded sRewardedVideoAd;

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }

    /** One rewarded video ad for the app, as in the SDK; it shows over the context of the latest call. */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (sRewardedVideoAd == null) {
            sRewardedVideoAd = new Rewarded();
        }
        sRewardedVideoAd.mContext = context;
        return sRewardedVideoAd;
    }

    private static final class Rewarded implements RewardedVideoAd {
        private Context mContext;
        private RewardedVideoAdListener mListener;
        private boolean mLoaded;

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            mListener = listener;
        }

        @Override
        public void loadAd(String adUnitId, AdRequest request) {
            AdStandIn.load(adUnitId, () -> {
                mLoaded = true;
                if (mListener != null) {
                    mListener.onRewardedVideoAdLoaded();
                }
            }, () -> {
                if (mListener != null) {
                    mListener.onRewardedVideoAdFailedToLoad(BaseAdView.ERROR_CODE_NO_FILL);
                }
            });
        }

        @Override
        public boolean isLoaded() {
            return mLoaded;
        }

        @Override
        public void show() {
            if (!mLoaded) {
                return;
            }
            AdStandIn.showFullScreen(mContext, "AdMob", () -> {
                if (mListener != null) {
                    mListener.onRewardedVideoAdOpened();
                    mListener.onRewardedVideoStarted();
                }
            }, () -> {
                if (mListener != null) {
                    mListener.onRewardedVideoAdLeftApplication();
                }
            }, () -> {
                // Completion and reward both fire on dismissal, always, unlike the SDK, which
                // rewards only once the user has watched enough of the video.
                mLoaded = false;
                if (mListener != null) {
                    mListener.onRewardedVideoCompleted();
                    mListener.onRewarded(new RewardItem() {
                    });
                    mListener.onRewardedVideoAdClosed();
                }
            });
        }
    }
}
