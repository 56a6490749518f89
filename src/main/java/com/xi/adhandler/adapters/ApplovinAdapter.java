/*
 * Adapts the AppLovin SDK to AdAdapter for banners, interstitials and incentivized videos.
 * onCreate sets user consent from AdHandler.shouldRestrictDataCollection and then initialises the
 * SDK. Interstitials and rewarded videos share one set of listener fields. loadListener stores the
 * received ad and reports load results, and displayListener and clickListener report shown, closed
 * and clicked events. videoPlaybackListener grants the reward only for a fully watched video on a
 * rewarded network type. Banners use their own inline listeners and pass on only load results.
 */
package com.xi.adhandler.adapters;

import android.app.Activity;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.xi.adhandler.AdAdapter;
import com.xi.adhandler.AdHandler;
import com.xi.adhandler.obj.AdAdapterWrapper;
import com.xi.adhandler.obj.AdNetworkSettings;
import com.xi.adhandler.util.XILog;

import java.util.Map;

public final class ApplovinAdapter extends AdAdapter {

	private static final String TAG = "ApplovinAdapter";
	public static final String SDK_NAME = "AppLovin";
	
	public static final String SDK_CLASS_NAME = "com.applovin.sdk.AppLovinAd";
	
    @Override
	public String getSdkVersion() {
		return readStaticString(AppLovinSdk.class, "VERSION");
	}
	
	@Override
	public int getSupportedNetworkTypes() {
		return 7;
	}
	
	private AppLovinAd mInterstitialAd = null;
	private AppLovinInterstitialAdDialog mInterstitialAdDialog = null;
	private AppLovinIncentivizedInterstitial mRewaredVideo = null;
	private AppLovinAdView mAdView = null;

	public ApplovinAdapter(AdNetworkSettings adNetworkSettings, Activity activity) {
		super(adNetworkSettings, activity);
	}
	
	@Override
	public void onCreate(Activity activity, AdNetworkSettings adNetworkSettings) {
		// Consent is the inverse of the restriction flag and is set before initializeSdk.
		AppLovinPrivacySettings.setHasUserConsent(!AdHandler.shouldRestrictDataCollection(), activity);
		AppLovinSdk.initializeSdk(activity);
	}
	
	@Override
	public boolean loadBannerAd(Activity activity) {
        // param1 serves as the zone id here and also for interstitials and rewarded videos below.
        mAdView = new AppLovinAdView(AppLovinAdSize.BANNER, param1(), activity);
        mAdView.setLayoutParams(getBannerLayoutParams());
		mAdView.setAdLoadListener(new AppLovinAdLoadListener(){
			@Override
			public void adReceived(AppLovinAd a) {
		    	XILog.d(TAG, getNetworkTypeString()+" adReceived");
				handleAdLoaded(mAdView);
			}
			
			@Override
			public void failedToReceiveAd(int error) {
				handleAdLoadFailed();
				XILog.w(TAG, getNetworkTypeString() + " failedToReceiveAd: " + error);
			}
		});
		// The banner's display and click events are only logged; nothing is passed on to the base
		// class.
		mAdView.setAdDisplayListener(new AppLovinAdDisplayListener(){
			@Override
			public void adDisplayed(AppLovinAd arg0) {
		        XILog.d(TAG, getNetworkTypeString()+" adDisplayed");
			}

			@Override
			public void adHidden(AppLovinAd arg0) {
		        XILog.d(TAG, getNetworkTypeString()+" adHidden");
			}
		});
		mAdView.setAdClickListener(new AppLovinAdClickListener(){
			@Override
			public void adClicked(AppLovinAd arg0) {
		        XILog.d(TAG, getNetworkTypeString()+" adClicked");
			}
		});
        mAdView.loadNextAd();;
		return true;
	}

	public boolean loadInterstitialAd(Activity activity) {
		// The previous ad is dropped before a new request. loadListener fills this field again
		// when adReceived arrives.
		mInterstitialAd = null;
		
		AppLovinSdk sdk =  AppLovinSdk.getInstance(activity);
		XILog.d(TAG, "loadInterstitialAd using configured SDK key");
		// A new dialog is created on each load with the shared display, click and playback
		// listeners. Loading itself goes through the ad service call below.
		mInterstitialAdDialog = AppLovinInterstitialAd.create(sdk, activity);
		mInterstitialAdDialog.setAdDisplayListener(displayListener);
		mInterstitialAdDialog.setAdClickListener(clickListener);
		mInterstitialAdDialog.setAdVideoPlaybackListener(videoPlaybackListener);
		// The result comes back through loadListener, which stores the ad that showInterstitialAd
		// later renders.
		sdk.getAdService().loadNextAdForZoneId(param1(), loadListener);
		
		return true;
	}
	
	/**
	 * @see com.xi.adhandler.AdAdapter#showInterstitialAd(android.app.Activity)
	 */
	@Override
	public boolean showInterstitialAd(Activity activity) {
		// This renders the ad stored by loadListener, so a completed load is required.
		mInterstitialAdDialog.showAndRender(mInterstitialAd);
		return true;
	}

	@Override
	public boolean loadRewardedVideoAd(Activity activity) {
		// A new incentivized interstitial is created on each load. Its preload reuses
		// loadListener, so rewarded loads also overwrite mInterstitialAd.
		mRewaredVideo = AppLovinIncentivizedInterstitial.create(param1(), AppLovinSdk.getInstance(activity));
		mRewaredVideo.preload(loadListener);
		return true;
	}
	
	@Override
	public boolean showRewardedVideoAd(Activity activity) {
		// All four shared listeners are passed in at show time. The reward event comes from
		// videoPlaybackListener, while rewardListener only logs.
		mRewaredVideo.show(activity, rewardListener, videoPlaybackListener, displayListener, clickListener);
		return true;
	}
	
	/* (non-Javadoc)
	 * @see com.xi.adhandler.AdAdapter#releaseAd()
	 */
	@Override
	public void releaseAd() {
		if (mInterstitialAdDialog != null) {
			mInterstitialAdDialog.setAdDisplayListener(null);
			mInterstitialAdDialog.setAdLoadListener(null);
			mInterstitialAdDialog.setAdClickListener(null);
			mInterstitialAdDialog = null;
		}
		mInterstitialAd = null;
		if (mRewaredVideo != null) {
			mRewaredVideo = null;
		}
		if (mAdView != null) {
			// Only the banner view is destroyed; the rewarded object and interstitial dialog are
			// just dropped.
			mAdView.destroy();
			mAdView = null;
		}
	}
	
    /**
     * This listener is shared by the interstitial dialog and the rewarded show, and it passes
     * every click to handleAdClicked.
     */
    AppLovinAdClickListener clickListener = new AppLovinAdClickListener(){
		@Override
		public void adClicked(AppLovinAd arg0) {
	        XILog.d(TAG, getNetworkTypeString()+" adClicked");
	        handleAdClicked();
		}
	};

    // Video reward listener
    AppLovinAdRewardListener rewardListener = new AppLovinAdRewardListener() {
		@Override
		public void userRewardVerified(AppLovinAd arg0, Map arg1) {
			// Reward verification outcomes are only logged; this listener never calls a handle
			// method.
			XILog.d(TAG, getNetworkTypeString() + " userRewardVerified");
		}

		@Override
		public void userOverQuota(AppLovinAd arg0, Map arg1) {
			XILog.w(TAG, getNetworkTypeString() + " userOverQuota");
		}

		@Override
		public void userRewardRejected(AppLovinAd arg0, Map arg1) {
			XILog.w(TAG, getNetworkTypeString() + " userRewardRejected");
		}

		@Override
		public void validationRequestFailed(AppLovinAd arg0, int arg1) {
			XILog.w(TAG, getNetworkTypeString() + " validationRequestFailed");
		}

		@Override
		public void userDeclinedToViewAd(AppLovinAd arg0) {
			XILog.i(TAG, getNetworkTypeString() + " userDeclinedToViewAd");
		}
	};

    final AppLovinAdLoadListener loadListener = new AppLovinAdLoadListener() {
  	  	@Override
	    public void adReceived(AppLovinAd ad) {
  		  	XILog.d(TAG, getNetworkTypeString()+" adReceived");
  		  	// The ad is stored for showInterstitialAd; rewarded preloads run through here too and
  		  	// overwrite it.
  		  	mInterstitialAd = ad;
		    handleAdLoaded();
        }

        @Override
	    public void failedToReceiveAd(int errorCode) {
  		  	XILog.w(TAG, getNetworkTypeString()+" failedToReceiveAd: "+errorCode);
  		  	handleAdLoadFailed();
	    }
    };

    final AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener() {
   	  	@Override
	    public void adDisplayed(AppLovinAd ad) {
	        XILog.d(TAG, getNetworkTypeString()+" adDisplayed");
	        // Both full-screen formats report shown on display and closed on hide through this one
	        // listener.
	        handleAdShown();
	    }
	
		@Override
	    public void adHidden(AppLovinAd ad) {
	        XILog.d(TAG, getNetworkTypeString()+" adHidden");
			handleAdClosed();
	    }
    };
    
    final AppLovinAdVideoPlaybackListener videoPlaybackListener = new AppLovinAdVideoPlaybackListener() {
        @Override
        public void videoPlaybackBegan(AppLovinAd ad) {
	        XILog.d(TAG, getNetworkTypeString()+" videoPlaybackBegan");
        }
	
        @Override
        public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
            XILog.d(TAG, getNetworkTypeString()+" videoPlaybackEnded percentViewed: ["+percentViewed
            		+"] wasFullyViewed: ["+fullyWatched+"]");
            // 4 is the rewarded video network type
    		if (fullyWatched && getNetworkType() == AdAdapterWrapper.AD_NETWORK_REWARDED) {
    			// A partial view never reaches this call, and neither does a fully watched video
    			// on any other network type.
    			handleAdRewarded();
    		}
        }
    };
}
