/*
 * Connects the Google Mobile Ads SDK's banner, interstitial and rewarded video ads to the
 * AdAdapter base class. The SDK is started with param1 when the adapter is created, and each load
 * builds a fresh AdRequest that asks for non-personalized ads whenever AdHandler says collection
 * is restricted. Banners and interstitials share one AdListener, while rewarded video gets its own
 * listener on each load; both pass events on to the base class's handleAd methods. releaseAd
 * detaches every listener and drops every reference.
 */
package com.xi.adhandler.adapters;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.xi.adhandler.AdAdapter;
import com.xi.adhandler.AdHandler;
import com.xi.adhandler.obj.AdNetworkSettings;
import com.xi.adhandler.util.XILog;

/**
 *The adapter for the AdMob ad network.
 */
public final class AdMobAdapter extends AdAdapter {
    public static final String SDK_CLASS_NAME = "com.google.android.gms.ads.AdView";
    public static final String SDK_NAME = "AdMob";
    private static final String TAG = "AdMobAdapter";
    private AdView mAdView = null;
    private InterstitialAd mInterstitialAd = null;
    private RewardedVideoAd mRewardedVideoAd = null;
    /**
     * Shared by the banner and the interstitial, so any of its callbacks may come from either one.
     */
    final AdListener adListener = new AdListener() {
        @Override
        public void onAdClosed() {
            XILog.d(TAG, getNetworkTypeString() + " onAdClosed");
            handleAdClosed();
        }
        @Override
        public void onAdFailedToLoad(int errorCode) {
            XILog.w(TAG, getNetworkTypeString() + " onAdFailedToLoad " + errorCode);
            handleAdLoadFailed();
        }
        @Override
        public void onAdLeftApplication() {
            XILog.d(TAG, getNetworkTypeString() + " onAdLeftApplication");
        }
        @Override
        public void onAdOpened() {
            XILog.d(TAG, getNetworkTypeString() + " onAdOpened");
            handleAdShown();
        }
        @Override
        public void onAdLoaded() {
            XILog.d(TAG, getNetworkTypeString() + " onAdLoaded");
            // Always passes mAdView, so an interstitial load hands the base class whatever banner
            // view is held at that moment, which is null if no banner was loaded.
            handleAdLoaded(mAdView);
        }
    };
    public AdMobAdapter(AdNetworkSettings settings, Activity context) {
        super(settings, context);
    }
    @Override
    public String getSdkVersion() {
        return "15.0.1";
    }

    @Override
    public int getSupportedNetworkTypes() {
        return 7;
    }


    @Override
    public void onCreate(Activity context, AdNetworkSettings settings) {
        // The SDK is initialized with settings.param1, the same value the banner and interstitial
        // loads use as their ad unit id.
        MobileAds.initialize(context, settings.param1);
    }

    @Override
    public boolean loadBannerAd(Activity context) {
        AdNetworkSettings settings = getNetworkSettings();
        mAdView = new AdView(context);
        mAdView.setLayoutParams(getBannerLayoutParams());
        // Tablets get the leaderboard size; all other devices get the standard banner.
        mAdView.setAdSize(isTablet()? AdSize.LEADERBOARD:AdSize.BANNER);
        mAdView.setAdUnitId(settings.param1);
        mAdView.setAdListener(adListener);
        // Built for each load, so it follows the restriction state at load time rather than at
        // creation time.
        AdRequest adRequest = buildAdRequest();
        mAdView.loadAd(adRequest);
        return true;
    }

    @Override
    public boolean loadInterstitialAd(Activity context) {
        AdNetworkSettings settings = getNetworkSettings();
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(settings.param1);
        AdRequest adRequest = buildAdRequest();
        mInterstitialAd.setAdListener(adListener);
        mInterstitialAd.loadAd(adRequest);
        return true;
    }

    private static AdRequest buildAdRequest() {
        if (AdHandler.shouldRestrictDataCollection()) {
            Bundle extras = new Bundle();
            // The "npa" extra set to "1" is the Google Mobile Ads flag that asks for
            // non-personalized ads. It is attached under the SDK's own AdMob mediation adapter
            // class, which is why that class is named in full.
            extras.putString("npa", "1");
            return new AdRequest.Builder()
                    .addNetworkExtrasBundle(com.google.ads.mediation.admob.AdMobAdapter.class, extras)
                    .build();
        }
        return new AdRequest.Builder().build();
    }

    @Override
    public boolean showInterstitialAd(Activity context) {
        // Shows whichever interstitial the last loadInterstitialAd created; callers are expected
        // to check isInterstitialAdLoaded first.
        mInterstitialAd.show();
        return true;
    }

    @Override
    public boolean isInterstitialAdLoaded() {
        return ((mInterstitialAd != null) && mInterstitialAd.isLoaded());
    }

    @Override
    public boolean loadRewardedVideoAd(Activity context) {
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        // A new listener is set on each load and replaces any earlier one, so callbacks go to the
        // most recent load.
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {

            @Override
            public void onRewardedVideoAdLoaded() {
                XILog.d(TAG,"onRewardedVideoAdLoaded");
                handleAdLoaded();
            }

            @Override
            public void onRewardedVideoAdOpened() {
                XILog.d(TAG,"onRewardedVideoAdOpened");
                handleAdShown();
            }

            @Override
            public void onRewardedVideoStarted() {
                XILog.d(TAG,"onRewardedVideoStarted");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                XILog.d(TAG,"onRewardedVideoClosed");
                handleAdClosed();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                XILog.d(TAG,"onRewarded");
                // onRewarded is the only rewarded callback that grants a reward; completion and
                // start are only logged.
                handleAdRewarded();
            }

            @Override
            public void onRewardedVideoCompleted() {
                XILog.d(TAG,"onRewardedVideoCompleted");
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                XILog.d(TAG,"onRewardedVideoAdLeftApplication");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                XILog.w(TAG,"onRewardedVideoAdFailedToLoad: " + errorCode);
                handleAdLoadFailed();
            }

        });
        // Unlike the other loads, this one takes its ad unit from param1() rather than
        // settings.param1.
        mRewardedVideoAd.loadAd(param1(),buildAdRequest());
        return true;
    }

    @Override
    public boolean isRewardedVideoAdLoaded() {
        return (mRewardedVideoAd != null) && mRewardedVideoAd.isLoaded();
    }

    @Override
    public boolean showRewardedVideoAd(Activity context) {
        mRewardedVideoAd.show();
        return true;
    }

    @Override
    public void releaseAd() {
        if (mInterstitialAd != null) {
            // Each listener is cleared before its reference is dropped, so late SDK callbacks for
            // a released ad no longer reach this adapter's handleAd methods.
            mInterstitialAd.setAdListener(null);
            mInterstitialAd = null;
        }
        if (mAdView != null) {
            mAdView.setAdListener(null);
            mAdView = null;
        }
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.setRewardedVideoAdListener(null);
            mRewardedVideoAd = null;
        }
    }
}
