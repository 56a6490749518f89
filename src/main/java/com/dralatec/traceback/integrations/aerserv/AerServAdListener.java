/*
 * Base listener that turns AerServ ad callbacks into JSON events for the connector. findAdMarkup
 * pulls the markup out of an AerServ object by reflection. invokeUtilsJs passes that markup to a
 * JS utility function, and a JsResultCallback merges the JS result into the event and then calls
 * back onResultReady. buildEventJson stamps an event with the site id, ad id, ad type, connector
 * name and SDK versions. currencyToJson reads reward details found by a field search over the ad
 * object. Most failures are reported through the agent or logged rather than thrown.
 */
package com.dralatec.traceback.integrations.aerserv;

import android.text.TextUtils;

import com.aerserv.sdk.AerServSettings;
import com.aerserv.sdk.AerServVirtualCurrency;
import com.aerserv.sdk.model.Placement;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.ConnectorAdListener;
import com.dralatec.traceback.FieldGetter;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;
import com.dralatec.traceback.DralatecConnector;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

abstract class AerServAdListener extends ConnectorAdListener {

    private static long xorKey = -5993248555312330853L;
    private static char[] encodedChars = {};

    Map<String, JSONObject> pendingEvents;

    AerServAdListener(DralatecConnector connector) {
        super(connector);
        pendingEvents = new HashMap<String, JSONObject>();
    }

    /**
     * Neither event nor target is included in the report; only the message and the exception reach
     * sendErrorForIntegration, together with fixed integration strings.
     */
    void reportError(JSONObject event, JSONObject target, String message, Throwable e) {
        getAgent().sendErrorForIntegration(decode('\u44e5', 24, 17).intern(), message, decode('\u8731', 7, 118).intern(), e);
    }

    /**
     * JsResultCallback.onResult calls this after its try block, so it also runs when the JS result
     * held an error or could not be parsed.
     */
    abstract void onResultReady(JSONObject event, JSONObject target);

    /**
     * The default does nothing; an override can react to the case where no markup was available.
     */
    void onEmptyResult(JSONObject event, JSONObject target) {
    }

    final void invokeUtilsJs(final JSONObject event, String jsObject, final JSONObject target) {
        try {
            // TextUtils.isEmpty is true for both null and "", so a null from findAdMarkup skips
            // the JS call entirely.
            if (TextUtils.isEmpty(jsObject)) {
                onEmptyResult(event, target);
            } else {
                // The callback is constructed as (this, event, target), so its target field holds
                // event and its payload field holds target; the JS result entries are therefore
                // copied into event.
                callUtilsJsFunction(new JsResultCallback(this, event, target), decode('\u8e85', 11, 147).intern(), new Object[]{jsObject});
            }
        } catch (Exception e) {
            // This only catches exceptions raised while starting the call; errors returned later
            // by the JS side arrive through JsResultCallback.onError.
            reportError(event, target, decode('\ud90a', 25, 158).intern(), e);
        }
    }

    final JSONObject buildEventJson(JSONObject event, Advertising.AdType adType, String id) {
        JSONObject result = getAgent().copyJSONObject(event);
        try {
            result.put(decode('\ue493', 7, 0).intern(), AerServSettings.getSiteId());
            result.put(decode('\ud841', 5, 7).intern(), id);
            // A null adType passes null to Android's JSONObject.put, which removes any existing ad
            // type key instead of storing a value.
            result.put(EVENT_KEY_AD_TYPE, adType != null ? adType.getValue() : null);
            result.put(EVENT_KEY_INTEGRATION, getConnector().getConnectorName());
            result.put(EVENT_KEY_IV, decode('\u4363', 5, 12).intern());
            result.put(EVENT_KEY_SIV, getConnector().getSdkVersion());
        } catch (JSONException e) {
            LogUtils.LogError(decode('\u44e5', 24, 17).intern(), decode('\uc540', 27, 41).intern() + e.getLocalizedMessage());
        }
        return result;
    }

    final String findAdMarkup(Object aerServPlacement) {
        try {
            if (aerServPlacement == null) {
                return null;
            }
            // The Placement field is located by its declared type rather than by its name; any
            // failure here or in the reflective read is reported below, and the method returns
            // null.
            Field placementField = getAgent().getFirstFieldOfType(aerServPlacement.getClass(), Placement.class);
            Placement placement = (Placement) placementField.get(aerServPlacement);
            return placement != null ? placement.getAdMarkup() : null;
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decode('\u44e5', 24, 17).intern(), decode('\uaacd', 22, 125).intern(), decode('\u8731', 7, 118).intern(), e);
        }
        return null;
    }

    final AerServVirtualCurrency findVirtualCurrency(Object object) {
        final AerServAdListener self = this;
        // The checker accepts a field whose declared type is AerServVirtualCurrency or a subtype;
        // candidate fields are listed through getFields(object, true).
        ObjectField vcField = getAgent().getObjectField(object, new ObjectFieldChecker() {
            @Override
            public boolean check(ObjectField objectField) {
                return AerServVirtualCurrency.class.isAssignableFrom(objectField.getField().getType());
            }
        }, new FieldGetter() {
            @Override
            public Field[] get(Object object) {
                return self.getAgent().getFields(object, true);
            }
        }, Arrays.asList(new String[]{decode('\0', 16, 68).intern()}), 5);
        // Null means no matching field was found; otherwise the method returns the field's current
        // value, which may itself be null.
        return vcField != null ? (AerServVirtualCurrency) vcField.getValue() : null;
    }

    final JSONObject currencyToJson(Object object) {
        try {
            JSONObject result = new JSONObject();
            AerServVirtualCurrency vc = findVirtualCurrency(object);
            // Null, not an empty object, tells the caller that no currency field exists.
            if (vc == null) {
                return null;
            }
            // Name and amount are written only for an enabled currency, but buyer name and price
            // are always added, so a disabled currency still yields a non-empty object.
            if (vc.isEnabled()) {
                result.put(decode('\0', 4, 84).intern(), vc.getName());
                result.put(decode('\u20b5', 5, 88).intern(), vc.getAmount());
            }
            result.put(decode('\u71f6', 4, 93).intern(), vc.getBuyerName());
            result.put(decode('\0', 4, 97).intern(), vc.getBuyerPrice());
            return result;
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decode('\u44e5', 24, 17).intern(), decode('\0', 17, 101).intern(), decode('\u8731', 7, 118).intern(), e);
        }
        return null;
    }

    // Decodes an obfuscated string from the character table.
    private static String decode(char key, int length, int offset) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            // offset + length must stay within encodedChars, or the loop throws
            // ArrayIndexOutOfBoundsException.
            chars[i] = (char) (encodedChars[offset + i] ^ i * xorKey ^ key);
        }
        return new String(chars);
    }

}
