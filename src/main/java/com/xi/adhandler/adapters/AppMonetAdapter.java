/*
 * Adapts the AppMonet bidder SDK to AdAdapter for banners and interstitials. Each load first runs
 * a one-time AppMonet.init keyed by param1, guarded by a static flag so every instance of this
 * class shares a single initialisation. A new banner view is built on each load and passed to
 * handleAdLoaded from its listener. The interstitial is kept in a static field, so show, isReady
 * and release act on the last one loaded. Both load methods return true, and failures arrive later
 * through the listeners.
 */
package com.xi.adhandler.adapters;

import android.app.Activity;
import android.os.Build;

import com.monet.bidder.AppMonet;
import com.monet.bidder.AppMonetAdSize;
import com.monet.bidder.AppMonetConfiguration;
import com.monet.bidder.AppMonetErrorCode;
import com.monet.bidder.AppMonetInterstitial;
import com.monet.bidder.AppMonetView;
import com.monet.bidder.BuildConfig;
import com.xi.adhandler.AdAdapter;
import com.xi.adhandler.AdHandler;
import com.xi.adhandler.obj.AdNetworkSettings;
import com.xi.adhandler.util.XILog;

public final class AppMonetAdapter extends AdAdapter {

	private static final String TAG = "AppMonetAdapter";
	public static final String SDK_NAME = "AppMonet";
	
	public static final String SDK_CLASS_NAME = "com.monet.bidder.AppMonet";

	@Override
	public String getSdkVersion() {
		// The version is read from the SDK's own BuildConfig class through the base class helper
		// readStaticString.
		return readStaticString(BuildConfig.class, "VERSION_NAME");
	}
	
	@Override
	public int getMinOsVersion() {
		return Build.VERSION_CODES.JELLY_BEAN;
	}
	
	@Override
	public int getSupportedNetworkTypes() {
		return 3;
	}
	
	/**
	 * Because this flag is static, the init guard is shared by every AppMonetAdapter instance.
	 */
	private static boolean sInitialized = false;
	/**
	 * This field is also static: a load in any instance replaces the interstitial that
	 * showInterstitialAd and releaseAd act on.
	 */
	private static AppMonetInterstitial mInterstitial = null;

	public AppMonetAdapter(AdNetworkSettings adNetworkSettings, Activity activity) {
		super(adNetworkSettings, activity);
	}
	
	private void init(Activity activity) {
		if (!sInitialized) {
			// param1 is passed as the application id. Both load methods call init before they
			// build an AppMonetView or AppMonetInterstitial.
			AppMonet.init(activity, new AppMonetConfiguration.Builder().applicationId(param1()).build());
			sInitialized = true;			
		}
	}
	
	@Override
	public boolean loadBannerAd(Activity activity) {
		init(activity);
		AppMonetView adView = new AppMonetView(activity);		
		String adUnitId = param2();
		adView.setAdUnitId(adUnitId);
		// Width and height both come from AdHandler constants, and a single isTablet check chooses
		// the pair, so tablet and phone values never mix.
		adView.setAdSize(new AppMonetAdSize(isTablet() ? AdHandler.TABLET_WIDTH : AdHandler.PHONE_WIDTH, isTablet() ? AdHandler.TABLET_HEIGHT : AdHandler.PHONE_HEIGHT));
		adView.setBannerAdListener(new AppMonetView.BannerAdListener() {
			
			@Override
			public void onBannerLoaded(AppMonetView banner) {
				XILog.d(TAG, "onBannerLoaded");
				// The banner itself is handed to the base class as the loaded ad. No field keeps
				// it, so releaseAd leaves banners alone.
				handleAdLoaded(banner);
			}
	
			@Override
			public void onBannerFailed(AppMonetView banner, AppMonetErrorCode errorCode) {
				XILog.w(TAG, "onBannerFailed: "+errorCode.toString());
				handleAdLoadFailed();
			}
			
			@Override
			public void onBannerClicked(AppMonetView banner) {
				XILog.d(TAG, "onBannerClicked");
				handleAdClicked();
			}
	
		});		
		adView.loadAd();
		return true;
	}
	
	public boolean loadInterstitialAd(Activity activity) {
		init(activity);
		// param2 is the ad unit id for both formats.
		mInterstitial = new AppMonetInterstitial(activity, param2());
		mInterstitial.setInterstitialAdListener(new AppMonetInterstitial.InterstitialAdListener() {
	
			@Override
			public void onInterstitialLoaded(AppMonetInterstitial interstitial) {
				XILog.d(TAG, "onInterstitialLoaded");
				// No view is passed for interstitials, unlike the banner path.
				handleAdLoaded();	
			}
	
			@Override
			public void onInterstitialFailed(AppMonetInterstitial interstitial, AppMonetErrorCode errorCode) {
				XILog.w(TAG, "onInterstitialFailed: "+errorCode.toString());
				handleAdLoadFailed();	
			}
	
			@Override
			public void onInterstitialShown(AppMonetInterstitial interstitial) {
				XILog.d(TAG, "onInterstitialShown");
				handleAdShown();
			}
	
			@Override
			public void onInterstitialClicked(AppMonetInterstitial interstitial) {
				XILog.d(TAG, "onInterstitialClicked");
				handleAdClicked();
			}
	
			@Override
			public void onInterstitialDismissed(AppMonetInterstitial interstitial) {
				XILog.d(TAG, "onInterstitialDismissed");
				handleAdClosed();	
			}
	
		});
		
		mInterstitial.load();
		return true;
	}
		
	/**
	 * @see com.xi.adhandler.AdAdapter#showInterstitialAd(android.app.Activity)
	 */
	@Override
	public boolean showInterstitialAd(Activity activity) {
		// The result of show is not checked and this method returns true. handleAdShown comes from
		// the onInterstitialShown callback instead.
		mInterstitial.show();
		return true;
	}
	
	/**
	 * @see com.xi.adhandler.AdAdapter#isInterstitialAdLoaded()
	 */
	@Override
	public boolean isInterstitialAdLoaded() {
		return (mInterstitial != null && mInterstitial.isReady());
	}
	
	/* (non-Javadoc)
	 * @see com.xi.adhandler.AdAdapter#releaseAd()
	 */
	@Override
	public void releaseAd() {
		if (mInterstitial != null) {
			// After this, isInterstitialAdLoaded reports false until the next load.
			mInterstitial.destroy();
			mInterstitial = null;
		}
	}
}
