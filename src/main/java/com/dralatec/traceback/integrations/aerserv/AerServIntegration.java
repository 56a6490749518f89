/*
 * Tracks interstitial and rewarded ads shown through the AerServ SDK and forwards display,
 * impression, click, video and close events to the connector. In register(), the displayed handler
 * reads the instance id, currency data, placement and ad type from the ad activity, partly by
 * reflection, and keeps them in fields for the later handlers. The extra-data handler and
 * onResultReady send impressions, and the close handler sends the close event and clears the
 * per-ad state. Click and video callbacks from the SDK are matched by instance id through
 * AerServEventListenerLocator and posted to the connector thread. setupListeners and destroy add
 * and remove an activity listener built from the same config.
 */
package com.dralatec.traceback.integrations.aerserv;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.aerserv.sdk.AerServConfig;
import com.aerserv.sdk.AerServEvent;
import com.aerserv.sdk.AerServEventListener;
import com.aerserv.sdk.AerServInterstitial;
import com.aerserv.sdk.AerServVirtualCurrency;
import com.aerserv.sdk.controller.AdManager;
import com.aerserv.sdk.controller.listener.AerServEventListenerLocator;
import com.aerserv.sdk.controller.listener.ExecutePlacementListener;
import com.aerserv.sdk.controller.listener.ProviderListener;
import com.aerserv.sdk.view.ASInterstitialActivity;
import com.aerserv.sdk.view.ASWebviewInterstitialActivity;
import com.aerserv.sdk.view.component.ASMraidWebView;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;
import com.dralatec.traceback.DralatecConnector;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class AerServIntegration extends AerServAdListener {
	
	/**
	 * Set false on each displayed event and true by notifyImpression or applyAdManager. While
	 * true, the extra-data handler does nothing for the current ad.
	 */
	private boolean adShown;
	/**
	 * Read from the activity intent when an ad is displayed, used as the key for the SDK listener
	 * registration, and cleared on close.
	 */
	private String instanceId;
	
	/**
	 * adType and placement are set by the displayed handler and reused by every later event until
	 * the next display overwrites them.
	 */
	Advertising.AdType adType;
	String placement;
	/**
	 * Copy of the impression JSON. Its entries are merged into click, video-complete and close
	 * events, and it stays null until an impression is sent.
	 */
	JSONObject copiedJson;

	AerServIntegration(DralatecConnector agent) {
		super(agent);
	}
	
	/**
	 * Uses the same config builder as destroy, so the listener that is removed matches the one
	 * that was added.
	 */
	@Override
	public final void setupListeners() {
		JSONObject activityConfig = buildActivityConfig();
		setupActivityListener(activityConfig);
	}
	
	public final void register() {
		final AerServIntegration self = this;
		
		// The event name is the base constant plus two suffix strings, and each of the four
		// registrations follows this pattern.
		registerForEvent(EVENT_INTG_AD_DISPLAYED + decryptString('\0', 1, 0).intern() + decryptString('\0', 15, 1).intern(), 
				new LocalEvent() {
					@Override
					public final void onEvent(JSONObject jsonObject, Object... params) {
						// Params arrive with the WebView at index 0 and the Activity at index 1.
						Activity activity = (Activity) getParam(1, params);
						WebView webview = (WebView) getParam(0, params);
						
						// Resetting this lets the extra-data handler look for impression data in
						// the new ad.
						adShown = false;
						instanceId = readInstanceId(activity);			
						
						try {
							jsonObject.put(decryptString('\0', 5, 163).intern(), activity.getClass().getName());
							jsonObject.put(decryptString('\u4c5a', 6, 168).intern(), instanceId);
							
							JSONObject currencyJson = currencyToJson(activity);
							
							jsonObject.put(decryptString('\ua80e', 5, 174).intern(), currencyJson);
							
							// The bid price is added only when currency data exists and holds that
							// key.
							if (currencyJson != null && currencyJson.has(decryptString('\u518f', 4, 179).intern())) {
								jsonObject.put(EVENT_KEY_BID_PRICE, currencyJson.optDouble(decryptString('\u518f', 4, 179).intern()));
							}
						} catch (JSONException e) {
							// the remaining fields are skipped, the event is still sent
						}
						
						// Stored so the SDK callbacks below can read it later through
						// getCurrentJson.
						setCurrentJson(jsonObject);
						
						placement = findPlacement(activity);
						adType = resolveAdType(activity);
						
						sendEvent(EVENT_AD_DISPLAYED, buildEventJson(jsonObject, adType, placement));
						
						// Listener registration and the ad-manager lookup run for activities other
						// than the plain web-view interstitial, or when the view is an MRAID web
						// view. Other cases rely on the extra-data event instead.
						if (!(activity instanceof ASWebviewInterstitialActivity) || webview instanceof ASMraidWebView) {
							if (instanceId != null) {
								AerServEventListenerLocator.register(instanceId, new AerServEventListener() {
									@Override
									public final void onAerServEvent(final AerServEvent event, List eventData) {
										// The SDK callback is handed to the connector thread, so
										// the event bodies run there.
										postOnConnectorThread(new SafeRunnable() {
											@Override
											public final void safeRun() {
												switch (event) {
												case AD_CLICKED:
													onAdClickedBody(self, getCurrentJson());
													break;
												case VIDEO_COMPLETED:
													onVideoCompletedBody(self, getCurrentJson(), placement);
													break;
												case VIDEO_START:
													onVideoStartBody(self, getCurrentJson(), placement);	
													break;
												default:
													break;
												}
											}
										});
										
									}
								});
							}
							
							// applyAdManager sets adShown before its lookup, so the extra-data
							// handler stays idle for this ad even if the lookup fails.
							applyAdManager(jsonObject, activity);
						}
					}
				});
		
		registerForEvent(EVENT_INTG_AD_DISPLAYED_EXTRA + decryptString('\0', 1, 0).intern() + decryptString('\0', 15, 1).intern(), 
				new LocalEvent() {
					@Override
					public final void onEvent(JSONObject jsonObject, Object... params) {
						Activity activity = (Activity) getParam(1, params);
						
						// The first present key among advertiser id, destination URL and final URL
						// triggers an impression. Without any of them it falls back to
						// applyAdManager, which also marks the ad as shown.
						if (!adShown) {
							if (jsonObject.has(EVENT_KEY_ADVERTISER_ID)) {
								notifyImpression(jsonObject);
							} else if (jsonObject.has(EVENT_KEY_DESTINATION_URL)) {
								notifyImpression(jsonObject);
							} else if (jsonObject.has(EVENT_KEY_FINAL_URL)) {
								notifyImpression(jsonObject);
							} else {
								applyAdManager(jsonObject, activity);
							}
							
						}
					}
				});
		
		registerForEvent(EVENT_INTG_AD_CLICKED + decryptString('\0', 1, 0).intern() + decryptString('\0', 15, 1).intern(), 
				new LocalEvent() {
					@Override
					public final void onEvent(JSONObject jsonObject, Object... params) {
						onAdClickedBody(self, jsonObject);
					}
				});
		
		registerForEvent(EVENT_INTG_AD_CLOSED + decryptString('\0', 1, 0).intern() + decryptString('\0', 15, 1).intern(),
				new LocalEvent() {
					@Override
					public final void onEvent(JSONObject jsonObject, Object... params) {
						// Impression data is merged into the close event before it is sent.
						if (copiedJson != null) {
							getAgent().copyJSONEntries(jsonObject, copiedJson);
						}
						
						sendEvent(EVENT_AD_CLOSED, buildEventJson(jsonObject, adType, placement));
						
						// Clearing these keeps the next ad from reusing this one's instance id or
						// impression data.
						instanceId = null;
						copiedJson = null;
					}
				});
	}

	@Override
	public final void destroy() {
		JSONObject activityConfig = buildActivityConfig();
		removeActivityListener(activityConfig);
	}
	
	/**
	 * Uses the same key checks as the extra-data handler, but with no adShown guard and no
	 * ad-manager fallback.
	 */
	@Override
	final void onResultReady(JSONObject jsonObject, JSONObject resultJson) {
		if (jsonObject.has(EVENT_KEY_ADVERTISER_ID)) {
			notifyImpression(jsonObject);
		} else if (jsonObject.has(EVENT_KEY_DESTINATION_URL)) {
			notifyImpression(jsonObject);
		} else if (jsonObject.has(EVENT_KEY_FINAL_URL)) {
			notifyImpression(jsonObject);
		}
	}

	/**
	 * Holds the interstitial activity class name, the event suffix, two flags and the script from
	 * getWebViewJs. On JSONException it logs the error and returns whatever was filled in so far.
	 */
	private JSONObject buildActivityConfig() {
		JSONObject config = new JSONObject();
		
		try {
			config.put(decryptString('\0', 14, 16).intern(), ASInterstitialActivity.class.getName());
			config.put(decryptString('\ud26d', 14, 30).intern(), decryptString('\0', 15, 1).intern());
			config.put(decryptString('\0', 16, 44).intern(), true);
			config.put(decryptString('\ua666', 10, 60).intern(), getWebViewJs());
			config.put(decryptString('\uc33b', 27, 70).intern(), true);
		} catch (JSONException e) {
			LogUtils.LogError(decryptString('\ud4af', 34, 97).intern(),
					decryptString('\uaab1', 29, 131).intern() + e +
					decryptString('\0', 3, 160).intern() + e.getLocalizedMessage());
		}
		
		return config;
	}
	
	/**
	 * Marks the ad as shown and keeps a copy of the impression JSON for later events to merge.
	 */
	private void notifyImpression(JSONObject jsonObject) {
		adShown = true;
		copiedJson = getAgent().copyJSONObject(jsonObject, true);
		sendEvent(EVENT_IMP_EXTRA, buildEventJson(jsonObject, adType, placement));
	}
	
	/**
	 * Returns rewarded video when a virtual currency is found and enabled. Otherwise, or if the
	 * lookup throws, it returns interstitial.
	 */
	private Advertising.AdType resolveAdType(Activity activity) {
		try {
			
			AerServVirtualCurrency vc = findVirtualCurrency(activity);
			
			if (vc != null && vc.isEnabled()) {
				return Advertising.AdType.REWARDED_VIDEO;
			}
			
			return Advertising.AdType.INTERSTITIAL;
			
		} catch (Exception e) {
			getAgent().sendErrorForIntegration(decryptString('\ud4af', 34, 97).intern(), decryptString('\0', 21, 183).intern(), decryptString('\0', 7, 204).intern(), e);
		}
		return Advertising.AdType.INTERSTITIAL;
	}
	
	/**
	 * Reads a bundle nested in the intent extras and returns the string form of a serializable
	 * value inside it. Returns null if any layer is missing or an exception occurs.
	 */
	private String readInstanceId(Activity activity) {
		try {
			if (activity.getIntent() != null &&
					activity.getIntent().getExtras() != null) {
				Bundle extras = activity.getIntent().getExtras();
				if (extras != null) {
					Bundle creationBundleExtras = extras.getBundle(decryptString('\u481f', 7, 211).intern());
					if (creationBundleExtras != null) {
						Serializable instanceIdSer =
								creationBundleExtras.getSerializable(decryptString('\ue820', 12, 218).intern());
						if (instanceIdSer != null) {
							return instanceIdSer.toString();
						}
					}
				}
			}
		} catch (Exception e) {
			getAgent().sendErrorForIntegration(decryptString('\ud4af', 34, 97).intern(), decryptString('\0', 26, 230).intern(), decryptString('\0', 7, 204).intern(), e);
		}
		return null;
	}
	
	/**
	 * Reflection chain: the first ProviderListener field declared on ASInterstitialActivity is
	 * read from the activity, then the first AdManager field of that listener. Any failure,
	 * including a null listener, is reported and yields null.
	 */
	private AdManager findAdManager(Activity activity) {
		try {
			
			ProviderListener pl = (ProviderListener) getAgent().getFirstFieldOfType(ASInterstitialActivity.class, ProviderListener.class).get(activity);
			return (AdManager) getAgent().getFirstFieldOfType(pl.getClass(), AdManager.class).get(pl);
			
		} catch (Exception e) {
			getAgent().sendErrorForIntegration(decryptString('\ud4af', 34, 97).intern(), decryptString('\u9446', 23, 256).intern(), decryptString('\0', 7, 204).intern(), e);
		}
		return null;
	}
	
	private void applyAdManager(JSONObject jsonObject, Activity activity) {
		adShown = true;
		
		try {
			
			AdManager am = findAdManager(activity);
			
			if (am != null) {
				// The ad markup is passed to the script helper only when a manager was found.
				invokeUtilsJs(jsonObject, findAdMarkup(am), null);
			}
			
		} catch (Exception e) {
			getAgent().sendErrorForIntegration(decryptString('\ud4af', 34, 97).intern(), decryptString('\u008c', 25, 279).intern(), decryptString('\0', 7, 204).intern(), e);
		}
	}
	
	/**
	 * Continues the reflection chain from the ad manager through the placement listener and
	 * interstitial to its config, and returns the placement from it. Returns null if there is no
	 * manager or a step fails.
	 */
	private String findPlacement(Activity activity) {
		try {
			
			AdManager am = findAdManager(activity);

			if (am != null) {
				ExecutePlacementListener epl = (ExecutePlacementListener) getAgent().getFirstFieldOfType(am.getClass(), ExecutePlacementListener.class).get(am);
				AerServInterstitial asi = (AerServInterstitial) getAgent().getFirstFieldOfType(epl.getClass(), AerServInterstitial.class).get(epl);
				AerServConfig asc = (AerServConfig) getAgent().getFirstFieldOfType(asi.getClass(), AerServConfig.class).get(asi);
				return asc.getPlc();
			}
			
		} catch (Exception e) {
			getAgent().sendErrorForIntegration(decryptString('\ud4af', 34, 97).intern(), decryptString('\uda4e', 20, 304).intern(), decryptString('\0', 7, 204).intern(), e);
		}
		
		return null;
	}
	
	/**
	 * Static and given the integration explicitly so the anonymous callbacks can share it. Clicks
	 * whose source matches one fixed value are dropped without sending.
	 */
	static void onAdClickedBody(AerServIntegration self, JSONObject eventJson) {
		if (eventJson.optString(self.EVENT_KEY_CLICK_SOURCE).equals(decryptString('\u298a', 4, 324).intern())) {
			return;
		}
		
		if (self.copiedJson != null) {
			self.getAgent().copyJSONEntries(eventJson, self.copiedJson);
		}
		
		self.sendEvent(self.EVENT_AD_CLICKED, self.buildEventJson(eventJson, self.adType, self.placement));
	}
	
	/**
	 * Placement is passed in by the caller, and impression data is merged before sending.
	 */
	static void onVideoCompletedBody(AerServIntegration self, JSONObject jsonObject, String placement) {
		if (self.copiedJson != null) {
			self.getAgent().copyJSONEntries(jsonObject, self.copiedJson);
		}
		
		self.sendEvent(self.EVENT_VIDEO_COMPLETED, self.buildEventJson(jsonObject, self.adType, placement));
	}
	
	/**
	 * Unlike completion, the start event sends no merged impression data.
	 */
	static void onVideoStartBody(AerServIntegration self, JSONObject jsonObject, String placement) {
		self.sendEvent(self.EVENT_VIDEO_STARTED, self.buildEventJson(jsonObject, self.adType, placement));
	}
	private static char[] decryptTable = {};
	private static long decryptKey = -2437841779662986150L;
	// Decodes a string stored in decryptTable.
	static String decryptString(char xorKey, int size, int offset) {
		char[] dec = new char[size];
		for (int index = 0; index < size; index++) {
			dec[index] = (char) (int) (decryptTable[offset + index] ^ index * decryptKey ^ xorKey);
		}
		return new String(dec);
	}
}
