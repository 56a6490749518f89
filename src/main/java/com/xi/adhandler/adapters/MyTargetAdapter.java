/*
 * Connects the myTarget SDK to AdAdapter for banners, interstitials and rewarded ads. onCreate
 * calls registerForAppCallbacks, passes consent derived from AdHandler and turns on SDK debug
 * mode. Banners use one static MyTargetView that onPause and onResume pause and resume and that
 * releaseAd destroys. Interstitial and rewarded ads each build an InterstitialAd with their own
 * listener; only the rewarded one reports a reward, when the video completes. Slot ids are taken
 * from param1 or param2 and parsed as integers.
 */
package com.xi.adhandler.adapters;

import android.app.Activity;

import com.my.target.ads.InterstitialAd;
import com.my.target.ads.MyTargetView;
import com.my.target.common.MyTargetPrivacy;
import com.my.target.common.MyTargetVersion;
import com.xi.adhandler.AdAdapter;
import com.xi.adhandler.AdHandler;
import com.xi.adhandler.obj.AdAdapterWrapper;
import com.xi.adhandler.obj.AdNetworkSettings;
import com.xi.adhandler.util.XILog;

public final class MyTargetAdapter extends AdAdapter {
	public static final String SDK_NAME = "MyTarget";
	public static final String SDK_CLASS_NAME = "com.my.target.ads.MyTargetView";
	
	private static final String	TAG = "MyTargetAdapter";
	private InterstitialAd		mInterAd;
	private InterstitialAd		mRewardedAd;
	/**
	 * Static, so all instances share one banner view, and each loadBannerAd replaces the previous
	 * reference.
	 */
	private static MyTargetView	sAdView;

	
	@Override
	public String getSdkVersion() {
		return readStaticString(MyTargetVersion.class, "VERSION");
	}
	
	
	@Override
	public int getMinOsVersion() {
		return 14;
	}
	
	
	@Override
	public int getSupportedNetworkTypes() {
		return 1 | 2 | 4;
	}
	
	public MyTargetAdapter(AdNetworkSettings networkSettings, Activity activity) {
		super(networkSettings, activity);
	}

	
	@Override
	public void onCreate(Activity activity, AdNetworkSettings networkSettings) {
		registerForAppCallbacks();
		// Consent is the inverse of AdHandler's restrict-data-collection flag.
		MyTargetPrivacy.setUserConsent(!AdHandler.shouldRestrictDataCollection());
		MyTargetView.setDebugMode(true);
		InterstitialAd.setDebugMode(true);
	}
	
	
	@Override
	protected void onPause(Activity activity) {
		// sAdView is null before any banner load and after releaseAd, hence the check.
		if (sAdView != null) {
			sAdView.pause();
		}
		super.onPause(activity);
	}

	
	@Override
	protected void onResume(Activity activity) {
		if (sAdView != null) {
			sAdView.resume();
		}
		super.onResume(activity);
	}
		
	
	@Override
	public boolean loadBannerAd(Activity activity) {
		// The slot id is param2 on tablets and param1 on phones, parsed with Integer.parseInt, so
		// a non-numeric value throws NumberFormatException.
		sAdView = new MyTargetView(activity);
		// ad size: 2 = 728x90 on tablets, 0 = 320x50 otherwise
		sAdView.init(isTablet() ? Integer.parseInt(param2()) : Integer.parseInt(param1()), isTablet() ? 2 : 0, false);
		sAdView.setListener(new MyTargetView.MyTargetViewListener() {
			@Override
			public void onLoad(MyTargetView view) {
				XILog.d(TAG, "onLoad");
				handleAdLoaded(view);
				// The view is reported as loaded first and then started.
				view.start();
			}
			@Override
			public void onNoAd(String reason, MyTargetView view) {
				XILog.d(TAG, "onNoAd: " + reason);
				handleAdLoadFailed();
			}
			@Override
			public void onClick(MyTargetView view) {
				XILog.d(TAG, "onClick");
				handleAdClicked();
			}
		});
		sAdView.load();
		return true;
	}
	
	
	@Override
	public boolean loadInterstitialAd(Activity activity) {
		// Interstitials always use param1, on tablets as well as phones.
		mInterAd = new InterstitialAd(Integer.parseInt(param1()), activity);
		mInterAd.setListener(new InterstitialAd.InterstitialAdListener() {
			@Override
			public void onLoad(InterstitialAd interstitialAd) {
				XILog.d(TAG, "onLoad");
				handleAdLoaded();
			}
			
			@Override
			public void onNoAd(String reason, InterstitialAd interstitialAd) {
				XILog.d(TAG, "onNoAd");
				handleAdLoadFailed();
			}
			
			@Override
			public void onClick(InterstitialAd interstitialAd) {
				XILog.d(TAG, "onClick");
				handleAdClicked();
			}
			
			@Override
			public void onDisplay(InterstitialAd interstitialAd) {
				XILog.d(TAG, "onDisplay");
				handleAdShown();
			}
			
			@Override
			public void onDismiss(InterstitialAd interstitialAd) {
				XILog.d(TAG, "onDismiss");
				handleAdClosed();
			}
			
			@Override
			public void onVideoCompleted(InterstitialAd interstitialAd) {
				// Video completion is ignored for interstitials; the rewarded listener reports it
				// as a reward.
				XILog.d(TAG, "onVideoCompleted");
			}
		});
		mInterAd.load();
		return true;
	}
	
	
	@Override
	public boolean showInterstitialAd(Activity activity) {
		mInterAd.show();
		return true;
	}
	
	
	@Override
	public boolean loadRewardedVideoAd(Activity activity) {
		// Same slot and InterstitialAd type as the interstitial path. The only difference is that
		// onVideoCompleted calls handleAdRewarded.
		mRewardedAd = new InterstitialAd(Integer.parseInt(param1()), activity);
		mRewardedAd.setListener(new InterstitialAd.InterstitialAdListener() {
			@Override
			public void onLoad(InterstitialAd interstitialAd) {
				XILog.d(TAG, "onLoad");
				handleAdLoaded();
			}
			
			@Override
			public void onNoAd(String reason, InterstitialAd interstitialAd) {
				XILog.d(TAG, "onNoAd");
				handleAdLoadFailed();
			}
			
			@Override
			public void onClick(InterstitialAd interstitialAd) {
				XILog.d(TAG, "onClick");
				handleAdClicked();
			}
			
			@Override
			public void onDisplay(InterstitialAd interstitialAd) {
				XILog.d(TAG, "onDisplay");
				handleAdShown();
			}
			
			@Override
			public void onDismiss(InterstitialAd interstitialAd) {
				XILog.d(TAG, "onDismiss");
				handleAdClosed();
			}
			
			@Override
			public void onVideoCompleted(InterstitialAd interstitialAd) {
				XILog.d(TAG, "onVideoCompleted");
				handleAdRewarded();
			}
		});
		mRewardedAd.load();
		return true;
	}
	
	
	@Override
	public boolean showRewardedVideoAd(Activity activity) {
		mRewardedAd.show();
		return true;
	}
	
		
	@Override
	public void releaseAd() {
		// Since sAdView is static, only an adapter of the banner network type destroys it. Setting
		// it to null makes onPause and onResume skip it afterwards.
		if (sAdView != null && getNetworkType() == AdAdapterWrapper.AD_NETWORK_BANNER) {
			sAdView.destroy();
			sAdView = null;
		}
	}
	
}
