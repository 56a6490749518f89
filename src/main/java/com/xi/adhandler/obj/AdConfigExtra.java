/*
 * Parses the extra section of an ad configuration JSON into public fields, then applies it to
 * global state. Required keys are read in a fixed order, and the first missing one ends parsing,
 * leaving later fields at their defaults. The optional key holds a nested JSON string that
 * parseOptional reads with per-key fallbacks. Afterwards the test-mode and offer-wall settings are
 * pushed to AdHandler, and logging may be switched on.
 */
package com.xi.adhandler.obj;

import com.xi.adhandler.AdHandler;
import com.xi.adhandler.util.XILog;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdConfigExtra 
{
	public static final String TAG = "AdConfigExtra";
	public static String DEFAULT_MARKET_URL = "https://play.google.com/store/apps/dev?id=0000000000000000000";
	
	public int toaster = 0;
	public int refreshRate = 30;
	public int adsFreeRate = 0;
	public int bannerTimeout = 20;
	public int bannerMaxFailures = 5;
	public int interTimeout = 30;
	public boolean rotation = false;
	public boolean testMode = false;
	public boolean enableSdkLog = false;
	public boolean sendAnalytics = false;
	public boolean usePreloadedRV = true;
	public int offerWallNetCode = 504;
	public String marketUrl = DEFAULT_MARKET_URL;
	public String optional = null;
	
	public AdConfigExtra(JSONObject jsonConfigExtra)
	{
		XILog.d(TAG, "AdConfigExtra JSON: " + jsonConfigExtra.toString());
		try 
		{
			// getInt and the other getters throw on a missing or mistyped key. For example, a
			// missing "toaster" leaves optional null and skips parseOptional, while refresh_rate
			// through rotation keep their parsed values.
			refreshRate = jsonConfigExtra.getInt("refresh_rate");
			adsFreeRate = jsonConfigExtra.getInt("ads_free_rate");
			testMode    = jsonConfigExtra.getBoolean("test_mode");
			rotation    = jsonConfigExtra.getBoolean("rotation");
			toaster     = jsonConfigExtra.getInt("toaster");
			optional    = jsonConfigExtra.getString("optional");
			
			// Must run before the checks below, because enableSdkLog can only come from the
			// optional JSON.
			parseOptional(optional);
		}
		catch (JSONException e) { XILog.w(TAG, "Failed to parse AdConfigExtra JSON: " + e); }
	
		XILog.ii(TAG, "Test Mode is " + (testMode ? "ON" : "OFF"));
		AdHandler.setTestMode(testMode);
		
		// Test mode turns logging on only if it was off, and dumps the registered networks once it
		// is on.
		if (testMode && !XILog.enabled())
		{
			XILog.enableLog(true);
			XILog.i(TAG, "Enabling Log because of Test Mode");
			AdSdkRegistry.dumpNetworks();
		}

		// SDK logging needs both test mode and enable_sdk_log from the optional JSON.
		if (testMode && enableSdkLog && !XILog.sdkLogEnabled())
		{
			XILog.enableSdkLog(true);
			XILog.i(TAG, "Enabling Sdk Log because of Test Mode");
		}
		
		// Called even when parsing failed, in which case the default code is passed.
		AdHandler.setOfferWallNetwork(offerWallNetCode);
	}	
	
	private void parseOptional(String optionalStr)
	{
		try
		{
			JSONObject jsonOptional = new JSONObject(optionalStr);
			// Each optX call falls back to the field's current value, so absent keys keep the
			// defaults declared above.
			bannerTimeout = jsonOptional.optInt("banner_timeout", bannerTimeout);
			bannerMaxFailures = jsonOptional.optInt("banner_max_failures", bannerMaxFailures);
			interTimeout = jsonOptional.optInt("inter_timeout", interTimeout);
			enableSdkLog = jsonOptional.optBoolean("enable_sdk_log", enableSdkLog);
			sendAnalytics = jsonOptional.optBoolean("send_analytics", sendAnalytics);
			usePreloadedRV = jsonOptional.optBoolean("use_preloaded_rv", usePreloadedRV);
			offerWallNetCode = jsonOptional.optInt("offerwall_code", offerWallNetCode);
			marketUrl = jsonOptional.optString("market_url", marketUrl);
		}
		catch (JSONException e) { XILog.w(TAG, "Failed to parse JSON from optional string: " + e); }
	}
	
	@Override
	public String toString()
	{
		return "\n refreshRate: " + refreshRate +
			   "\n adsFreeRate: " + adsFreeRate +
			   "\n testMode: " + testMode + 
			   "\n rotation: " + rotation +
			   "\n toaster: " + toaster +
			   "\n optional: " + optional +
			   "\n bannerTimeout: " + bannerTimeout +
			   "\n bannerMaxFailures: " + bannerMaxFailures +
			   "\n interTimeout: " + interTimeout +
			   "\n enableSdkLog: " + enableSdkLog +
			   "\n sendAnalytics: " + sendAnalytics +
			   "\n usePreloadedRV: " + usePreloadedRV +
			   "\n offerWallNetCode: " + offerWallNetCode +
			   "\n marketUrl: " + marketUrl;
	}
}
