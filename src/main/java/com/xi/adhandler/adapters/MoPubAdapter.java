/*
 * Connects the MoPub SDK to the AdAdapter framework for banner, interstitial and rewarded video
 * ads. onCreate sets MoPub's log level and starts SDK initialization. Each load method then checks
 * a static flag that only the initialization callback sets; while it is unset, the load reports a
 * failure instead of requesting an ad. MoPub listener events are forwarded to the base class's
 * handleAd* methods. releaseAd detaches listeners and destroys whatever banner or interstitial is
 * held.
 */
package com.xi.adhandler.adapters;

import android.app.Activity;

import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.mopub.mobileads.MoPubView;
import com.xi.ad.utils.LocationUtil;
import com.xi.adhandler.AdAdapter;
import com.xi.adhandler.AdHandler;
import com.xi.adhandler.obj.AdAdapterWrapper;
import com.xi.adhandler.obj.AdNetworkSettings;
import com.xi.adhandler.util.XILog;

import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

public final class MoPubAdapter extends AdAdapter {
	public static final String SDK_NAME = "MoPub";
	public static final String SDK_CLASS_NAME = "com.mopub.mobileads.MoPubView";
	/**
	 * Static, so every MoPubAdapter instance shares it. It becomes true only inside
	 * onInitializationFinished, so it stays false while initialization is still running.
	 */
	private static AtomicBoolean					sInitialized = new AtomicBoolean(false);
	private static final String			TAG = "MoPubAdapter";
	private MoPubView 				mBanner = null;
	private MoPubInterstitial		mMoPubInterstitial;
	
	@Override
	public String getSdkVersion() {
		return readStaticString(MoPub.class, "SDK_VERSION");
	}
		
	@Override
	public int getMinOsVersion() {
		return 16;
	}
	
	@Override
	public int getSupportedNetworkTypes() {
		// Bitmask of supported network types with three bits set: 1 | 2 | 4 = 7.
		return 1 | 2 | 4;
	}
	
	public MoPubAdapter(AdNetworkSettings networkSettings, Activity activity) {
		super(networkSettings, activity);
	}
	
	
	/**
	 * param1 is the ad unit id for SdkConfiguration. The guard only reads the flag, which is set
	 * asynchronously when initialization finishes, so a second call that arrives before completion
	 * also reaches initializeSdk.
	 */
	private static void init(Activity activity, AdNetworkSettings networkSettings) {
		if (!sInitialized.get()) {
		
			SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(networkSettings.param1).build();
			MoPub.initializeSdk(activity, sdkConfiguration, new SdkInitializationListener() {
				@Override
				public void onInitializationFinished() {
					XILog.d(TAG, "onInitializationFinished");					
					PersonalInfoManager mgr = MoPub.getPersonalInformationManager();
				    // Consent is decided here only when the SDK reports that a consent dialog
				    // would be needed. It is revoked when AdHandler asks to restrict data
				    // collection and granted otherwise, and no dialog is shown.
				    if (mgr != null && mgr.shouldShowConsentDialog() ) {
				    	if (AdHandler.shouldRestrictDataCollection()) {
							mgr.revokeConsent();
				    	} else {
							mgr.grantConsent();
				    	}
					}
					// Set after consent handling, so checkInit lets loads through only once
					// consent has been settled.
					sInitialized.set(true);
				}
			});
		}
	}
	
	
	/**
	 * When the flag is false, this logs and calls handleAdLoadFailed before returning false.
	 * Callers therefore only skip their request and do not report the failure again.
	 */
	private boolean checkInit() {
		if (!sInitialized.get()) {
			XILog.w(TAG, "SDK is not yet initialized");
			handleAdLoadFailed();
		}
		return sInitialized.get();
	}
	
	@Override
	public void onCreate(Activity activity, AdNetworkSettings networkSettings) {
		// Logs everything when XILog enables SDK logging, otherwise only severe messages.
		MoPubLog.setSdkHandlerLevel(XILog.sdkLogEnabled() ? Level.ALL : Level.SEVERE);
		init(activity, networkSettings);
	}
	
	@Override
	public boolean loadBannerAd(final Activity activity) {
		AdNetworkSettings networkSettings = getNetworkSettings();
		// Tablets use param2 as the ad unit id and phones use param1. The interstitial and
		// rewarded paths make the same choice.
		String AD_UNIT_ID 		= isTablet() ? networkSettings.param2 : networkSettings.param1;
		XILog.v(TAG, "loadBannerAd Using AdUnitId: [" + AD_UNIT_ID + "]");
		
		// If the SDK is not ready, checkInit has already reported the failure, and the method
		// still returns true.
		if (checkInit()) {
		
			mBanner = new MoPubView(activity);
			mBanner.setLayoutParams(getBannerLayoutParams());
			mBanner.setAdUnitId(AD_UNIT_ID);
			// Location is attached only when the network settings enable it, and LocationUtil is
			// initialized with the activity first.
			if (networkSettings.location) {
				LocationUtil.init(activity);
				mBanner.setLocation(LocationUtil.getCurrentLocation());
			}
			mBanner.setBannerAdListener(new MoPubView.BannerAdListener() {
				@Override
				public void onBannerLoaded(MoPubView banner) {
					XILog.d(TAG, "onBannerLoaded");
					// The MoPubView itself is handed to handleAdLoaded as the view to display.
					handleAdLoaded(banner);
				}
	
				@Override
				public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
					XILog.w(TAG, "onBannerFailed: " + errorCode.toString());
					handleAdLoadFailed();
				}
	
				@Override
				public void onBannerClicked(MoPubView banner) {
					XILog.d(TAG, "onBannerClicked");
					handleAdClicked();
				}
	
				@Override
				public void onBannerExpanded(MoPubView banner) {
					XILog.d(TAG, "onBannerExpanded");
				}
	
				@Override
				public void onBannerCollapsed(MoPubView banner) {
					XILog.d(TAG, "onBannerCollapsed");
					// Collapsing an expanded banner is reported as a close, while expanding is
					// only logged.
					handleAdClosed();
				}
			});
			if (networkSettings.keywords != null) {
				mBanner.setKeywords(networkSettings.keywords);
			}
			
			// With auto-refresh off, each MoPubView shows one ad. A new ad needs another
			// loadBannerAd call, which builds a new view.
			mBanner.setAutorefreshEnabled(false);
			mBanner.loadAd();
		}
		return true;
	}

	@Override
	public boolean loadInterstitialAd(Activity activity) {
		AdNetworkSettings networkSettings = getNetworkSettings();
		String AD_UNIT_ID 			= isTablet() ? networkSettings.param2 : networkSettings.param1;
		XILog.v(TAG, "loadInterstitialAd Using AdUnitId: [" + AD_UNIT_ID + "]");
		
		if (checkInit()) {

			mMoPubInterstitial = new MoPubInterstitial(activity, AD_UNIT_ID);
			mMoPubInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
				@Override
				public void onInterstitialClicked(MoPubInterstitial interstitial) {
					XILog.d(TAG, "onInterstitialClicked");
					handleAdClicked();
				}
	
				@Override
				public void onInterstitialDismissed(MoPubInterstitial interstitial) {
					XILog.d(TAG, "onInterstitialDismissed");
					handleAdClosed();
				}
	
				@Override
				public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
					XILog.w(TAG, "onInterstitialFailed: " + errorCode.toString());
					handleAdLoadFailed();
				}
	
				@Override
				public void onInterstitialLoaded(MoPubInterstitial interstitial) {
					XILog.d(TAG, "onInterstitialLoaded");
					handleAdLoaded();
				}
	
				@Override
				public void onInterstitialShown(MoPubInterstitial interstitial) {
					XILog.d(TAG, "onInterstitialShown");
					handleAdShown();
				}
			});
			mMoPubInterstitial.load();
		}
		return true;
	}
	
	
	@Override
	public boolean showInterstitialAd(Activity activity) {
		// The result of show() is returned directly, so false means nothing was displayed.
		// mMoPubInterstitial is null until a load has passed checkInit.
		boolean	displayResult = mMoPubInterstitial.show();
		if (!displayResult) {
			XILog.w(TAG, "showInterstitialAd Failed to display Interstitial");
		}
		return displayResult;
	}

	
	@Override
	public boolean isInterstitialAdLoaded() {
		// The null check covers calls made before any load and after releaseAd.
		return mMoPubInterstitial != null && mMoPubInterstitial.isReady();
	}
	

	@Override
	public boolean loadRewardedVideoAd(Activity activity) {
		AdNetworkSettings networkSettings = getNetworkSettings();
		String AD_UNIT_ID 			= isTablet() ? networkSettings.param2 : networkSettings.param1;
		XILog.v(TAG, "loadRewardedVideoAd Using AdUnitId: [" + AD_UNIT_ID + "]");
		
		if (checkInit()) {
			// Set through a static method, so this adapter's listener replaces any listener
			// registered before it.
			MoPubRewardedVideos.setRewardedVideoListener(mRewardedVideoListener);
			MoPubRewardedVideos.loadRewardedVideo(AD_UNIT_ID);
		}
		return true;
	}

	
	@Override
	public boolean showRewardedVideoAd(Activity activity) {
		AdNetworkSettings networkSettings = getNetworkSettings();
		// Computes the ad unit id the same way loadRewardedVideoAd does, so the video shown is the
		// one that was loaded.
		String AD_UNIT_ID 			= isTablet() ? networkSettings.param2 : networkSettings.param1;
		XILog.v(TAG, "showRewardedVideoAd Using AdUnitId: [" + AD_UNIT_ID + "]");
		MoPubRewardedVideos.showRewardedVideo(AD_UNIT_ID);
		return true;
	}

	
	@Override
	public void releaseAd() {
		int networkType = getNetworkType();
		
		if (mMoPubInterstitial != null) {
			mMoPubInterstitial.setInterstitialAdListener(null);
			mMoPubInterstitial.destroy();
			mMoPubInterstitial = null;
		}
		if (mBanner != null) {
			mBanner.setBannerAdListener(null);
			mBanner.destroy();
			mBanner = null;
		}
		// Cleared only for the rewarded type, because the listener was registered statically
		// rather than held by a field that nulling could drop.
		if (networkType == AdAdapterWrapper.AD_NETWORK_REWARDED) {
			MoPubRewardedVideos.setRewardedVideoListener(null);
		}
	}
	
	
	/**
	 * One listener per adapter instance, registered on each rewarded load.
	 */
	MoPubRewardedVideoListener mRewardedVideoListener = new MoPubRewardedVideoListener() {
		@Override
		public void onRewardedVideoLoadSuccess(String adUnitId) {
			XILog.d(TAG, "onRewardedVideoLoadSuccess: " + adUnitId);
			handleAdLoaded();
		}

		@Override
		public void onRewardedVideoLoadFailure(String adUnitId, MoPubErrorCode errorCode) {
			XILog.w(TAG, "onRewardedVideoLoadFailure: " + adUnitId + " error: " + errorCode);
			handleAdLoadFailed();	
		}

		@Override
		public void onRewardedVideoStarted(String adUnitId) {
			XILog.d(TAG, "onRewardedVideoStarted: " + adUnitId);
			handleAdShown();	
		}

		@Override
		public void onRewardedVideoPlaybackError(String adUnitId, MoPubErrorCode errorCode) {
			// Playback errors are only logged; no failure or close is reported to the base class.
			XILog.w(TAG, "onRewardedVideoPlaybackError: " + adUnitId + " error: " + errorCode);
		}


		@Override
		public void onRewardedVideoClicked(String adUnitId) {
			XILog.d(TAG, "onRewardedVideoClicked: " + adUnitId);
			handleAdClicked();	
		}

		@Override
		public void onRewardedVideoClosed(String adUnitId) {
			XILog.d(TAG, "onRewardedVideoClosed: " + adUnitId);
			handleAdClosed();			
		}

		@Override
		public void onRewardedVideoCompleted(Set<String> adUnitIds, MoPubReward reward) {
			XILog.d(TAG, "onRewardedVideoCompleted: " + reward.getLabel());
			// Only the reward label is logged; handleAdRewarded receives neither the amount nor
			// the label.
			handleAdRewarded();	
		}
	};
	
	
}
