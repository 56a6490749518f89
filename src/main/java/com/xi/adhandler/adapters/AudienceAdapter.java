/*
 * Connects the com.facebook.ads SDK to the AdAdapter contract for banner, interstitial and
 * rewarded ads. Each load method builds a fresh SDK ad object, attaches a listener and starts
 * loading. The listener turns SDK callbacks into the base class handleAdLoaded,
 * handleAdLoadFailed, handleAdShown, handleAdClicked, handleAdClosed and handleAdRewarded hooks.
 * The three fields hold the current ad objects, and the show and isLoaded methods read them, so a
 * load must come before a show. releaseAd detaches listeners, then destroys and nulls every held
 * object, so another load is needed after it.
 */
package com.xi.adhandler.adapters;

import android.app.Activity;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.BuildConfig;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.xi.adhandler.AdAdapter;
import com.xi.adhandler.obj.AdNetworkSettings;
import com.xi.adhandler.util.XILog;

public final class AudienceAdapter extends AdAdapter {

    private static final String TAG = "AudienceAdapter";

    /**
     * Banner from the latest loadBannerAd; set back to null by releaseAd.
     */
    private AdView mAdBannerView = null;

    /**
     * Each of these is replaced by its load method and read by the matching show and isLoaded
     * methods.
     */
    private InterstitialAd mInterstitialAd = null;
    private RewardedVideoAd mRewardedVideoAd = null;

    public AudienceAdapter(AdNetworkSettings networkSettings, Activity activity) {
        super(networkSettings, activity);
    }

    @Override
    public String getSdkVersion() {
        // Reads the VERSION_NAME static field of the SDK's BuildConfig through the base class
        // helper readStaticString.
        return readStaticString(BuildConfig.class, "VERSION_NAME");
    }

    @Override
    public int getSupportedNetworkTypes() {
        // banner, interstitial and rewarded
        return 7;
    }

    @Override
    public boolean loadBannerAd(Activity activity) {
        AdNetworkSettings settings = getNetworkSettings();
        try {
            // The placement id comes from settings.param1, and the height is chosen by device: 90
            // on tablets, 50 otherwise.
            mAdBannerView = new AdView(activity, settings.param1,
                    isTablet() ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50);
            mAdBannerView.setLayoutParams(getBannerLayoutParams());
            // the banner is handed over wrapped in a LinearLayout
            final LinearLayout linearLayout = new LinearLayout(activity);
            linearLayout.addView(mAdBannerView);

            mAdBannerView.loadAd();
            // When the banner loads, the wrapping LinearLayout is passed to handleAdLoaded rather
            // than the bare AdView, so callers receive the container.
            mAdBannerView.setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    XILog.w(TAG, "onError " + adError.toString());
                    handleAdLoadFailed();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    XILog.d(TAG, "onAdLoaded");
                    handleAdLoaded(linearLayout);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    XILog.d(TAG, "onAdClicked");
                    handleAdClicked();
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    XILog.d(TAG, "onLoggingImpression");
                }
            });
        } catch (Exception e) {
            // Any exception while building or loading the banner is only logged, and the method
            // still returns true, so no handleAdLoadFailed is reported for it.
            XILog.e(TAG, e.toString());
        }
        return true;
    }

    @Override
    public boolean loadInterstitialAd(Activity activity) {
        AdNetworkSettings settings = getNetworkSettings();
        // Each call creates a new interstitial and overwrites the field, so later show and
        // isLoaded calls act on this newest object.
        mInterstitialAd = new InterstitialAd(activity, settings.param1);
        mInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                XILog.d(TAG, "onInterstitialDisplayed");
                handleAdShown();
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                XILog.d(TAG, "onInterstitialDismissed");
                handleAdClosed();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                XILog.w(TAG, "Interstitial onError: "  + adError.getErrorMessage());
                handleAdLoadFailed();
            }

            @Override
            public void onAdLoaded(Ad placementAd) {
                XILog.d(TAG, "Interstitial onAdLoaded");
                handleAdLoaded();
            }

            @Override
            public void onAdClicked(Ad placementAd) {
                XILog.d(TAG, "Interstitial onAdClicked");
                handleAdClicked();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                XILog.d(TAG, "onLoggingImpression");
            }
        });
        // Loading starts only after the listener is attached.
        mInterstitialAd.loadAd();
        return true;
    }

    @Override
    public boolean showInterstitialAd(Activity activity) {
        // This requires loadInterstitialAd to have run since the last releaseAd, because
        // mInterstitialAd is used without a check. If show returns false, that is logged and false
        // is returned.
        if (!mInterstitialAd.show()) {
            XILog.w(TAG, "showInterstitialAd Failed to display Interstitial");
            return false;
        }
        return true;
    }

    @Override
    public boolean isInterstitialAdLoaded() {
        // The null check makes this return false before any load and after releaseAd.
        return mInterstitialAd != null && mInterstitialAd.isAdLoaded();
    }

    @Override
    public boolean loadRewardedVideoAd(Activity activity) {
        // The placement id comes from the base class param1() helper.
        mRewardedVideoAd = new RewardedVideoAd(activity, param1());
        mRewardedVideoAd.setAdListener(new RewardedVideoAdListener() {

            @Override
            public void onError(Ad ad, AdError error) {
                XILog.w(TAG, "onError: " + error.getErrorMessage());
                handleAdLoadFailed();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                XILog.d(TAG, "onAdLoaded");
                handleAdLoaded();
            }

            @Override
            public void onAdClicked(Ad ad) {
                XILog.d(TAG, "onAdClicked");
                handleAdClicked();
            }

            // For rewarded video, the impression callback is what reports the ad as shown.
            @Override
            public void onLoggingImpression(Ad ad) {
                XILog.d(TAG, "onLoggingImpression");
                handleAdShown();
            }

            // Completion reports the reward, and the separate close callback reports the close.
            @Override
            public void onRewardedVideoCompleted() {
                XILog.d(TAG, "onRewardedVideoCompleted");
                handleAdRewarded();
            }

            @Override
            public void onRewardedVideoClosed() {
                XILog.d(TAG, "onRewardedVideoClosed");
                handleAdClosed();
            }
        });
        mRewardedVideoAd.loadAd();
        return true;
    }

    @Override
    public boolean isRewardedVideoAdLoaded() {
        return mRewardedVideoAd != null && mRewardedVideoAd.isAdLoaded();
    }

    @Override
    public boolean showRewardedVideoAd(Activity activity) {
        // The SDK's show result is not checked and true is always returned. A prior
        // loadRewardedVideoAd is required because the field is used without a check.
        mRewardedVideoAd.show();
        return true;
    }

    @Override
    public void releaseAd() {
        // For each object, the listener is cleared before destroy so later SDK callbacks no longer
        // reach this adapter's hooks. The field is then nulled so isLoaded reports false.
        if (mInterstitialAd != null) {
            mInterstitialAd.setAdListener(null);
            mInterstitialAd.destroy();
            mInterstitialAd = null;
        }

        if (mAdBannerView != null) {
            mAdBannerView.setAdListener(null);
            mAdBannerView.destroy();
            mAdBannerView = null;
        }

        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.setAdListener(null);
            mRewardedVideoAd.destroy();
            mRewardedVideoAd = null;
        }
    }

    public static final String SDK_NAME = "Audience";
    public static final String SDK_CLASS_NAME = "com.facebook.ads.AdView";
}
