/*
 * Connects the AdColony SDK's interstitial and rewarded video ads to the AdAdapter base class. The
 * SDK is configured only on the first load in the process; each load asks for a zone given by
 * param2() and stores the filled ad in mAdInter, which the show and loaded checks then use. SDK
 * listener callbacks are passed on to the base class's handleAd methods. The GDPR options come
 * from AdHandler when the adapter object is built.
 */
package com.xi.adhandler.adapters;

import android.app.Activity;
import android.os.Build;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyUserMetadata;
import com.adcolony.sdk.AdColonyZone;
import com.xi.adhandler.AdAdapter;
import com.xi.adhandler.AdHandler;
import com.xi.adhandler.obj.AdNetworkSettings;
import com.xi.adhandler.util.XILog;

/**
 *The adapter for the AdColony ad network.
 */
public final class AdColonyAdapter extends AdAdapter {
    private static final String TAG = "AdColonyAdapter";
    public static final String SDK_CLASS_NAME = "com.adcolony.sdk.AdColony";
    public static final String SDK_NAME = "AdColony";
    /**
     * Static, so AdColony.configure runs at most once across all adapter instances. It is set to
     * true even when settings are invalid, so a bad configuration is never tried again.
     */
    private static boolean sInitialized = false;
    /**
     * Set only by onRequestFilled and shared by the interstitial and rewarded paths. Whichever
     * load filled last is the ad that gets shown.
     */
    AdColonyInterstitial mAdInter = null;


    /**
     * The consent string is "0" when collection is restricted and "1" otherwise, read once when
     * this object is built. Because configure runs only once per process, only the first
     * initializing adapter's options reach the SDK.
     */
    private AdColonyAppOptions appOptions = new AdColonyAppOptions().
            setGDPRConsentString(AdHandler.shouldRestrictDataCollection()?"0":"1").
            setGDPRRequired(AdHandler.getSubjectToGdpr());
    /**
     * Turns off the SDK's dialogs before and after an ad, so the flow goes straight into the ad.
     */
    private AdColonyAdOptions adOptions = new AdColonyAdOptions()
            .enableConfirmationDialog(false)
            .enableResultsDialog(false)
            .setUserMetadata(new AdColonyUserMetadata());
    private AdColonyInterstitialListener interstitialListener = new AdColonyInterstitialListener() {

        @Override
        public void	onRequestFilled(AdColonyInterstitial ad) {
            XILog.i(TAG, getNetworkTypeString() + " onRequestFilled");
            // The ad is stored before handleAdLoaded so that the loaded checks already return true
            // when the base class reacts.
            mAdInter = ad;
            handleAdLoaded();
        }

        @Override
        public void	onRequestNotFilled(AdColonyZone zone) {
            XILog.w(TAG, getNetworkTypeString() + " onRequestNotFilled");
            handleAdLoadFailed();
        }

        @Override
        public void	onOpened(AdColonyInterstitial ad) {
            XILog.v(TAG, getNetworkTypeString() + " onOpened");
            handleAdShown();
        }

        @Override
        public void	onClosed(AdColonyInterstitial ad) {
            XILog.v(TAG, getNetworkTypeString() + " onClosed");
            handleAdClosed();
        }

        @Override
        public void	onIAPEvent(AdColonyInterstitial ad, String product_id, int engagement_type) {
            XILog.v(TAG, getNetworkTypeString() + " onIAPEvent");
        }

        @Override
        public void	onExpiring(AdColonyInterstitial ad) {
            // An expiring ad is only logged here. isInterstitialAdLoaded and
            // isRewardedVideoAdLoaded check isExpired, so an expired ad stops counting as loaded.
            XILog.w(TAG, getNetworkTypeString() + " onExpiring");
        }

        @Override
        public void	onLeftApplication(AdColonyInterstitial ad) {
            XILog.v(TAG, getNetworkTypeString() + " onLeftApplication");
        }

        @Override
        public void	onClicked(AdColonyInterstitial ad) {
            XILog.v(TAG, getNetworkTypeString() + " onClicked");
            handleAdClicked();
        }
    };
    AdColonyRewardListener rewardListener = new AdColonyRewardListener() {

        @Override
        public void	onReward(AdColonyReward reward) {
            XILog.v(TAG, getNetworkTypeString() + " onReward" + reward);
            // A reward callback is passed on only when the SDK marks it as successful.
            if(reward.success()) {
                handleAdRewarded();
            }
        }
    };

    public AdColonyAdapter(AdNetworkSettings settings, Activity context) {
        super(settings, context);
    }
    @Override
    public String getSdkVersion() {
        return "3.3.4";
    }

    @Override
    public int getMinOsVersion() {
        return Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    @Override
    public int getSupportedNetworkTypes() {
        return 6;
    }

    @Override
    public void onCreate(Activity context, AdNetworkSettings settings) {
        // Creating the adapter does not configure the SDK; that is deferred to init on the first
        // load call.
        registerForAppCallbacks();
    }

    private void init(Activity context)
    {
        if(!sInitialized) {
            AdNetworkSettings settings = getNetworkSettings();
            if(settings.param2 != null) {
                XILog.d(TAG, "Init AdColony: [" + settings.param1 + "]" + " Placement Ids: " +
                        getPlacementIdsString());
                AdColony.configure(context, appOptions, settings.param1, getPlacementIds());
            }
            else {
                XILog.w(TAG, "Invalid configuration: no param2");
            }
            // Set outside the param2 check, so a missing param2 still counts as initialized.
            sInitialized = true;
        }

    }
    @Override
    public boolean loadInterstitialAd(Activity context) {
        init(context);
        // Returns true at once; the real result arrives later through onRequestFilled or
        // onRequestNotFilled.
        AdColony.requestInterstitial(param2(), interstitialListener, adOptions);
        return true;
    }

    @Override
    public boolean showInterstitialAd(Activity context) {
        mAdInter.show();
        return true;
    }

    @Override
    public boolean isInterstitialAdLoaded() {
        return ((mAdInter != null) && !mAdInter.isExpired());
    }

    @Override
    public boolean loadRewardedVideoAd(Activity context) {
        init(context);
        AdColony.requestInterstitial(param2(), interstitialListener, adOptions);
        // Rewarded loads use the same request call and listener as interstitials; the only
        // difference is this SDK-wide reward listener, set after the request is sent.
        AdColony.setRewardListener(rewardListener);
        return true;
    }

    @Override
    public boolean showRewardedVideoAd(Activity context) {
        mAdInter.show();
        return true;
    }

    @Override
    public boolean isRewardedVideoAdLoaded() {
        return ((mAdInter != null) && !mAdInter.isExpired());
    }

    @Override
    public void releaseAd() {
        // Only the reference is dropped; the SDK listener set at request time stays in place.
        if(mAdInter != null) mAdInter = null;
    }
}
