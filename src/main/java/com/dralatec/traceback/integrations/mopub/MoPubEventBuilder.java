/*
 * Assembles the JSON event objects that the MoPub integration reports, working from MoPub
 * AdResponse data. createBaseEvent and createFlaggedEvent start an event, and buildAdEvent layers
 * ad-type, integration and version fields on top of it. buildImpressionEvent uses
 * getImpressionUrls and findFirstUrl to pick the impression URL. requestCreativeData either
 * answers its listener at once or sends the response body to a JavaScript utility through a
 * MoPubEventCallback. All key and pattern strings come from decryptString, so every method depends
 * on encryptedChars being filled.
 */
package com.dralatec.traceback.integrations.mopub;

import android.text.TextUtils;

import com.mopub.network.AdResponse;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.ConnectorAdListener;
import com.dralatec.traceback.JsonResultListener;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.DralatecConnector;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract class MoPubEventBuilder extends ConnectorAdListener {
    private static long stringKey = -6640485189322451700L;
    private static char[] encryptedChars = {};
    Map<String, JSONObject> eventCache = new HashMap<String, JSONObject>();

    MoPubEventBuilder(DralatecConnector agent) {super(agent);}

    /**
     * Fills a new object with five entries: the event name, the client id, a true flag, an empty
     * string and the value of getWebViewJs(). A JSONException is only logged, so the caller may
     * get a partly filled object.
     */
    final JSONObject createBaseEvent(String eventName, String clientId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put(decryptString('\0', 14, 0).intern(), eventName);
            obj.put(decryptString('\u292e', 14, 14).intern(), clientId);
            obj.put(decryptString('\0', 16, 28).intern(), true);
            obj.put(decryptString('\u72b8', 9, 44).intern(), new String());
            obj.put(decryptString('\uab9d', 10, 53).intern(), getWebViewJs());

        } catch (JSONException e) {
            LogUtils.LogError(decryptString('\0', 22, 63).intern(), decryptString('\0', 29, 85).intern() + e +
                    decryptString('\0', 3, 114).intern() +
                    e.getLocalizedMessage());
        }

        return obj;
    }

    /**
     * Builds on createBaseEvent and adds one more true flag. If that put fails, the base event is
     * still returned.
     */
    final JSONObject createFlaggedEvent(String eventName, String clientId) {
        JSONObject obj = createBaseEvent(eventName, clientId);
        try {
            obj.put(decryptString('\u2e3e', 17, 117).intern(), true);
        } catch (JSONException e) {
            LogUtils.LogError(decryptString('\0', 22, 63).intern(), decryptString('\0', 29, 85).intern() + e +
                    decryptString('\0', 3, 114).intern() +
                    e.getLocalizedMessage());
        }

        return obj;
    }

    /**
     * Starts from the object returned by copyJSONObject and merges eventObject into it when one is
     * given. It then writes the package name taken from the click URL, the event name, the ad
     * type, the integration name and the two version values. One try block covers every put from
     * here to the end, so a JSONException stops all the writes that come after it.
     */
    final JSONObject buildAdEvent(JSONObject baseEvent, Advertising.AdType adType,
                                  String eventName, JSONObject eventObject) {
        JSONObject baseEventCopy =  getAgent().copyJSONObject(baseEvent);
        if (eventObject != null) {
            getAgent().copyJSONEntries(baseEventCopy, eventObject);
        }
        // Set ad package info
        if (baseEventCopy.has(EVENT_KEY_CLICK_URL)) {
            try {
                baseEventCopy.put(EVENT_KEY_AD_PACKAGE,
                        getAgent().extractPackageNameFromString(
                                baseEventCopy.optString(EVENT_KEY_CLICK_URL)));
            } catch (JSONException e) {
                LogUtils.LogError(decryptString('\0', 22, 63).intern(),
                        decryptString('\uc561', 35, 134).intern() + e.getLocalizedMessage());
            }
        }

        try {
            // Set ad type
            baseEventCopy.put(decryptString('\0', 6, 169).intern(), eventName);
            // org.json's put with a null value removes the key, so an event with no ad type
            // carries no ad-type entry.
            baseEventCopy.put(EVENT_KEY_AD_TYPE, (adType!=null)?adType.getValue():null);

            // Set integration
            baseEventCopy.put(EVENT_KEY_INTEGRATION, getConnector().getConnectorName());

            // Set integration and SDK versions
            baseEventCopy.put(EVENT_KEY_IV, TracebackMoPub.CONNECTOR_VERSION);
            baseEventCopy.put(EVENT_KEY_SIV, getConnector().getSdkVersion());

            // The network type can override the integration written just above. If it is empty,
            // nothing changes, and the same holds for either of two exact values. If it ends with
            // the suffix, the integration becomes the text before the last occurrence of that
            // suffix, and the connector name moves to the plugin key. Any other value becomes the
            // integration as it stands, and the plugin key is set the same way.
            String networkType = baseEventCopy.optString(decryptString('\0', 9, 175).intern());
            if (!TextUtils.isEmpty(networkType)) {
                if (networkType.equals(decryptString('\0', 11, 184).intern())
                        || networkType.equals(decryptString('\u2ed8', 4, 195).intern())) {
                    // Integration stays unchanged
                } else if (networkType.endsWith(decryptString('\u9bab', 4, 199).intern())) {
                    // Use the part before the suffix
                    String sourceStr = networkType.substring(0,
                            networkType.lastIndexOf(decryptString('\u9bab', 4, 199).intern()));
                    baseEventCopy.put(EVENT_KEY_INTEGRATION, sourceStr);
                    baseEventCopy.put(EVENT_KEY_PLGN, getConnector().getConnectorName());
                } else {
                    baseEventCopy.put(EVENT_KEY_INTEGRATION, networkType);
                    baseEventCopy.put(EVENT_KEY_PLGN, getConnector().getConnectorName());
                }
            }

        } catch (JSONException e) {
            LogUtils.LogError(decryptString('\0', 22, 63).intern(),
                    decryptString('\uaa8d', 27, 203).intern() +
                            e.getLocalizedMessage());
        }
        return baseEventCopy;
    }

    /**
     * Stores the first URL that contains the marker string. Because put removes a key whose value
     * is null, the entry is left out when no URL matches. The full list is added as an array only
     * when a match exists and there are at least two URLs.
     */
    static JSONObject buildImpressionEvent(AdResponse response) {
        JSONObject impressionEvent = new JSONObject();
        try {
            List<String> impUrls = getImpressionUrls(response);
            String impressionUrl = findFirstUrl(impUrls);
            impressionEvent.put(decryptString('\0', 8, 230).intern(), impressionUrl);
            if (impressionUrl != null) {
                if (impUrls.size() > 1) {
                    impressionEvent.put(decryptString('\0', 9, 238).intern(),
                            new JSONArray(impUrls));
                }
            }
        } catch (JSONException e) {
            LogUtils.LogError(decryptString('\0', 22, 63).intern(), decryptString('\0', 48, 247).intern() +
                    e.getLocalizedMessage());
        }

        return impressionEvent;
    }

    /**
     * First tries the single-URL getter. NoSuchMethodError is raised when the AdResponse class
     * linked at run time lacks that method, and in that case the whole list from the plural getter
     * is used.
     */
    @SuppressWarnings("deprecation")
    static List<String> getImpressionUrls(AdResponse response) {
        List<String> urlList = new ArrayList<String>();
        try {
            urlList.add(response.getImpressionTrackingUrl());
        } catch (NoSuchMethodError e) {
            // Otherwise, populate with entire list
            urlList.addAll(response.getImpressionTrackingUrls());
        }
        return urlList;
    }

    /**
     * Returns the first URL that contains the fixed substring, in list order. It returns null for
     * an empty list or when nothing matches.
     */
    private static String findFirstUrl(List<String> impUrls) {
        for (String url : impUrls) {
            if (url.contains(decryptString('\0', 17, 295).intern())) {
                return url;
            }
        }
        return null;
    }

    /**
     * Gathers the network type, the DSP creative id and the ad type into one object. For the
     * network type that buildAdEvent also leaves unchanged, the listener is called at once, on
     * this thread. For any other type, a JavaScript utility receives the type (an empty string
     * when it is null) and the response body. MoPubEventCallback then merges the result and calls
     * the listener.
     */
    final void requestCreativeData(AdResponse response, JsonResultListener resultListener) {
        JSONObject creativeInfoWithSource = new JSONObject();
        try {
            String sourceType = response.getNetworkType();
            creativeInfoWithSource.put(decryptString('\0', 9, 175).intern(), sourceType);
            creativeInfoWithSource.put(decryptString('\u1900', 15, 312).intern(), response.getDspCreativeId());
            creativeInfoWithSource.put(decryptString('\u94b9', 8, 327).intern(), response.getAdType());

            if (decryptString('\0', 11, 184).intern().equals(sourceType)) {
                resultListener.onResult(creativeInfoWithSource);
            } else {
                String functionName = decryptString('\u235e', 20, 335).intern();
                String functionParam1 = sourceType != null ? sourceType : "";
                String functionParam2 = response.getStringBody();

                MoPubEventCallback callback = new MoPubEventCallback(this,
                        creativeInfoWithSource, functionName, resultListener);
                callUtilsJsFunction(callback, functionName,
                        new Object[]{functionParam1, functionParam2});
            }
        } catch (JSONException e) {
            // The listener still gets the partly filled object here, so a JSONException does not
            // leave the caller waiting.
            LogUtils.LogError(decryptString('\0', 22, 63).intern(), decryptString('\u6ec4', 45, 355).intern() +
                    e.getLocalizedMessage());

            // Callback from error
            resultListener.onResult(creativeInfoWithSource);
        }
    }

    /**
     * A URL that matches the pattern is returned as it is. Otherwise the code cuts the URL at the
     * first marker, or at the second. With the first marker, the result starts 8 characters after
     * the start of that 7-character marker. With the second, it starts at the last 4-character
     * token before the marker. The result is then cut at the first one-character delimiter and
     * URL-decoded. The method returns null when neither marker is found and for any exception,
     * including a null input or a missing token (lastIndexOf returns -1 and substring(-1) throws).
     */
    static String extractDecodedUrl(String encodedUrl) {
        try {
            String processedUrl = null;
            if (!encodedUrl.matches(decryptString('\0', 24, 400).intern())) {
                if (encodedUrl.contains(decryptString('\ube4f', 7, 424).intern())) {
                    processedUrl = encodedUrl.substring(encodedUrl.indexOf(decryptString('\ube4f', 7, 424).intern()) +
                            8);
                } else if (encodedUrl.contains(decryptString('\0', 13, 431).intern())) {
                    int startIndex = encodedUrl.substring(0,
                            encodedUrl.indexOf(decryptString('\0', 13, 431).intern()))
                            .lastIndexOf(decryptString('\0', 4, 444).intern());
                    processedUrl = encodedUrl.substring(startIndex);
                }
            } else {
                // Matching input is returned unchanged
                return encodedUrl;
            }
            // Continue if pre-processing succeeded
            if (processedUrl != null) {
                String urlSub = processedUrl;
                if (processedUrl.contains(decryptString('\u8de9', 1, 448).intern())) {
                    urlSub = processedUrl.substring(0,
                            processedUrl.indexOf(decryptString('\u8de9', 1, 448).intern()));
                }
                // Decode string
                return URLDecoder.decode(urlSub, decryptString('\0', 5, 449).intern());
            } // Conditions unsuccessful
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null when extractedUrl lacks the query parameter. Otherwise the object holds the
     * parameter as a DOMAIN-type advertiser id, with eventUrl as its destination. A JSONException
     * is swallowed, so the object can be partly filled.
     */
    final JSONObject createAdvertiserEvent(String extractedUrl, String eventUrl) {
        JSONObject event = null;
        String advertiserId = getAgent().getQueryParameter(extractedUrl,
                decryptString('\0', 9, 454).intern());
        if (advertiserId != null) {
            event = new JSONObject();
            try {
                event.put(EVENT_KEY_ADVERTISER_ID, advertiserId);
                event.put(EVENT_KEY_ADVERTISER_ID_TYPE,
                        Advertising.AdvertiserIdType.DOMAIN.getValue());
                event.put(EVENT_KEY_DESTINATION_URL, eventUrl);
            } catch (JSONException e) {
            }
        }
        return event;
    }

    /**
     * Moves the known fields from the result object into a new object
     */
    final JSONObject extractKnownFields(JSONObject result) {
        // Each field gets its own try block, so a failure on one field still lets the others copy.
        // The default from optString is null, and put with null adds no key, so absent fields stay
        // absent in the new object.
        JSONObject values = new JSONObject();
        try {
            values.put(EVENT_KEY_DESTINATION_URL, result.optString(EVENT_KEY_DESTINATION_URL, null));
        } catch (JSONException ignored) {}
        try {
            values.put(EVENT_KEY_FINAL_URL, result.optString(EVENT_KEY_FINAL_URL, null));
        } catch (JSONException ignored) {}
        try {
            values.put(EVENT_KEY_SOURCE_URL, result.optString(EVENT_KEY_SOURCE_URL, null));
        } catch (JSONException ignored) {}
        try {
            values.put(EVENT_KEY_ADVERTISER_ID, result.optString(EVENT_KEY_ADVERTISER_ID, null));
        } catch (JSONException ignored) {}
        try {
            values.put(EVENT_KEY_ADVERTISER_ID_TYPE, result.optString(EVENT_KEY_ADVERTISER_ID_TYPE, null));
        } catch (JSONException ignored) {}
        try {
            values.put(EVENT_KEY_ADVERTISER_ID_SOURCE, result.optString(EVENT_KEY_ADVERTISER_ID_SOURCE, null));
        } catch (JSONException ignored) {}

        // Clear keys in original result
        result.remove(EVENT_KEY_DESTINATION_URL);
        // The removals run only after every read, and they change the caller's result object in
        // place.
        result.remove(EVENT_KEY_FINAL_URL);
        result.remove(EVENT_KEY_SOURCE_URL);
        result.remove(EVENT_KEY_ADVERTISER_ID);
        result.remove(EVENT_KEY_ADVERTISER_ID_TYPE);
        result.remove(EVENT_KEY_ADVERTISER_ID_SOURCE);
        return values;
    }

    /**
     * Each output char is encryptedChars[offset + index] XOR (index * stringKey) XOR mask, cut to
     * 16 bits by the char cast. For example, at index 0 the key term is zero, so the char is the
     * table entry XOR the mask. The sum offset + length must stay within encryptedChars.
     */
    private static String decryptString(char mask, int length, int offset) {
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            chars[index] = (char) (int) (encryptedChars[offset + index] ^ index * stringKey ^ mask);
        }
        return new String(chars);
    }
}
