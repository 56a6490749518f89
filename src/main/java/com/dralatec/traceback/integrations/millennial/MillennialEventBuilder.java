/*
 * Builds JSON event data for Millennial ads by walking the SDK's web view with reflection to reach
 * its AdPlacement, and from there the CreativeInfo, playlist and placement reporter.
 * buildEventJson starts from the agent's copy of the caller's extra data. It adds placement,
 * creative and playlist fields, then the site id, ad type and connector identity.
 * collectReporterFields decodes the reporter's Base64 String fields into a bid price or an
 * advertiser domain. Both paths begin with findAdPlacement. Failures are logged or sent through
 * sendErrorForIntegration, and whatever was gathered so far is returned. Every JSON key and error
 * text comes from decryptString, which reads the shared static key and data.
 */
package com.dralatec.traceback.integrations.millennial;

import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;

import com.millennialmedia.AppInfo;
import com.millennialmedia.CreativeInfo;
import com.millennialmedia.MMSDK;
import com.millennialmedia.internal.AdPlacement;
import com.millennialmedia.internal.AdPlacementReporter;
import com.millennialmedia.internal.MMWebView;
import com.millennialmedia.internal.PlayList;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.ConnectorAdListener;
import com.dralatec.traceback.FieldGetter;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;
import com.dralatec.traceback.DralatecConnector;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

abstract class MillennialEventBuilder extends ConnectorAdListener {

	/**
	 * Shared by every decryptString call; each call's offset plus length must stay within
	 * stringData.
	 */
	private static long stringKey = 3690733579576908900L;

	private static char[] stringData = {};

	MillennialEventBuilder(DralatecConnector connector) {
		super(connector);
	}

	/**
	 * A JSONException is logged and ends the building early, and the partly filled object is still
	 * returned.
	 */
	final JSONObject buildEventJson(JSONObject extraData, Advertising.AdType adType, WebView mmWebView) {
		JSONObject eventJson = getAgent().copyJSONObject(extraData);
		try {
			JSONObject additionalData = new JSONObject();

			AdPlacement adPlacement = findAdPlacement(mmWebView);

			// Placement, creative and playlist keys appear only when a placement is found. The
			// site id, ad type and connector keys are attempted either way.
			if (adPlacement != null) {
				additionalData.put(decryptString('\ued62', 13, 60).intern(), adPlacement.placementId);

				CreativeInfo creativeInfo = adPlacement.getCreativeInfo();
				// When the placement holds no creative info, the code searches the web view's
				// object graph for a CreativeInfo field instead. It passes 5 as the last argument,
				// where findAdPlacement passes 6.
				if (creativeInfo == null) {
					ObjectField creativeInfoObjectField = getAgent().getObjectField(
						mmWebView,
						new CreativeInfoFieldChecker(this),
						new ReflectFieldGetter(this),
						Arrays.asList(decryptString('\0', 20, 100).intern()),
						5);
					if (creativeInfoObjectField != null) {
						creativeInfo = (CreativeInfo) creativeInfoObjectField.getValue();
					}
				}

				if (creativeInfo != null) {
					additionalData.put(decryptString('\0', 8, 73).intern(), creativeInfo.getCreativeId());
					additionalData.put(decryptString('\u3808', 9, 81).intern(), creativeInfo.getDemandSource());
				}

				// The value may be null, because getPlaylistItemId returns null on any failure.
				additionalData.put(decryptString('\0', 10, 90).intern(), getPlaylistItemId(adPlacement));
			}

			getAgent().copyJSONEntries(eventJson, additionalData);

			AppInfo appInfo = MMSDK.getAppInfo();
			// In Android's org.json, putting a null value removes the key, so a missing AppInfo or
			// ad type leaves that key absent.
			eventJson.put(decryptString('\0', 8, 0).intern(), appInfo != null ? appInfo.getSiteId() : null);
			eventJson.put(EVENT_KEY_AD_TYPE, adType != null ? adType.getValue() : null);

			eventJson.put(EVENT_KEY_INTEGRATION, getConnector().getConnectorName());
			eventJson.put(EVENT_KEY_IV, getConnector().getConnectorVersion());
			eventJson.put(EVENT_KEY_SIV, getConnector().getFullSdkVersion());

		} catch (JSONException e) {
			LogUtils.LogError(decryptString('\0', 27, 8).intern(), decryptString('\0', 25, 35).intern(), e);
		}
		return eventJson;
	}

	/**
	 * An empty object is returned when no reporter is found. Reflection errors are reported, and
	 * the fields decoded before them are kept.
	 */
	final JSONObject collectReporterFields(WebView mmWebView) {
		JSONObject data = new JSONObject();
		try {
			AdPlacementReporter placementReporter = findPlacementReporter(mmWebView);
			if (placementReporter == null) {
				return data;
			}
			// Every String field of the reporter holds URL-safe Base64 text; all of them are read in turn
			int encoderType = 0;
			Field encodedField = getAgent().getFirstFieldOfType(AdPlacementReporter.class, String.class, encoderType, 0, 24);
			while (encodedField != null) {
				String encoded = (String) encodedField.get(placementReporter);
				if (encoded != null) {
					try {
						// Maps '.', '_' and '-' back to '=', '/' and '+' so that Base64.DEFAULT
						// can decode the text. For example, "a-b_c." becomes "a+b/c=". A decode
						// failure is swallowed so the remaining fields are still read.
						encoded = encoded.replace('.', '=').replace('_', '/').replace('-', '+');
						String decoded = new String(Base64.decode(encoded, Base64.DEFAULT), decryptString('\u73ae', 5, 120).intern());
						if (!TextUtils.isEmpty(decoded)) {
							// Text such as "0.35" becomes the bid price. A later numeric field
							// replaces an earlier one under the same key.
							if (isNumeric(decoded)) {
								data.put(EVENT_KEY_BID_PRICE, decoded);
							} else {
								getAgent().copyJSONEntries(data, parseAdvertiserInfo(decoded));
							}
						}
					} catch (Exception ignored) {
					}
				}
				encodedField = getAgent().getFirstFieldOfType(AdPlacementReporter.class, String.class, ++encoderType, 0, 24);
			}
		} catch (Exception e) {
			getAgent().sendErrorForIntegration(decryptString('\0', 27, 8).intern(), decryptString('\uad71', 30, 125).intern(), getConnector().getConnectorDisplayName(), e);
		}
		return data;
	}

	/**
	 * Counts as numeric any text Double.parseDouble accepts, including "1e3", "NaN" and
	 * "Infinity".
	 */
	private static boolean isNumeric(String str) {
		boolean result = true;
		try { Double.parseDouble(str); }
		catch(Exception e) { result = false; }
		return result;
	}

	/**
	 * Splits on a separator and takes the third segment as the advertiser domain, cut to 50
	 * characters. Returns null when there are fewer than three segments, when the third is empty,
	 * or after a reported error.
	 */
	private JSONObject parseAdvertiserInfo(String advertiserInfoString) {
		try {
			JSONObject data = new JSONObject();
			String[] segments = advertiserInfoString.split(decryptString('\0', 1, 155).intern());
			if (segments.length > 2 && !TextUtils.isEmpty(segments[2])) {
				String advertiserId = segments[2];
				if (advertiserId.length() > 50) {
					advertiserId = advertiserId.substring(0, 50);
				}
				data.put(EVENT_KEY_ADVERTISER_ID, advertiserId);
				data.put(EVENT_KEY_ADVERTISER_ID_TYPE, Advertising.AdvertiserIdType.DOMAIN.getValue());
				return data;
			}
		} catch (Exception e) {
			getAgent().sendErrorForIntegration(decryptString('\0', 27, 8).intern(), decryptString('\0', 22, 156).intern(), getConnector().getConnectorDisplayName(), e);
		}
		return null;
	}

	private AdPlacementReporter findPlacementReporter(WebView mmWebView) {
		try {
			AdPlacement adPlacement = findAdPlacement(mmWebView);
			if (adPlacement == null) {
				return null;
			}
			// If AdPlacement has no RequestState field, the resulting exception is caught and
			// reported, and null is returned.
			AdPlacement.RequestState requestState = (AdPlacement.RequestState) getAgent().getFirstFieldOfType(AdPlacement.class, AdPlacement.RequestState.class).get(adPlacement);
			if (requestState != null) {
				return requestState.getAdPlacementReporter();
			} else {
				return null;
			}
		} catch (Exception e) {
			getAgent().sendErrorForIntegration(decryptString('\0', 27, 8).intern(), decryptString('\u949f', 33, 178).intern(), getConnector().getConnectorDisplayName(), e);
		}
		return null;
	}

	/**
	 * Accepts fields of type AdPlacement or any subclass, unlike CreativeInfoFieldChecker's exact
	 * type match. The anonymous getter asks for fields the same way ReflectFieldGetter does.
	 */
	private AdPlacement findAdPlacement(WebView mmWebView) {
		ObjectField placementObjectField = getAgent().getObjectField(
			mmWebView,
			new ObjectFieldChecker() {
				@Override
				public boolean check(ObjectField objectField) {
					return AdPlacement.class.isAssignableFrom(objectField.getField().getType());
				}
			},
			new FieldGetter() {
				@Override
				public Field[] get(Object object) {
					return getAgent().getFields(object, true);
				}
			},
			Arrays.asList(decryptString('\0', 20, 100).intern()),
			6
		);
		if (placementObjectField != null) {
			return (AdPlacement) placementObjectField.getValue();
		}
		return null;
	}

	private String getPlaylistItemId(AdPlacement adPlacement) {
		try {
			PlayList playList = (PlayList) getAgent().getFirstFieldOfType(AdPlacement.class, PlayList.class).get(adPlacement);
			if (playList == null) {
				return null;
			}
			// The int field is used as a 1-based position. With an index of 2 and three configs,
			// the code reads get(1).
			int currentIndex = getAgent().getFirstFieldOfType(PlayList.class, int.class).getInt(playList);
			List adConfigs = (List) getAgent().getFirstFieldOfType(PlayList.class, List.class).get(playList);
			Object adConfig = null;
			// When the list is too short, adConfig stays null and the next line throws. This is
			// caught, like a negative index, so the method returns null.
			if (adConfigs.size() > currentIndex - 1) {
				adConfig = adConfigs.get(currentIndex - 1);
			}
			// Reads a String field declared on the config's superclass, not on its own class.
			return (String) getAgent().getFirstFieldOfType(adConfig.getClass().getSuperclass(), String.class, 0, 8).get(adConfig);
		} catch (Exception e) {
			getAgent().sendErrorForIntegration(decryptString('\0', 27, 8).intern(), decryptString('\u0209', 31, 211).intern(), getConnector().getConnectorDisplayName(), e);
		}
		return null;
	}

	// Returns true only when the web view's options are set and mark it as not interstitial
	final boolean isInterstitialWebView(WebView webView) {
		try {
			// Returns false when the options field is null or cannot be read.
			MMWebView.MMWebViewOptions options = (MMWebView.MMWebViewOptions) getAgent().getFirstFieldOfType(webView, MMWebView.MMWebViewOptions.class).get(webView);
			if (options != null) {
				return !options.interstitial;
			}
		} catch (IllegalAccessException e) {
			getAgent().sendErrorForIntegration(decryptString('\0', 27, 8).intern(), decryptString('\u7532', 45, 242).intern(), getConnector().getConnectorDisplayName(), e);
		}
		return false;
	}

	// Each output char is a data char xored with its index times the key and with the mask
	private static String decryptString(char mask, int length, int offset) {
		char[] realString = new char[length];
		for (int i = 0; i < length; ++ i) {
			// The long product i * stringKey is narrowed to its low 16 bits by the char cast. A
			// mask of '\0' leaves only the data and key terms.
			realString[i] = (char) (int) (stringData[offset + i] ^ i * stringKey ^ mask);
		}
		return new String(realString);
	}
}
