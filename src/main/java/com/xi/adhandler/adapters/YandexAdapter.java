/*
 * Connects the ad handler to the Yandex Mobile Ads SDK for banner and interstitial ads, and
 * activates Yandex Metrica in onCreate from the settings' param2. Each load call creates a new
 * AdView or InterstitialAd, uses param1 as the block id, attaches a listener that forwards SDK
 * events to the base class handle* methods, and starts the request. showInterstitialAd and
 * isInterstitialAdLoaded act on the interstitial kept from the last load. releaseAd detaches both
 * listeners and drops the references.
 */
package com.xi.adhandler.adapters;

import android.app.Activity;

import com.xi.adhandler.AdAdapter;
import com.xi.adhandler.obj.AdNetworkSettings;
import com.xi.adhandler.util.XILog;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;
import com.yandex.mobile.ads.AdEventListener;
import com.yandex.mobile.ads.AdRequest;
import com.yandex.mobile.ads.AdRequestError;
import com.yandex.mobile.ads.AdSize;
import com.yandex.mobile.ads.AdView;
import com.yandex.mobile.ads.InterstitialAd;
import com.yandex.mobile.ads.InterstitialEventListener;
import com.yandex.mobile.ads.MobileAds;

/**
 * Yandex adapter.
 */
public final class YandexAdapter extends AdAdapter {
    public static final String SDK_NAME            = "Yandex";
    public static final String SDK_CLASS_NAME      = "com.yandex.mobile.ads.AdView";
    private static final String TAG                = "YandexAdapter";

    private AdView mAdView = null;
    private InterstitialAd mInterstitialAd = null;

    public YandexAdapter(AdNetworkSettings networkSettings, Activity activity) {
        super(networkSettings, activity);
    }

    @Override
    public String getSdkVersion() {
        return MobileAds.getLibraryVersion();
    }

    @Override
    public int getSupportedNetworkTypes() {
        return 3;
    }

    @Override
    public void onCreate(Activity activity, AdNetworkSettings networkSettings) {
        // Enable logging
        MobileAds.enableLogging(XILog.sdkLogEnabled());

        // Metrica is built from param2 as the newConfigBuilder argument, whereas the ad loads
        // below use param1 as the block id.
        YandexMetrica.activate(activity, YandexMetricaConfig.newConfigBuilder(networkSettings.param2).build());
        // Auto tracking is registered on the Application rather than on the activity passed in.
        YandexMetrica.enableActivityAutoTracking(activity.getApplication());
    }

    @Override
    public boolean loadBannerAd(Activity activity) {
        final AdNetworkSettings networkSettings = getNetworkSettings();
        // init and prepare banner ad
        mAdView = new AdView(activity);
        mAdView.setLayoutParams(getBannerLayoutParams());
        mAdView.setBlockId(networkSettings.param1);
        // The size is chosen on each load: 728x90 when isTablet() is true, otherwise 320x50.
        mAdView.setAdSize(isTablet() ? AdSize.BANNER_728x90 : AdSize.BANNER_320x50);
        // set the ad listener for banner ad
        mAdView.setAdEventListener(new AdEventListener.SimpleAdEventListener() {
            @Override
            public void onAdFailedToLoad(AdRequestError error) {
                // The description and the numeric code are only logged; the base class gets no
                // error details.
                XILog.w(TAG, "onAdFailedToLoad " + error.getDescription() + " " + error.getCode());
                handleAdLoadFailed();
            }

            @Override
            public void onAdLoaded() {
                XILog.d(TAG, "onAdLoaded");
                // The banner view itself is passed to handleAdLoaded, whereas the interstitial
                // load below passes nothing.
                handleAdLoaded(mAdView);
            }

            @Override
            public void onAdOpened() {
                XILog.d(TAG, "onAdOpened");
                // Opening the ad counts as a click; leaving the application is only logged.
                handleAdClicked();
            }

            @Override
            public void onAdLeftApplication() {
                XILog.d(TAG, "onAdLeftApplication");
            }

            @Override
            public void onAdClosed() {
                XILog.d(TAG, "onAdClosed");
                handleAdClosed();
            }

        });

        // Create an ad request.
        final AdRequest adRequest = new AdRequest.Builder().build();
        // Load ad for banner
        mAdView.loadAd(adRequest);
        return true;
    }

    @Override
    public boolean loadInterstitialAd(Activity activity) {
        final AdNetworkSettings networkSettings = getNetworkSettings();
        // A new InterstitialAd replaces the previous reference on each load.
        mInterstitialAd = new InterstitialAd(activity);
        mInterstitialAd.setBlockId(networkSettings.param1);
        final AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.setInterstitialEventListener(new InterstitialEventListener.SimpleInterstitialEventListener() {

            @Override
            public void onInterstitialLoaded() {
                XILog.d(TAG, "Interstitial onInterstitialLoaded");
                handleAdLoaded();
            }

            @Override
            public void onInterstitialFailedToLoad(AdRequestError error) {
                XILog.w(TAG, "Interstitial onInterstitialFailedToLoad " + error.getDescription() + " " + error.getCode());
                handleAdLoadFailed();
            }

            // Only the shown and dismissed events drive the base class; opened, closed and
            // left-application are only logged.
            @Override
            public void onAdOpened() {
                XILog.d(TAG, "Interstitial onAdOpened");
            }

            @Override
            public void onInterstitialShown() {
                XILog.d(TAG, "Interstitial onInterstitialShown");
                handleAdShown();
            }

            @Override
            public void onInterstitialDismissed() {
                XILog.d(TAG, "Interstitial onInterstitialDismissed");
                handleAdClosed();
            }

            // Closing is reported through onInterstitialDismissed; this callback only logs.
            @Override
            public void onAdClosed() {
                XILog.d(TAG, "Interstitial onAdClosed");
            }

            @Override
            public void onAdLeftApplication() {
                XILog.d(TAG, "Interstitial onAdLeftApplication");
            }
        });
        mInterstitialAd.loadAd(adRequest);
        return true;
    }

    @Override
    public boolean showInterstitialAd(Activity activity) {
        // Precondition: loadInterstitialAd must have run since the last releaseAd, otherwise
        // mInterstitialAd is null and this throws NullPointerException.
        mInterstitialAd.show();
        return true;
    }

    @Override
    public boolean isInterstitialAdLoaded() {
        // The null check covers the state before any load and after releaseAd.
        return mInterstitialAd != null && mInterstitialAd.isLoaded();
    }

    @Override
    public void releaseAd() {
        // Listeners are cleared before the references are dropped, so these SDK objects no longer
        // forward events to this adapter's handlers.
        if (null != mInterstitialAd) {
            mInterstitialAd.setInterstitialEventListener(null);
            mInterstitialAd = null;
        }
        if (null != mAdView) {
            mAdView.setAdEventListener(null);
            mAdView = null;
        }
    }
}
