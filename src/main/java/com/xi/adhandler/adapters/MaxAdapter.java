/*
 * Connects the MaxAds SDK to the AdAdapter lifecycle. onCreate initializes the SDK once;
 * loadBannerAd and loadInterstitialAd then build SDK objects, request them with param1(), and
 * attach listeners that pass load, failure, click, show and close events to the inherited handle*
 * methods. The two fields keep the latest banner view and interstitial so that showInterstitialAd
 * can display the interstitial and releaseAd can destroy both.
 */
package com.xi.adhandler.adapters;

import android.app.Activity;

import com.xi.adhandler.AdAdapter;
import com.xi.adhandler.AdHandler;
import com.xi.adhandler.obj.AdNetworkSettings;
import com.xi.adhandler.util.XILog;

import io.maxads.ads.BuildConfig;
import io.maxads.ads.banner.view.MaxBannerAdView;
import io.maxads.ads.base.MaxAds;
import io.maxads.ads.interstitial.MaxInterstitial;

public final class MaxAdapter extends AdAdapter {
    @SuppressWarnings("unused")
    private static final String TAG = "MaxAdapter";

    public static final String SDK_NAME = "MaxAds";

    public static final String SDK_CLASS_NAME = "io.maxads.ads.base.MaxAds";

    private MaxBannerAdView mMaxBannerAdView;
    private MaxInterstitial mMaxInterstitial;

    @Override
    public String getSdkVersion() {
        // The version is read through readStaticString from the SDK's BuildConfig VERSION_NAME
        // field.
        return (readStaticString(BuildConfig.class, "VERSION_NAME"));
    }

    @Override
    public int getMinOsVersion() {
        return 16;
    }

    @Override
    public int getSupportedNetworkTypes() {
        return 3;
    }

    public MaxAdapter(AdNetworkSettings newNetworkSettings, Activity activity) {
        super(newNetworkSettings, activity);
    }

    @Override
    public void onCreate(Activity activity, AdNetworkSettings networkSettings) {
        // The consent flag is the inverse of shouldRestrictDataCollection, so restricted data
        // collection initializes the SDK with false.
        MaxAds.initialize(activity.getApplication(), !AdHandler.shouldRestrictDataCollection());
    }

    @Override
    public boolean loadBannerAd(Activity activity) {
        // On tablets no view is created or requested, and the failure is reported at once.
        if (isTablet()) {       // no banner is requested on tablets
            handleAdLoadFailed();
            return true;
        }

        mMaxBannerAdView = new MaxBannerAdView(activity);
        mMaxBannerAdView.setLayoutParams(getBannerLayoutParams());
        // With the SDK's own refresh turned off, a new banner comes only from another loadBannerAd
        // call.
        mMaxBannerAdView.disableAutoRefresh(true);
        mMaxBannerAdView.setListener(new MaxBannerAdView.Listener() {
            @Override
            public void onBannerLoaded(MaxBannerAdView maxBannerAdView) {
                XILog.d(TAG, "onBannerLoaded");
                // The loaded view itself is passed to handleAdLoaded, unlike the interstitial
                // path, which calls handleAdLoaded with no argument.
                handleAdLoaded(maxBannerAdView);
            }

            @Override
            public void onBannerClicked(MaxBannerAdView maxBannerAdView) {
                XILog.d(TAG, "onBannerClicked");
                handleAdClicked();
            }

            @Override
            public void onBannerError(MaxBannerAdView maxBannerAdView) {
                XILog.w(TAG, "onBannerError");
                handleAdLoadFailed();
            }
        });
        // Banner and interstitial requests use the same param1() value.
        mMaxBannerAdView.load(param1());
        return true;
    }

    @Override
    public boolean loadInterstitialAd(Activity activity) {
        // Each call creates a new interstitial and stores it in the field, so showInterstitialAd
        // and releaseAd act on the latest one.
        mMaxInterstitial = new MaxInterstitial(activity);
        mMaxInterstitial.setListener(new MaxInterstitial.Listener() {
            @Override
            public void onInterstitialLoaded(MaxInterstitial maxInterstitial) {
                XILog.d(TAG, "onInterstitialLoaded");
                handleAdLoaded();
            }

            @Override
            public void onInterstitialFailedToLoad(MaxInterstitial maxInterstitial) {
                XILog.d(TAG, "onInterstitialFailedToLoad");
                handleAdLoadFailed();
            }

            @Override
            public void onInterstitialShown(MaxInterstitial maxInterstitial) {
                XILog.d(TAG, "onInterstitialShown");
                handleAdShown();
            }

            @Override
            public void onInterstitialClicked(MaxInterstitial maxInterstitial) {
                XILog.d(TAG, "onInterstitialClicked");
                handleAdClicked();
            }

            @Override
            public void onInterstitialDismissed(MaxInterstitial maxInterstitial) {
                XILog.d(TAG, "onInterstitialDismissed");
                handleAdClosed();
            }

            @Override
            public void onInterstitialDidExpire(MaxInterstitial maxInterstitial) {
                // Expiry is only logged and does not notify the handler.
                XILog.d(TAG, "onInterstitialDidExpire");
            }

            @Override
            public void onInterstitialError(MaxInterstitial maxInterstitial) {
                // Errors here are only logged, while load failures go to
                // onInterstitialFailedToLoad.
                XILog.w(TAG, "onInterstitialError");
            }
        });
        mMaxInterstitial.load(param1());
        return true;
    }

    @Override
    public boolean showInterstitialAd(Activity activity) {
        // The field is used without a null check, so loadInterstitialAd must have run first.
        mMaxInterstitial.show();
        return true;
    }

    @Override
    public void releaseAd() {
        // Each object is destroyed and then set to null, so calling releaseAd again, or before
        // anything was loaded, does nothing.
        if (mMaxBannerAdView != null) {
            mMaxBannerAdView.destroy();
            mMaxBannerAdView = null;
        }

        if (mMaxInterstitial != null) {
            mMaxInterstitial.destroy();
            mMaxInterstitial = null;
        }
    }
}
