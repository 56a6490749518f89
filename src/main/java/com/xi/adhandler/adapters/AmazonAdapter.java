/*
 * Adapts the Amazon ads SDK to the AdAdapter contract by loading either a banner AdLayout or an
 * InterstitialAd and reporting results through the base class handle methods. Both load paths set
 * the app key from param2 before requesting an ad. Both send SDK events to one shared listener
 * field, so load, failure and dismissal events from either format reach the same handlers. A
 * request that cannot start is reported at once through handleAdLoadFailed, and both load methods
 * still return true. releaseAd clears the listener on each ad object and drops it.
 */
package com.xi.adhandler.adapters;

import android.app.Activity;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdSize;
import com.amazon.device.ads.AdTargetingOptions;
import com.amazon.device.ads.InterstitialAd;
import com.xi.adhandler.AdAdapter;
import com.xi.adhandler.AdHandler;
import com.xi.adhandler.obj.AdNetworkSettings;
import com.xi.adhandler.util.XILog;

public final class AmazonAdapter extends AdAdapter {

	private static final String TAG = "AmazonAdapter";
	public static final String SDK_NAME = "Amazon";

	public static final String SDK_CLASS_NAME = "com.amazon.device.ads.AdLayout";

	@Override
	public String getSdkVersion() {
		return "5.9.0";
	}
	
	@Override
	public int getSupportedNetworkTypes() {
		return 3;
	}

	private AdLayout mAdView = null;
	private InterstitialAd mInterstitialAd;
	
	public AmazonAdapter(AdNetworkSettings adNetworkSettings, Activity activity) {
		super(adNetworkSettings, activity);
	}

	@Override
	public void onCreate(Activity activity, AdNetworkSettings adNetworkSettings) {
		// This only matches SDK logging to the app's log setting; the app key is set later, on
		// each load.
		AdRegistration.enableLogging(XILog.sdkLogEnabled());
	}
	
	public boolean loadBannerAd(Activity activity) {
		AdNetworkSettings config = getNetworkSettings();
		boolean adLoading = false;
		
		try {
			// isTablet picks between the two sizes: 728x90 on tablets, 320x50 everywhere else.
			mAdView = new AdLayout(activity, isTablet()?AdSize.SIZE_728x90:AdSize.SIZE_320x50);
			mAdView.setLayoutParams(AdHandler.getBannerLayoutParams());
			mAdView.setListener(adListener);
			// The app key has to be registered before loadAd is called. The same param2 value is
			// used for the interstitial path.
			AdRegistration.setAppKey(config.param2);
            AdTargetingOptions adOptions = new AdTargetingOptions();
            // A false return means the request did not start; that case is handled below together
            // with the caught IllegalArgumentException.
            adLoading = mAdView.loadAd(adOptions);
            if (!adLoading) {
            	XILog.e(TAG, "loadBannerAd failed");
            }
		} catch (IllegalArgumentException e) {
			XILog.w(TAG, "loadBannerAd Exception: "+e);
		}
		
		// Both failure routes reach this point with adLoading false, so this method reports the
		// failure once. It still returns true, so callers learn of failure only through
		// handleAdLoadFailed.
		if (!adLoading) {
			handleAdLoadFailed();
		}
		return true;
	}
	
	public boolean loadInterstitialAd(Activity activity) {		
		boolean success=false;
		try {
			mInterstitialAd = new InterstitialAd(activity);
		    mInterstitialAd.setListener(adListener);
		    AdRegistration.setAppKey(getNetworkSettings().param2);
			AdTargetingOptions adOptions = new AdTargetingOptions();
			success = mInterstitialAd.loadAd(adOptions);
			if (!success) {
				XILog.e(TAG, "loadInterstitialAd failed");
			}
			
		} catch (IllegalArgumentException ex) {
			XILog.w(TAG, "loadInterstitialAd Exception: "+ex.toString());
		}
		if (!success) {
			handleAdLoadFailed();
		}
		return true;
	}
		
	/**
	 * @see com.xi.adhandler.AdAdapter#showInterstitialAd(android.app.Activity)
	 */
	@Override
	public boolean showInterstitialAd(Activity activity) {
		// loadInterstitialAd must have run first. If showAd returns false, this method returns
		// false and handleAdShown is not called.
		if (mInterstitialAd.showAd()) {
			handleAdShown();
		} else {
			XILog.w(TAG, "showInterstitialAd Failed to display Interstitial");
			return false;
		}
		return true;
	}
	
	/**
	 * @see com.xi.adhandler.AdAdapter#isInterstitialAdLoaded()
	 */
	@Override
	public boolean isInterstitialAdLoaded() {
		// The null check covers two cases: no interstitial has been loaded yet, or releaseAd has
		// already cleared it.
		return (mInterstitialAd != null && mInterstitialAd.isReady());
	}
	
	@Override
	public void releaseAd() {
		if (mInterstitialAd != null) {
			mInterstitialAd.setListener(null);
			mInterstitialAd = null;
		}
		if (mAdView != null) {
			mAdView.setListener(null);
			// The banner view is destroyed as well as detached, while the interstitial is only
			// detached and dropped.
			mAdView.destroy();
			mAdView = null;
		}
	}
	
	// Ad listener shared by the banner ad view and the interstitial
	AdListener adListener = new AdListener() {
	    @Override
	    public void onAdCollapsed(Ad arg0) {
	        XILog.d(TAG, getNetworkTypeString()+" onAdCollapsed");
	    }

	    @Override
	    public void onAdDismissed(Ad arg0) {
	        XILog.d(TAG, getNetworkTypeString()+" onAdDismissed");
			// Dismissal is the only non-load event passed on to the base class; collapse and
			// expand are only logged.
			handleAdClosed();
	    }

	    @Override
	    public void onAdExpanded(Ad arg0) {
	    	XILog.d(TAG, getNetworkTypeString()+" onAdExpanded");
	    }

	    @Override
	    public void onAdFailedToLoad(Ad ad, AdError aderror) {
	    	XILog.w(TAG, getNetworkTypeString()+" onAdFailedToLoad "+aderror.getMessage());
	    	// SDK-side failures arrive here after loadAd has already returned true. This path is
	    	// separate from the synchronous failure check in the load methods.
	    	handleAdLoadFailed();
	    }

	    @Override
	    public void onAdLoaded(Ad ad, AdProperties adprops) {
	    	XILog.i(TAG, getNetworkTypeString()+" onAdLoaded");
	    	handleAdLoaded(mAdView);
	    }
	};
}
