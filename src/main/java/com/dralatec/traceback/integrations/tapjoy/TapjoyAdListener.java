/*
 * Tracks ads shown through the Tapjoy SDK and reports them as the connector's own ad events.
 * setupListeners asks the connector to watch Tapjoy's browser, ad-unit, content and action-handler
 * activities. register installs handlers for displayed, clicked, closed and custom events from
 * those activities. The browser handlers only add integration and version keys. The ad-unit
 * display handler reads the activity's TJPlacementData by reflection and parses it into shared
 * fields; later click, custom and close handlers read those fields through buildEventData, so they
 * report the most recent display.
 */
package com.dralatec.traceback.integrations.tapjoy;

import android.app.Activity;
import android.text.TextUtils;

import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.ConnectorAdListener;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.DralatecConnector;
import com.tapjoy.TJAdUnitActivity;
import com.tapjoy.TJContentActivity;
import com.tapjoy.TJPlacementData;
import com.tapjoy.mraid.view.ActionHandler;
import com.tapjoy.mraid.view.Browser;
import com.tapjoy.mraid.view.MraidView;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listener for one connector. Its package-private fields hold the state of the current ad and are
 * overwritten on each ad-unit display, so overlapping ads would share one set of values.
 */
final class TapjoyAdListener extends ConnectorAdListener{

    /**
     * URL of the last displayed placement; its pattern match yields adId, and buildEventData
     * reports both.
     */
    String placementUrl;
    String placementName;
    /**
     * Parsed from the HTTP response; set to a fixed fallback when the key is present but its value
     * cannot be parsed, and left null when the key is absent.
     */
    String adFormat;
    String adId;
    /**
     * Values parsed from the response and merged into every event built with extras; null when the
     * format key is missing from the response.
     */
    JSONObject extras;
    /**
     * Reset to INTERSTITIAL on each display and changed only by response parsing; a rewarded-video
     * type makes the click handler drop one class of URLs.
     */
    Advertising.AdType adType;
    /**
     * Set by the first recognized click after a display; once true, later unrecognized click URLs
     * are reported as click extras instead of clicks.
     */
    boolean clicked;
    /**
     * Destination URL or app-name advertiser id parsed from the response, or null; merged into
     * impression-extra, click, video-completed and close events.
     */
    JSONObject advertiserData;

    /**
     * Table of 888 chars read by decryptString, filled once by the static initializer.
     */
    private static char[] keyChars;
    /**
     * Multiplier for the position mask in decryptString; keySalt * i is a long that may wrap, and
     * only its low 16 bits survive the char cast.
     */
    private static long keySalt = 3594716896430368650L;

    public TapjoyAdListener(DralatecConnector connector){
        super(connector);
    }

    @Override
    public final void setupListeners(){
        // Each params object names an activity class and the event suffix its events carry; the
        // browser and ad-unit suffixes are the same strings register appends to its event names,
        // which is how the two handler sets are kept apart.
        setupActivityListener(buildBrowserParams());
        setupActivityListener(buildAdUnitParams());
        setupActivityListener(buildActivityParams(TJContentActivity.class));
        setupActivityListener(buildActivityParams(ActionHandler.class));
    }

    public final void register(){

        // Event names are a base constant, a one-char separator and a suffix; this suffix matches
        // buildBrowserParams, so the first three handlers receive browser events.
        registerForEvent(new StringBuilder().append(EVENT_INTG_AD_DISPLAYED).append(decryptString(1, '\0', 0).intern()).append(decryptString(13, '\ua282', 1).intern()).toString(), new LocalEvent() {

            @Override
            public final void onEvent(JSONObject eventData, Object... args){
                sendEvent(EVENT_BROWSER_DISPLAYED, buildEventData(eventData, false));
            }
        });

        registerForEvent(new StringBuilder().append(EVENT_INTG_AD_CLICKED).append(decryptString(1, '\0', 0).intern()).append(decryptString(13, '\ua282', 1).intern()).toString(), new LocalEvent() {

            @Override
            public final void onEvent(JSONObject eventData, Object... args){
                sendEvent(EVENT_BROWSER_CLICKED, buildEventData(eventData, false));
            }
        });

        registerForEvent(new StringBuilder().append(EVENT_INTG_AD_CLOSED).append(decryptString(1, '\0', 0).intern()).append(decryptString(13, '\ua282', 1).intern()).toString(), new LocalEvent() {

            @Override
            public final void onEvent(JSONObject eventData, Object... args){
                sendEvent(EVENT_BROWSER_CLOSED, buildEventData(eventData, false));
            }
        });

        // This suffix matches buildAdUnitParams, so this handler and the remaining ones serve the
        // ad-unit activity and include the placement fields.
        registerForEvent(new StringBuilder().append(EVENT_INTG_AD_DISPLAYED).append(decryptString(1, '\0', 0).intern()).append(decryptString(18, '\uaddb', 14).intern()).toString(), new LocalEvent() {

            @Override
            public final void onEvent(JSONObject eventData, Object... args){

                // The activity is taken from the event arguments at position 1 and cast; a value
                // that is not an Activity would throw ClassCastException.
                Activity activity = (Activity) getParam(1, args);
                TJPlacementData placementObject = findPlacementData(activity);

                // The handler runs only when the activity holds a placement with a name; otherwise
                // nothing happens and the previous ad's state is kept.
                boolean webViewActive = placementObject != null && placementObject.getPlacementName() != null;

                if (webViewActive){
                    // All per-ad state is reset before parsing, so values from the previous
                    // display cannot leak into this one.
                    clicked = false;
                    advertiserData = null;

                    TJPlacementData placement = findPlacementData(activity);
                    placementUrl = null;
                    adId = null;
                    placementName = null;
                    adFormat = null;
                    extras = null;
                    adType = Advertising.AdType.INTERSTITIAL;

                    if (placementUrl == null){
                        placementUrl = placement.getUrl();
                        // The URL must match the whole pattern; group 1 becomes adId, otherwise
                        // adId stays null.
                        Pattern pattern = Pattern.compile(decryptString(69, '\0', 232).intern());
                        Matcher matcher = pattern.matcher(placementUrl);
                        if (matcher.matches()){
                            adId = matcher.group(1);
                        }
                    }

                    placementName = placement.getPlacementName();

                    try {
                        String response = placement.getHttpResponse();
                        // When the response lacks this key none of the format parsing runs,
                        // leaving adFormat and extras null and adType INTERSTITIAL.
                        if (response != null && response.contains(decryptString(11, '\u8712', 366).intern())){
                            adFormat = extractParamValue(response, decryptString(11, '\u8712', 366).intern());
                            if (adFormat == null){
                                adFormat = decryptString(7, '\ud11c', 377).intern();
                            }
                            extras = new JSONObject();

                            // Each parsed value goes under its own output key; org.json's put with
                            // a null value stores nothing, so unparsed values leave no entry.
                            String bannerId = extractParamValue(response, decryptString(13, '\0', 384).intern());
                            extras.put(decryptString(6, '\0', 397).intern(), bannerId);
                            String appName = extractParamValue(response, decryptString(7, '\0', 410).intern());
                            extras.put(decryptString(7, '\u56bf', 403).intern(), appName);
                            String dimensionsString = extractParamValue(response, decryptString(13, '\uf5b8', 423).intern());
                            extras.put(decryptString(6, '\0', 417).intern(), dimensionsString);
                            String appId = extractParamValue(response, decryptString(11, '\0', 443).intern());
                            extras.put(decryptString(7, '\0', 436).intern(), appId);

                            // the ad type comes from the value read above, or from the ad format when that value is missing
                            if (bannerId != null){
                                // The value from the response decides first: one value gives
                                // rewarded video, another offer wall, anything else interstitial.
                                if (bannerId.equals(decryptString(11, '\0', 454).intern())){
                                    adType = Advertising.AdType.REWARDED_VIDEO;
                                }
                                else{
                                    if (bannerId.equals(decryptString(9, '\0', 465).intern())){
                                        adType = Advertising.AdType.OFFER_WALL;
                                    }
                                    else{
                                        if (bannerId.equals(decryptString(8, '\u1f98', 474).intern())){
                                            adType = Advertising.AdType.INTERSTITIAL;
                                        }
                                        else{
                                            adType = Advertising.AdType.INTERSTITIAL;
                                        }
                                    }
                                }
                            }
                            else{
                                if (adFormat != null){
                                    // Three format values give rewarded video; the offer-wall
                                    // check compares against the same string used in the branch
                                    // above.
                                    if (adFormat.equals(decryptString(11, '\0', 482).intern())
                                            || adFormat.equals(decryptString(11, '\0', 493).intern())
                                            || adFormat.equals(decryptString(13, '\u5932', 504).intern())){
                                        adType = Advertising.AdType.REWARDED_VIDEO;
                                    }
                                    else{
                                        if (adFormat.equals(decryptString(9, '\0', 465).intern())){
                                            adType = Advertising.AdType.OFFER_WALL;
                                        }
                                        else{
                                            adType = Advertising.AdType.INTERSTITIAL;
                                        }
                                    }
                                }
                            }
                        }

                    }
                    catch (Exception exception){
                        // A failure keeps whatever fields were already set and reports the error;
                        // advertiser-data parsing below still runs.
                        getAgent().sendErrorForIntegration(decryptString(22, '\0', 85).intern(), new StringBuilder().append(decryptString(46, '\u0133', 320).intern()).append(exception.getLocalizedMessage()).toString(), getConnector().getConnectorDisplayName(), exception);
                    }

                    try{
                        String response = placement.getHttpResponse();
                        if (response != null){
                            String fullUrl;

                            // The destination check comes first, so when both markers occur the
                            // app name is ignored.
                            if (response.contains(decryptString(9, '\u578e', 301).intern())){
                                fullUrl = response.substring(response.indexOf(decryptString(9, '\u578e', 301).intern()));
                                // The parameter ends at the first comma (char 44); with no comma,
                                // indexOf returns -1, substring throws, and the catch below
                                // reports it with advertiserData left null.
                                String destinationParamString = fullUrl.substring(0, fullUrl.indexOf(44));
                                // Element 1 is the text after the first separator; a one-char
                                // string is stripped from it before the emptiness check.
                                String[] destinationParamArray = destinationParamString.split(decryptString(3, '\ua972', 310).intern());
                                if (destinationParamArray.length > 1){
                                    String destinationUrl = destinationParamArray[1].replace(decryptString(1, '\0', 313).intern(), "");
                                    if (!TextUtils.isEmpty(destinationUrl)){
                                        advertiserData = new JSONObject();
                                        advertiserData.put(EVENT_KEY_DESTINATION_URL, destinationUrl);
                                    }
                                }

                            }
                            else if (response.contains(decryptString(6, '\uff30', 314).intern())){
                                fullUrl = response.substring(response.indexOf(decryptString(6, '\uff30', 314).intern()));
                                String applicationNameParamString = fullUrl.substring(0, fullUrl.indexOf(44));
                                String[] applicationNameParamArray = applicationNameParamString.split(decryptString(3, '\ua972', 310).intern());
                                if (applicationNameParamArray.length > 1){
                                    String applicationName = applicationNameParamArray[1].replace(decryptString(1, '\0', 313).intern(), "");
                                    if (!TextUtils.isEmpty(applicationName)){
                                        advertiserData = new JSONObject();
                                        advertiserData.put(EVENT_KEY_ADVERTISER_ID, applicationName);
                                        // The id type marks the advertiser id as an app name, as
                                        // opposed to another kind of id.
                                        advertiserData.put(EVENT_KEY_ADVERTISER_ID_TYPE, Advertising.AdvertiserIdType.APP_NAME.getValue());
                                    }
                                }
                            }
                        }
                    }
                    catch (Exception exception){
                        getAgent().sendErrorForIntegration(decryptString(22, '\0', 85).intern(), new StringBuilder().append(decryptString(46, '\u0133', 320).intern()).append(exception.getLocalizedMessage()).toString(), getConnector().getConnectorDisplayName(), exception);
                    }

                    // The impression goes out even when parsing failed, carrying whatever fields
                    // were set.
                    sendEvent(EVENT_AD_DISPLAYED, buildEventData(eventData, true));

                    if (advertiserData != null){
                        JSONObject modifiedEventData;

                        // The display's ad hash is added to tie the extra to this impression; if
                        // eventData has no hash, getString throws and the extra is sent without
                        // it.
                        modifiedEventData = getAgent().copyJSONObject(advertiserData);
                        try {
                            modifiedEventData.put(EVENT_KEY_AD_HASH, eventData.getString(EVENT_KEY_AD_HASH));
                        }
                        catch (JSONException exception) {
                            // the event is still sent without the ad hash
                        }

                        // An extra is sent only if the object has one of these keys; all three
                        // branches send the same payload.
                        if (modifiedEventData.has(EVENT_KEY_FINAL_URL)){
                            sendEvent(EVENT_IMP_EXTRA, buildEventData(modifiedEventData, true));
                        }
                        else if (modifiedEventData.has(EVENT_KEY_DESTINATION_URL)){
                            sendEvent(EVENT_IMP_EXTRA, buildEventData(modifiedEventData, true));
                        }
                        else if (modifiedEventData.has(EVENT_KEY_ADVERTISER_ID)){
                            sendEvent(EVENT_IMP_EXTRA, buildEventData(modifiedEventData, true));
                        }
                    }
                }
            }
        });

        registerForEvent(new StringBuilder().append(EVENT_INTG_AD_CLICKED).append(decryptString(1, '\0', 0).intern()).append(decryptString(18, '\uaddb', 14).intern()).toString(), new LocalEvent() {

            @Override
            public final void onEvent(JSONObject eventData, Object... args){

                // optString gives an empty string when the key is absent, so events without a URL
                // are skipped.
                String url = eventData.optString(EVENT_KEY_CLICK_URL);
                if (!TextUtils.isEmpty(url)){
                    // clicks on URLs with these prefixes are not reported
                    if (!url.startsWith(decryptString(50, '\0', 517).intern())
                            && !url.startsWith(decryptString(41, '\0', 567).intern())
                            && !url.startsWith(decryptString(25, '\0', 608).intern())
                            && !url.startsWith(decryptString(42, '\u7695', 633).intern())){

                        Pattern appId1_pattern = Pattern.compile(decryptString(38, '\uc1d0', 675).intern());
                        Pattern appId2_pattern = Pattern.compile(decryptString(54, '\0', 713).intern());

                        // A URL matching either pattern counts as the ad click: it sets clicked
                        // and merges advertiserData into the event.
                        if (appId1_pattern.matcher(url).matches() || appId2_pattern.matcher(url).matches()){
                            clicked = true;
                            if (advertiserData != null){
                                getAgent().copyJSONEntries(eventData, advertiserData);
                            }
                            sendEvent(EVENT_AD_CLICKED, buildEventData(eventData, true));
                        }
                        else{
                            // In rewarded-video ads, URLs matching this third pattern are dropped
                            // before the clicked check.
                            Pattern appId3_pattern = Pattern.compile(decryptString(39, '\0', 767).intern());
                            if (appId3_pattern.matcher(url).matches() && adType == Advertising.AdType.REWARDED_VIDEO){
                                return;
                            }

                            // After a recognized click, every further unmatched URL becomes a
                            // click extra, never a second click.
                            if (clicked){
                                sendEvent(EVENT_CLICK_EXTRA, buildEventData(eventData, true));
                                return;
                            }

                            // Without an earlier recognized click, URLs with either prefix are
                            // reported as clicks but do not set clicked, so a later one is
                            // reported again; all other URLs are ignored.
                            if (url.startsWith(decryptString(4, '\0', 806).intern()) || url.startsWith(decryptString(6, '\uaef9', 810).intern())){
                                if (advertiserData != null){
                                    getAgent().copyJSONEntries(eventData, advertiserData);
                                }
                                sendEvent(EVENT_AD_CLICKED, buildEventData(eventData, true));
                            }
                        }
                    }
                }
            }
        });

        // Custom events use the ad-unit suffix and carry the real event name inside their data.
        registerForEvent(new StringBuilder().append(EVENT_CUSTOM).append(decryptString(1, '\0', 0).intern()).append(decryptString(18, '\uaddb', 14).intern()).toString(), new LocalEvent() {

            @Override
            public final void onEvent(JSONObject eventData, Object... args){

                Activity activity = (Activity) getParam(1, args);
                TJPlacementData placementObject = findPlacementData(activity);

                boolean webViewActive = placementObject != null && placementObject.getPlacementName() != null;

                if (webViewActive){
                    // The name is read and then removed so it is not sent as a payload key; a
                    // missing key gives an empty name and nothing is sent.
                    String event = eventData.optString(decryptString(5, '\0', 816).intern());
                    eventData.remove(decryptString(5, '\0', 816).intern());

                    if (!TextUtils.isEmpty(event)){
                        // Only video completion receives the advertiser data.
                        if (event.equals(EVENT_VIDEO_COMPLETED) && advertiserData != null){
                            getAgent().copyJSONEntries(eventData, advertiserData);
                        }
                        sendEvent(event, buildEventData(eventData, true));
                    }
                }
            }
        });

        registerForEvent(new StringBuilder().append(EVENT_INTG_AD_CLOSED).append(decryptString(1, '\0', 0).intern()).append(decryptString(18, '\uaddb', 14).intern()).toString(), new LocalEvent() {

            @Override
            public final void onEvent(JSONObject eventData, Object... args){

                Activity activity = (Activity) getParam(1, args);
                TJPlacementData placementObject = findPlacementData(activity);

                boolean webViewActive = placementObject != null && placementObject.getPlacementName() != null;

                // Close is reported only while the activity still holds a named placement, with
                // the advertiser data from the last display.
                if (webViewActive){
                    if (advertiserData != null){
                        getAgent().copyJSONEntries(eventData, advertiserData);
                    }
                    sendEvent(EVENT_AD_CLOSED, buildEventData(eventData, true));
                }
            }
        });
    }

    @Override
    public final void destroy(){
        // Each builder is called again to produce params with the same content as those passed in
        // setupListeners.
        removeActivityListener(buildAdUnitParams());
        removeActivityListener(buildActivityParams(TJContentActivity.class));
        removeActivityListener(buildActivityParams(ActionHandler.class));
        removeActivityListener(buildBrowserParams());
    }

    /**
     * Puts keys on the object returned by copyJSONObject and returns it. With addExtras false,
     * only integration name, a fixed version string and SDK version are added; with true, the
     * placement fields, format, extras, adId, URL and ad type come first. A null field such as
     * adType leaves its key out, because put with null removes the key. A JSONException is logged
     * and the partly filled object is still returned.
     */
    final JSONObject buildEventData(JSONObject eventData, boolean addExtras){
        JSONObject modifiedEventData = getAgent().copyJSONObject(eventData);
        try {
            if (addExtras){
                modifiedEventData.put(decryptString(11, '\0', 821).intern(), placementName);
                modifiedEventData.put(decryptString(8, '\0', 832).intern(), adFormat);

                if (extras != null){
                    getAgent().copyJSONEntries(modifiedEventData, extras);
                }
                modifiedEventData.put(decryptString(8, '\ua060', 840).intern(), adId);
                modifiedEventData.put(decryptString(8, '\0', 848).intern(), placementUrl);
                modifiedEventData.put(EVENT_KEY_AD_TYPE, adType != null ? adType.getValue() : null);
            }
            modifiedEventData.put(EVENT_KEY_INTEGRATION, getConnector().getConnectorName());
            modifiedEventData.put(EVENT_KEY_IV, decryptString(5, '\u548a', 856).intern());
            modifiedEventData.put(EVENT_KEY_SIV, getConnector().getSdkVersion());
        }
        catch (JSONException exception){
            LogUtils.LogError(decryptString(22, '\0', 85).intern(), new StringBuilder().append(decryptString(27, '\0', 861).intern()).append(exception.getLocalizedMessage()).toString());
        }
        return modifiedEventData;
    }

    /**
     * getFirstFieldOfType locates a TJPlacementData field in the activity, and setAccessible lets
     * it be read even when private. Any failure is reported and yields null, which callers treat
     * as no active placement.
     */
    private TJPlacementData findPlacementData(Activity activity){
        Field placementField;

        try {
            placementField = getAgent().getFirstFieldOfType(activity, TJPlacementData.class);
            placementField.setAccessible(true);
            return (TJPlacementData) placementField.get(activity);
        }
        catch (Exception exception){
            getAgent().sendErrorForIntegration(decryptString(22, '\0', 85).intern(), new StringBuilder().append(decryptString(30, '\0', 202).intern()).append(exception.getLocalizedMessage()).toString(), getConnector().getConnectorDisplayName(), exception);
            return null;
        }
    }

    /**
     * Finds param in source, cuts at the next comma, strips a one-char string and returns the part
     * after the first separator. A missing param makes substring(-1) throw; a missing comma makes
     * substring(0, -1) throw; a missing separator makes index 1 out of range. Each of these cases
     * returns null.
     */
    static String extractParamValue(String source, String param){
        String parsedString = null;

        try{
            String token = source.substring(source.indexOf(param));
            parsedString = token.substring(0, token.indexOf(44)).replace(decryptString(1, '\0', 313).intern(), "").split(decryptString(1, '\0', 0).intern())[1];
        }
        catch (Exception ignored){
            // a missing or malformed value yields null
        }
        return parsedString;
    }

    /**
     * Ad-unit params: the class, the ad-unit suffix, the script from getWebViewJs, the MraidView
     * class name and three more settings.
     */
    private JSONObject buildAdUnitParams(){
        JSONObject params = new JSONObject();

        try{
            params.put(decryptString(14, '\0', 32).intern(), TJAdUnitActivity.class.getName());
            params.put(decryptString(14, '\0', 46).intern(), decryptString(18, '\uaddb', 14).intern());
            params.put(decryptString(10, '\ufe40', 153).intern(), getWebViewJs());
            params.put(decryptString(22, '\uc5ce', 163).intern(), MraidView.class.getName());
            params.put(decryptString(16, '\0', 60).intern(), true);
            params.put(decryptString(9, '\0', 76).intern(), "");
            params.put(decryptString(17, '\0', 185).intern(), true);
        }
        catch (JSONException exception) {
            LogUtils.LogError(decryptString(22, '\0', 85).intern(), new StringBuilder().append(decryptString(29, '\0', 107).intern()).append(exception).append(decryptString(3, '\ub98b', 136).intern()).append(exception.getLocalizedMessage()).toString());
        }

        return params;
    }

    /**
     * Content and action-handler params carry only a class and a third suffix, which none of the
     * handlers in register uses.
     */
    private static JSONObject buildActivityParams(Class activityClass){
        JSONObject params = new JSONObject();

        try{
            params.put(decryptString(14, '\0', 32).intern(), activityClass.getName());
            params.put(decryptString(14, '\0', 46).intern(), decryptString(14, '\0', 139).intern());
        }
        catch (JSONException exception){
            LogUtils.LogError(decryptString(22, '\0', 85).intern(), new StringBuilder().append(decryptString(29, '\0', 107).intern()).append(exception).append(decryptString(3, '\ub98b', 136).intern()).append(exception.getLocalizedMessage()).toString());
        }

        return params;
    }

    /**
     * Browser params: the class, the browser suffix and two settings shared with
     * buildAdUnitParams.
     */
    private static JSONObject buildBrowserParams(){
        JSONObject params = new JSONObject();

        try{
            params.put(decryptString(14, '\0', 32).intern(), Browser.class.getName());
            params.put(decryptString(14, '\0', 46).intern(), decryptString(13, '\ua282', 1).intern());
            params.put(decryptString(16, '\0', 60).intern(), true);
            params.put(decryptString(9, '\0', 76).intern(), "");
        }
        catch (JSONException exception){
            LogUtils.LogError(decryptString(22, '\0', 85).intern(), new StringBuilder().append(decryptString(29, '\0', 107).intern()).append(exception).append(decryptString(3, '\ub98b', 136).intern()).append(exception.getLocalizedMessage()).toString());
        }

        return params;
    }

    // decodes a string from the packed character table
    static String decryptString(int length, char key, int offset){
        // Each char is keyChars[offset + i] XOR key XOR keySalt * i, cut to 16 bits. For i = 0 the
        // product is 0, so with key '\0' the first char equals keyChars[offset]. offset + length
        // must stay within the 888-char table or the read throws.
        char[] characters = new char[length];
        for (int i = 0; i < length; ++i){
            characters[i] = (char) (keySalt * i ^ keyChars[offset + i] ^ key);
        }

        return new String(characters);
    }

    static{
        // Runs once at class load: the bytes are read as ISO-8859-1 and viewed as big-endian
        // chars, two bytes each, so 888 chars need 1776 bytes. A shorter buffer throws
        // BufferUnderflowException, which is rethrown and fails class initialization.
        try{
            char[] finalChars = new char[888];
            ByteBuffer.wrap("".getBytes("ISO-8859-1")).asCharBuffer().get(finalChars, 0, 888);
            keyChars = finalChars;
        }
        catch (Throwable throwable){
            throw rethrow(throwable);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T{
        throw (T) throwable;
    }
}
