/*
 * Adapts AppOnboard presentations to AdAdapter as rewarded ads. onCreate parses param2 into a list
 * of zone ids and passes them to AppOnboard.init with param1. Loading requests nothing: it only
 * checks whether the current zone is ready. On a miss it reports failure and moves to the next
 * zone in round-robin order. Showing presents the current zone and turns the presentation result
 * into reward, click and close events.
 */
package com.xi.adhandler.adapters;

import android.app.Activity;
import android.os.Build;

import com.apponboard.sdk.AppOnboard;
import com.apponboard.sdk.AppOnboardPresentationListener;
import com.apponboard.sdk.AppOnboardPresentationResult;
import com.apponboard.sdk.BuildConfig;
import com.xi.adhandler.AdAdapter;
import com.xi.adhandler.obj.AdNetworkSettings;
import com.xi.adhandler.util.XILog;

public final class AppOnboardAdapter extends AdAdapter {

	private static final String TAG = "AppOnboardAdapter";
	public static final String SDK_NAME = "AppOnboard";
	
	public static final String SDK_CLASS_NAME = "com.apponboard.sdk.AppOnboard";
	
	@Override
	public String getSdkVersion() {
		return readStaticString(BuildConfig.class, "VERSION_NAME");
	}
	
	@Override
	public int getMinOsVersion() {
		return Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
	}
	
	@Override
	public int getSupportedNetworkTypes() {
		return 4;
	}

	/**
	 * This field is static and set only in onCreate, so every instance uses the zones from the
	 * latest onCreate call. The load and show methods need onCreate to have run first.
	 */
	private static String[] mZoneIds;

	private int currentZoneId = 0;

	public AppOnboardAdapter(AdNetworkSettings adNetworkSettings, Activity activity) {
		super(adNetworkSettings, activity);
	}
	
	@Override
	public void onCreate(Activity activity, AdNetworkSettings adNetworkSettings) {
		// Splitting a param2 of "a,b,c" yields three zones at indexes 0 to 2.
		mZoneIds = adNetworkSettings.param2.split(",");
		AppOnboard.init(activity, adNetworkSettings.param1, mZoneIds);
	}	
				
	public boolean loadRewardedVideoAd(Activity activity) {
		if (!AppOnboard.isZoneReady(mZoneIds[currentZoneId])) {
			handleAdLoadFailed();
			XILog.d(TAG, "onAdLoadFailed");
			// Worked example: with three zones at index 2, a miss gives (2+1)%3 = 0, wrapping to
			// the first zone. The index moves only on failure, so a ready zone stays current for
			// the next show.
			currentZoneId = (currentZoneId + 1) % mZoneIds.length;
		} else {
			handleAdLoaded();
		}
		return true;
	}
	
	@Override
	public boolean showRewardedVideoAd(Activity activity) {		
		// A true return from showPresentation is treated as shown, so handleAdShown fires right
		// away. Reward, click and close come later from the listener.
		if (AppOnboard.showPresentation(mZoneIds[currentZoneId],
				new AppOnboardPresentationListener() {
					@Override
					public void onAppOnboardPresentationFinished(
							AppOnboardPresentationResult presentationResult) {
						XILog.d(TAG, "onAppOnboardPresentationFinished: "
								+ presentationResult.toString());
						// A result can be both a success and a store visit, so reward and click
						// are checked separately. Close is always reported last.
						if (presentationResult.success()) {
							XILog.d(TAG, "onAdRewarded");
							handleAdRewarded();
						}
						if (presentationResult.visitedStore()) {
							XILog.d(TAG, "onAdClick");
							handleAdClicked();
						}
						handleAdClosed();
						XILog.d(TAG, "onAdClosed");
					}
				})) {
			XILog.d(TAG, "onAdShown");
			handleAdShown();
			return true;
		}
		return false;
	}
	
	/* (non-Javadoc)
	 * @see com.xi.adhandler.AdAdapter#releaseAd()
	 */
	@Override
	public void releaseAd() {
	}
}
