/*
 * Connects the ad handler to the Ximad SDK for banners and interstitials. A single static
 * AdInterstitial is shared by every adapter instance: onCreate initializes it with the screen
 * size, loadInterstitialAd and showInterstitialAd give it this instance's listener and ad type,
 * and releaseAd clears its listener. Each loadBannerAd call builds a new banner with auto refresh
 * turned off. Callbacks from both ad kinds are forwarded to the base class handle* methods. The
 * constructor picks the cross-promo interstitial type when the settings id is 525; otherwise the
 * Ximad type stays.
 */
package com.xi.adhandler.adapters;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

import com.xi.ad.banner.AdBanner;
import com.xi.ad.banner.IAdListener;
import com.xi.ad.interstitial.AdInterstitial;
import com.xi.ad.interstitial.IAdIListener;
import com.xi.ad.utils.AdLog;
import com.xi.ad.utils.AdUtils;
import com.xi.adhandler.AdAdapter;
import com.xi.adhandler.AdHandler;
import com.xi.adhandler.obj.AdNetworkSettings;
import com.xi.adhandler.obj.Gender;
import com.xi.adhandler.util.XIDevice;
import com.xi.adhandler.util.XILog;

/**
 * Ximad adapter.
 *
 */
public final class XimadAdapter extends AdAdapter {
    public static final String CROSSPROMO_SDK_NAME = "XimadCP";
    public static final String OPENRTB_SDK_NAME    = "XimadORtb";
    public static final String SDK_NAME            = "Ximad";
    public static final String SDK_CLASS_NAME      = "com.xi.ad.banner.AdBanner";
    private static final String TAG                = "XimadAdapter";

    // interstitial is shared by all adapter instances.
    private static AdInterstitial sInterstitial = AdInterstitial.getInstance();

    private AdBanner mAdBanner         = null;
    /**
     * Interstitial type passed to the shared instance on every load and show; it stays XIMAD
     * unless the constructor sees settings id 525.
     */
    AdInterstitial.AdType mAdType = AdInterstitial.AdType.XIMAD;

    /**
     * One listener per adapter that maps interstitial callbacks onto the base class handlers;
     * several adapters can install their own listener on the same static interstitial.
     */
    private IAdIListener iAdIListener = new IAdIListener() {
        @Override
        public void onAdFailedToLoad() {
            XILog.w(TAG, "onAdFailedToLoad");
            handleAdLoadFailed();
        }

        @Override
        public void onAdDidLoad() {
            XILog.d(TAG, "onAdDidLoad");
            handleAdLoaded();
        }

        @Override
        public void onAdClosed() {
            XILog.d(TAG, "onAdClosed");
            handleAdClosed();
        }

        @Override
        public void onAdClicked() {
            XILog.d(TAG, "onAdClicked");
            handleAdClicked();
        }

        @Override
        public void onAdDisplayed() {
            XILog.d(TAG, "onAdDisplayed");
            handleAdShown();
        }
    };

    public XimadAdapter(AdNetworkSettings networkSettings, Activity activity) {
        super(networkSettings, activity);
        // network id 525 is the cross promo network
        if (null != networkSettings && networkSettings.id == 525) {
            mAdType = AdInterstitial.AdType.CROSSPROMO;
        }
    }

    @Override
    public String getSdkVersion() {
        return AdUtils.getVersion();
    }

    @Override
    public int getSupportedNetworkTypes() {
        return 3;
    }

    @Override
    public void onCreate(Activity activity, AdNetworkSettings networkSettings) {
        // init interstitial once XIMAD network is initialized.
        final Point size = XIDevice.getScreenSize(activity);
        // Every onCreate call re-initializes the same static interstitial, because nothing checks
        // whether it was set up already; the width and height come from the device screen size.
        sInterstitial.init(activity, AdHandler.getAppShortName(), AdHandler.getPlatform(), size.x, size.y);
        AdUtils.setLibVersion(AdHandler.getVersion());
        AdUtils.setDeviceId(getDeviceId());
        AdLog.enable(true);
    }

    @Override
    public boolean loadBannerAd(Activity activity) {
        try {
            final AdNetworkSettings networkSettings = getNetworkSettings();
            final int color = AdHandler.getTextColor();
            final int responseType = 1;
            final int age = 0;
            final String flags = getDeviceId();
            // The device id goes in as the flags argument, alongside a fixed age of 0, unknown
            // gender and networkSettings.location as given.
            mAdBanner = new AdBanner(activity, AdHandler.getAppShortName(), AdHandler.getPlatform(), flags,
                    getBannerWidth(), getBannerHeight(), color, responseType, age, Gender.UNKNOWN.getGenderString(), networkSettings.location, false);
            mAdBanner.setLayoutParams(getBannerLayoutParams());
            // disable auto refresh
            mAdBanner.setAutoRefresh(false);
            // network id 510 is the OpenRTB network
            if (networkId() == 510) {
                mAdBanner.setIsOpenRtb(true);
            } else {
                //make sure it is reseted.
                mAdBanner.setIsOpenRtb(false);
            }
        }
        catch (IllegalArgumentException e) {
            XILog.w(TAG, "Error", e);
            handleAdLoadFailed();
            return true;
        }

        // The listener is attached after the try block, so it is only set on a banner that was
        // built without an exception.
        mAdBanner.setAdListener(new IAdListener() {
            @Override
            public void onAdFailedToLoad(AdBanner xiBanner) {
                XILog.w(TAG, "onAdFailedToLoad");
                String response_url = xiBanner.getResponseUrl();
                XILog.d(TAG, "Network: XIMAD Server failure" + "\n\nUser Agent: " + xiBanner.getUserAgent() +
                        "\n\nResponse URL: " + response_url + "\n\n");
                handleAdLoadFailed();
            }

            @Override
            public void onAdDidLoad(AdBanner xiBanner) {
                XILog.d(TAG, "onAdDidLoad");
                XILog.d(TAG, "User Agent: " + xiBanner.getUserAgent() +
                        "\n\nResponse URL: " + xiBanner.getResponseUrl() +
                        "\n\nXILog  XIMAD Server: " + xiBanner.getXimadAd() + "\n\n");
                // Detaches the listener once an ad arrives, so later closed or clicked callbacks
                // from this banner are no longer forwarded.
                mAdBanner.setAdListener(null);
                xiBanner.setVisibility(View.VISIBLE);
                // The view's tag carries getFakeNetwork(), set before the view is handed to
                // handleAdLoaded.
                xiBanner.setTag(xiBanner.getFakeNetwork());
                handleAdLoaded(xiBanner);
            }

            @Override
            public void onAdClosed() {
                XILog.d(TAG, "onAdClosed");
                handleAdClosed();
            }

            @Override
            public void onAdClicked() {
                XILog.d(TAG, "onAdClicked");
                handleAdClicked();
            }
        });

        mAdBanner.loadAd();
        return true;
    }

    @Override
    public boolean loadInterstitialAd(Activity activity) {
        sInterstitial.load(activity, mAdType, param1(), param2(), iAdIListener);
        return true;
    }

    @Override
    public boolean showInterstitialAd(Activity activity) {
        // The listener is set again here because a load from another Ximad adapter replaces it on
        // the shared interstitial.
        sInterstitial.setListener(iAdIListener);
        sInterstitial.show(activity, mAdType);
        return true;
    }

    @Override
    public void releaseAd() {
        // Clears the shared interstitial's listener, whichever adapter installed it, then drops
        // the banner after detaching its callbacks.
        sInterstitial.setListener(null);
        if (null != mAdBanner) {
            mAdBanner.setAdListener(null);
            mAdBanner = null;
        }
    }
}
