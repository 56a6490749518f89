package com.xi.adhandler.adapters;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;
import com.xi.ad.utils.AdUtils;
import com.xi.adhandler.AdAdapter;
import com.xi.adhandler.AdHandler;
import com.xi.adhandler.obj.AdNetworkSettings;
import com.xi.adhandler.util.XILog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Major classes to manage InMobi advertisements. Provides specific logic to
 * process controls and events.
 */

public final class InmobiAdapter extends AdAdapter {
	/**
	 * TAG is used by every log call in this class despite the unused marker, so removing it breaks
	 * compilation.
	 */
	@SuppressWarnings("unused")
	private static final String TAG = "InmobiAdapter";
	public static final String SDK_NAME = "InMobi";
	
	/**
	 * Specific class name for this type of mediation. Must be set.
	 */
	public static final String SDK_CLASS_NAME = "com.inmobi.ads.InMobiBanner";

	/**
	 * These hold the ad from the latest load. Each load call replaces the matching field, and
	 * releaseAd clears both.
	 */
	InMobiBanner mBanner = null;
	InMobiInterstitial mInterstitial = null;

	/**
	 * Constructor.
	 * 
	 * @param newNetworkSettings
	 *            Settings data for this instance.
	 * @param activity
	 *            Calling activity.
	 */
	public InmobiAdapter(AdNetworkSettings newNetworkSettings, Activity activity) {
		super(newNetworkSettings, activity);
	}

	/**
	 * Must be implemented obtaining/returning SDK version runtime
	 */
	@Override
	public String getSdkVersion() {		
		// The version comes from the SDK at runtime, so it matches whatever InMobi library is
		// linked, not a value fixed at build time.
		return InMobiSdk.getVersion();
	}

	/**
	 * Defines what type of network is supported (WIFI and/or MOBILE) for
	 * implementation
	 */
	@Override
	public int getSupportedNetworkTypes() {
		return 3;
	}

	/**
	 * Called once by parent when the mediation intance was created.
	 *
	 * The param1 must be set in configurations with the format:
	 * {"<key>":"...","param1":"<app ID>"}
	 */
	@Override
	public void onCreate(Activity activity, AdNetworkSettings networkSettings) {
		/* Recommendation:
		 * pass GDPR consent info to the SDK init function instead of manually calling setRequestParams(),
		 * so that the initial configuration request made by the SDK can also contain the consent info.
		 * */
		JSONObject consentObject = new JSONObject();
		// Both consent keys come from the same flag and always disagree. When collection is
		// restricted, consent-available is false and "gdpr" is "1"; otherwise they are true and
		// "0".
		try {
			consentObject.put(InMobiSdk.IM_GDPR_CONSENT_AVAILABLE, !AdHandler.shouldRestrictDataCollection());
			consentObject.put("gdpr", AdHandler.shouldRestrictDataCollection() ? "1" : "0");
		} catch (JSONException e) {
			// A failed put is only printed. Init below still runs with whatever keys were added
			// before the failure.
			e.printStackTrace();
		}
		// param1 is passed as the app ID exactly as configured, with no check here. An empty or
		// missing value reaches the SDK unchanged.
		InMobiSdk.init(activity, networkSettings.param1, consentObject);

		// SDK logging follows the handler's SDK-log switch: DEBUG when enabled, ERROR otherwise.
		InMobiSdk.setLogLevel(XILog.sdkLogEnabled() ? InMobiSdk.LogLevel.DEBUG : InMobiSdk.LogLevel.ERROR);
	}

	/**
	 * Must be implemented to request banner ad on display.
	 */
	@Override
	public boolean loadBannerAd(Activity activity) {
		AdNetworkSettings networkSettings = getNetworkSettings();

		// Get the placement ID for banner ads from the dashboard configurations.
		long placementId;
		try {
			// param2 must parse as a long, for example "1471550843414". A null, empty or
			// non-numeric value throws NumberFormatException and lands in the catch.
			placementId = Long.parseLong(networkSettings.param2);
		} catch (NumberFormatException e) {
			XILog.w(TAG, "loadBannerAd Invalid placement id (param2) [" +
					networkSettings.param2 + "] " + e);
			// A bad placement ID is reported as an ordinary load failure. The method still returns
			// true, so its return value never tells a bad config apart from a started request.
			handleAdLoadFailed();
			return true;
		}
		XILog.d(TAG, "loadBannerAd propID: [" + networkSettings.param1 + "] placID: [" + placementId + "]");

		// Create a banner
		mBanner = new InMobiBanner(activity, placementId);
		// With auto refresh off, a new banner is fetched only when this method runs. Each
		// onAdLoadSucceeded therefore maps to one load() call here.
		mBanner.setEnableAutoRefresh(false);
		RelativeLayout.LayoutParams bannerLayoutParams = getBannerLayoutParams();
		// LayoutParams sizes are in pixels, so the banner width and height pass through
		// toPixelUnits before being applied.
		bannerLayoutParams.width = AdUtils.toPixelUnits(activity, getBannerWidth());
		bannerLayoutParams.height = AdUtils.toPixelUnits(activity, getBannerHeight());
		mBanner.setLayoutParams(bannerLayoutParams);
		mBanner.setListener(new InMobiBanner.BannerAdListener() {
			/**
			 * Called then a banner has finished loading.
			 *
			 * @param banner The banner instance which has been loaded.
			 */
			@Override
			public void onAdLoadSucceeded(InMobiBanner banner) {
				XILog.d(TAG, "onAdLoadSucceeded");
				// Banners hand the loaded view to handleAdLoaded, while interstitials use the
				// no-argument form because they are shown through show().
				handleAdLoaded(banner);
			}

			/**
			 * Called when a banner has failed to load an ad. Ads can fail to load due to various reasons.
			 * In most of the cases, trying again later should fetch an ad.
			 *
			 * @param inMobiBanner The banner instance which has failed to load.
			 */
			@Override
			public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
				XILog.w(TAG, "onAdLoadFailed " + inMobiAdRequestStatus.getMessage());
				handleAdLoadFailed();
			}

			/**
			 * Called before a banner has been shown to the user, notifying that the user will see a Banner
			 * now.
			 *
			 * @param inMobiBanner The banner instance which will be shown.
			 */
			@Override
			public void onAdDisplayed(InMobiBanner inMobiBanner) {
				XILog.d(TAG, "onAdDisplayed");
			}

			/**
			 * Called on a banner after a fullscreen state has been dismissed. This is called as soon as the
			 * user presses the back key
			 * or performs some other action that causes the fullscreen to be dismissed
			 *
			 * @param inMobiBanner The banner instance whose fullscreen state is dismissed.
			 */
			@Override
			public void onAdDismissed(InMobiBanner inMobiBanner) {
				XILog.d(TAG, "onAdDismissed");
				// Closing the banner's fullscreen state is reported as the ad being closed.
				handleAdClosed();
			}

			/**
			 * It is called when a banner interaction happens and in response to which
			 * the user is taken to another application (such as the market or browser).
			 *
			 * @param inMobiBanner The banner instance which has healthy interaction with the user.
			 */
			@Override
			public void onAdInteraction(InMobiBanner inMobiBanner, Map<Object, Object> map) {
				XILog.d(TAG, "onAdInteraction");
				InmobiAdapter.this.handleAdClicked();
			}

			/**
			 * Called when the user leaves the app
			 *
			 * @param inMobiBanner The banner which caused the user to leave the application.
			 */
			@Override
			public void onUserLeftApplication(InMobiBanner inMobiBanner) {
				XILog.d(TAG, "onUserLeftApplication");
			}

			/**
			 * Callback to notify the reward action completion by the user
			 *
			 * @param inMobiBanner  The banner instance whose rewards are completed.
			 * @param map           The list of reward action parameters
			 */
			@Override
			public void onAdRewardActionCompleted(InMobiBanner inMobiBanner, Map<Object, Object> map) {
				XILog.d(TAG, "onAdRewardActionCompleted");
			}
		});

		// The view is added to the banner container before load() is called, so it is already
		// attached when onAdLoadSucceeded arrives.
		addBannerAdView(mBanner);
		mBanner.load();

		return true;
	}

	/**
	 * Must be implemented to request interstitial ad and load into memory
	 * waiting to be display it.
	 */
	@Override
	public boolean loadInterstitialAd(final Activity activity) {
		// Cleared first so isInterstitialAdLoaded reports false while a new request is pending,
		// and also when the placement ID fails to parse below.
		mInterstitial = null;

		AdNetworkSettings networkSettings = getNetworkSettings();

		// Get the placement ID for Interstitial ads from the dashboard configurations.
		long placementId;
		try {
			placementId = Long.parseLong(networkSettings.param2);
		} catch (NumberFormatException e) {
			XILog.w(TAG, "loadInterstitialAd Invalid placement id (param2) [" +
					networkSettings.param2 + "] " + e);
			handleAdLoadFailed();
			// As with banners, a parse failure is reported through handleAdLoadFailed and the
			// method still returns true.
			return true;
		}
		XILog.d(TAG, "loadInterstitialAd propID: [" + networkSettings.param1 + "] placID: [" + placementId + "]");

		// Create a Interstitial ad
		mInterstitial = new InMobiInterstitial(activity, placementId, new InMobiInterstitial.InterstitialAdListener2() {
			/**
			 * Called when an Interstitial ad has failed to load an ad. Ads can fail to load due to various reasons.
			 * In most of the cases, trying again later should fetch an ad.
			 *
			 * @param inMobiInterstitial The Interstitial ad instance which has failed to load.
			 * @param inMobiAdRequestStatus The status object corresponding to the error occurred.
			 */
			@Override
			public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
				XILog.w(TAG, "onAdLoadFailed " + inMobiAdRequestStatus.getMessage());
				handleAdLoadFailed();
			}

			/**
			 * Called then a Interstitial ad has been received.
			 *
			 * @param inMobiInterstitial The Interstitial ad instance which has received an ad.
			 */
			@Override
			public void onAdReceived(InMobiInterstitial inMobiInterstitial) {
				XILog.d(TAG, "onAdReceived");
			}

			/**
			 * Called then a Interstitial has finished loading.
			 *
			 * @param inMobiInterstitial The Interstitial ad instance which has been loaded.
			 */
			@Override
			public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
				XILog.d(TAG, "onAdLoadSucceeded");
				// Only onAdLoadSucceeded marks the ad as loaded; onAdReceived above just logs.
				handleAdLoaded();
			}

			/**
			 * Callback to notify the reward action completion by the user
			 *
			 * @param inMobiInterstitial The Interstitial instance whose rewards are completed.
			 * @param map                The list of reward action parameters
			 */
			@Override
			public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
				XILog.d(TAG, "onAdRewardActionCompleted");
			}

			/**
			 * Following events corresponds to the failure in showing an ad.
			 * These events occur in case the ad is not in correct state to show when <code>show</code> is called.
			 * When this event happens, <code>load</code> should be called again to get another ad to show.
			 *
			 * @param inMobiInterstitial The interstitial instance which failed to show the ad.
			 */
			@Override
			public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
				XILog.w(TAG, "onAdDisplayFailed");
				// A failure to show is reported as a load failure, not as a show event, so the
				// handler sees the same signal as a failed request.
				handleAdLoadFailed();
			}

			/**
			 * Called when the overlay is about to get presented, to let the listener know that an fullscreen is coming.
			 * This may be followed by a call to either {@link #onAdInteraction(InMobiInterstitial, Map)} which
			 * means a user interaction happened with the ad or {@link #onAdDismissed(InMobiInterstitial)} which
			 * means the ad has been dismissed and the user has returned back to the app.
			 *
			 * @param inMobiInterstitial The interstitial instance which will be shown.
			 */
			@Override
			public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
				XILog.d(TAG, "onAdWillDisplay");
			}

			/**
			 * Will be called when an Interstitial ad is displayed.
			 *
			 * @param inMobiInterstitial The Interstitial ad instance which has been shown.
			 */
			@Override
			public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
				XILog.d(TAG, "onAdDisplayed");
				// Shown is reported on onAdDisplayed, not on onAdWillDisplay, so it fires only
				// once the ad is actually on screen.
				InmobiAdapter.this.handleAdShown();
			}

			/**
			 * It is called on user interaction like performing action like Appstore redirection.
			 *
			 * @param inMobiInterstitial The interstitial instance which has healthy interaction with the user.
			 * @param map                Parameters of the interaction.
			 */
			@Override
			public void onAdInteraction(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
				XILog.d(TAG, "onAdInteraction");
				InmobiAdapter.this.handleAdClicked();
			}


			/**
			 * Called on an Interstitial ad after a fullscreen state has been dismissed. This is called as soon as the
			 * user presses the back key
			 * or performs some other action that causes the fullscreen to be dismissed
			 *
			 * @param inMobiInterstitial The Interstitial ad instance whose fullscreen state is dismissed.
			 */
			@Override
			public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
				XILog.d(TAG, "onAdDismissed");
				handleAdClosed();
			}

			/**
			 * Called when the user leaves the app.
			 *
			 * @param inMobiInterstitial The Interstitial ad instance which caused the user to leave the application.
			 */
			@Override
			public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
				XILog.d(TAG, "onUserLeftApplication");
			}
		});
		// The listener is given in the constructor, so it is attached before load() can raise any
		// callback.
		mInterstitial.load();
		return true;
	}

	/**
	 * Called to display an interstitial already loaded.
	 * 
	 * @return flag indicating if the xi-ad-handler needs to request another one
	 */
	@Override
	public boolean showInterstitialAd(Activity activity) {
		// mInterstitial is used without a null check. This must run only after loadInterstitialAd
		// has created it, typically once isInterstitialAdLoaded is true.
		mInterstitial.show();
		return true;
	}

	/**
	 * Must be implemented to return if interstitial is ready to be display. False
	 * otherwise.
	 */
	@Override
	public boolean isInterstitialAdLoaded() {
		// False both when no interstitial exists and when the SDK says it is not ready.
		return (mInterstitial != null && mInterstitial.isReady());
	}

	@Override
	public void releaseAd() {
		if (mInterstitial != null) {
			mInterstitial = null;
		}

		// The banner's listener is detached before the reference is dropped, so late banner
		// callbacks do not reach this adapter's handlers. The interstitial reference is only
		// dropped.
		if (mBanner != null) {
			mBanner.setListener(null);
			mBanner = null;
		}
	}
}
