/*
 * Builds analytics event objects for InMobi ads and reads values out of the SDK's ad objects by
 * reflection. buildEventObject copies the caller's JSON and adds the cached SDK version,
 * placement, ad type and connector identifiers. findFieldOfType goes from an ad view to its
 * AdContainer, then to a matching non-null field, then to a field of that value whose type holds
 * an ExecutorService. The reflection helpers report failures through the agent and return null;
 * key and message strings come from decryptString, which is built on CipherMix.
 */
package com.dralatec.traceback.integrations.inmobi;

import com.inmobi.ads.AdContainer;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.ConnectorAdListener;
import com.dralatec.traceback.FieldDefinition;
import com.dralatec.traceback.FieldGetter;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;
import com.dralatec.traceback.DralatecConnector;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base listener that builds event data for InMobi ads and reads values
 * from the SDK's ad objects by reflection.
 */
abstract class InMobiAdListener extends ConnectorAdListener {
    private static int evenCounter = 0;
    /**
     * Only its low 16 bits reach the output, because the long XOR in decryptString is cast to
     * char.
     */
    private static long cipherKey = 5664227410866303882L;
    private static int oddCounter = 1;

    /**
     * Default constructor.
     *
     * @param connector the connector associated with this listener.
     */
    InMobiAdListener(DralatecConnector connector) {
        super(connector);
    }

    /**
     * Filled lazily on the first buildEventObject call and reused afterwards; it stays null until
     * then.
     */
    private String sdkVersion;

    final JSONObject buildEventObject(JSONObject jsonObject, Advertising.AdType adType, String placementId) {
        if (sdkVersion == null) {
            oddCounter = (evenCounter + 5) % 128;
            sdkVersion = fetchSdkVersion();
        }

        JSONObject eventObject = getAgent().copyJSONObject(jsonObject);

        try {
            eventObject.put(decryptString("", "", "", '\0', -1279417300).intern(), sdkVersion);
            eventObject.put(decryptString("", "", "", '\0', -1114969567).intern(), placementId);
            Integer adTypeValue = null;
            if (adType != null) {
                oddCounter = (evenCounter + 97) % 128;
                adTypeValue = adType.getValue();
            }
            // With a null adType the value is null, and org.json's put with a null value removes
            // the key instead of storing null.
            eventObject.put(EVENT_KEY_AD_TYPE, adTypeValue);
            eventObject.put(EVENT_KEY_INTEGRATION, ((InMobiConnector)getConnector()).getConnectorName());
            eventObject.put(EVENT_KEY_IV, ((InMobiConnector)getConnector()).getConnectorVersion());
            eventObject.put(EVENT_KEY_SIV, ((InMobiConnector)getConnector()).getSdkVersion());
        } catch (JSONException e) {
            // Failures are only logged; the returned object keeps whatever keys were put before
            // the exception.
            LogUtils.LogError(decryptString("", "", "", '\0', 1038811367).intern(), decryptString("", "", "", '\u8763', 52494433).intern() + e.getLocalizedMessage());
        }

        return eventObject;
    }

    /**
     * Prefers the first SDK accessor and uses the second when the first returns null or when the
     * linked SDK lacks that method, which surfaces as NoSuchMethodError.
     */
    private static String fetchSdkVersion() {
        evenCounter = (oddCounter + 5) % 128;
        try {
            String version = com.inmobi.commons.a.a.d();
            if (version != null) {
                return version;
            }
        } catch (NoSuchMethodError e) {
            return com.inmobi.commons.a.a.e();
        }
        evenCounter = (oddCounter + 91) % 128;
        return com.inmobi.commons.a.a.e();
    }

    /**
     * Looks for a primitive long field on the object's class, superclasses included and private or
     * protected fields excluded, and returns its value in decimal, so 42L becomes "42"; null input
     * or any failure gives null.
     */
    final String readLongField(Object activity) {
        evenCounter = (oddCounter + 25) % 128;
        if (activity != null) {
            try {
                FieldDefinition fldDef = getAgent()
                        .createFieldDefBuilder()
                        .setTypeToFind(Long.TYPE)
                        .addModifiersToExclude(Modifier.PRIVATE | Modifier.PROTECTED).searchInSuperclass(true)
                        .build();
                Field field = getAgent().getField(activity.getClass(), fldDef);
                // If no field matches, field is null, and the NullPointerException is caught and
                // reported like any other failure.
                return Long.toString(field.getLong(activity));
            } catch (Exception e) {
                getAgent().sendErrorForIntegration(decryptString("", "", "", '\0', 1038811367).intern(), decryptString("", "", "", '\0', 1247304048).intern(), ((InMobiConnector)getConnector()).getConnectorDisplayName(), e);
            }
        }
        evenCounter = (oddCounter + 91) % 128;
        return null;
    }

    /**
     * Reads the first AdContainer-typed field of adView and delegates to findValueOfType, so the
     * result is the executor-holding field found beneath the match, not a value of valueType
     * itself.
     */
    final Object findFieldOfType(Object adView, final Class<?> valueType) {
        oddCounter = (evenCounter + 33) % 128;
        Object value;
        try {
            final AdContainer inMobiAdView = (AdContainer) getAgent().getFirstFieldOfType(adView, AdContainer.class).get(adView);
            value = findValueOfType(inMobiAdView, valueType);
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decryptString("", "", "", '\0', 1038811367).intern(), decryptString("", "", "", '\0', 0).intern(), ((InMobiConnector)getConnector()).getConnectorDisplayName(), e);
            return null;
        }
        oddCounter = (evenCounter + 61) % 128;
        return value;
    }


    /**
     * Searches inMobiAdView through the agent for a field the checker accepts, then returns the
     * executor-holding field of that field's value; it returns null when nothing matches or on
     * failure.
     */
    private Object findValueOfType(final AdContainer inMobiAdView, final Class<?> valueType) {
        try {
            final InMobiAdListener self = this;
            ObjectField fieldData = getAgent().getObjectField(
                    inMobiAdView,

                    // Checker:
                    new ObjectFieldChecker() {
                        @Override
                        public boolean check(ObjectField objectField) {
                            // Accepts a field whose declared type is valueType or a subtype of it,
                            // and only when its current value is non-null.
                            return (valueType.isAssignableFrom(objectField.getField().getType())) && (objectField.getValue() != null);
                        }
                    },

                    // Field-Getter:
                    new FieldGetter() {
                        @Override
                        public Field[] get(Object object) {
                            return self.getAgent().getFields(object, true);
                        }
                    },

                    // Field-Names:
                    Arrays.asList(decryptString("", "", "", '\0', -1139505222).intern()),

                    5);

            if (fieldData != null) {
                evenCounter = (oddCounter + 97) % 128;
                return getExecutorFieldValue(fieldData.getValue());
            }
            oddCounter = (evenCounter + 39) % 128;
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decryptString("", "", "", '\0', 1038811367).intern(), decryptString("", "", "", '\u1763', 0).intern(), ((InMobiConnector)getConnector()).getConnectorDisplayName(), e);
        }

        return null;
    }


    /**
     * Lists the controller class's non-static, non-final fields of type Object or narrower, then
     * returns the value of the first one whose declared type has an ExecutorService field,
     * superclasses included. A null controller, no match or any failure gives null.
     */
    final Object getExecutorFieldValue(Object controller) {
        if (controller != null) {
            oddCounter = (evenCounter + 109) % 128;
            try {
                FieldDefinition fldDef = getAgent()
                        .createFieldDefBuilder()
                        .setTypeToFind(Object.class)
                        .searchForExactType(false)
                        .addModifiersToExclude(Modifier.STATIC | Modifier.FINAL).build();
                List<Field> declaredFields = getAgent().getFields(controller.getClass(), fldDef);

                Field returnedField = null;

                FieldDefinition listFldDef = getAgent()
                        .createFieldDefBuilder()
                        .setTypeToFind(ExecutorService.class)
                        .searchInSuperclass(true)
                        .build();

                // Pick the first field whose type holds an ExecutorService
                for (Field declaredField : declaredFields) {
                    // The test looks at the field's declared type, not at the object it holds, so
                    // whether a field matches depends on static types only.
                    if (getAgent().getField(declaredField.getType(), listFldDef) != null) {
                        evenCounter = (oddCounter + 7) % 128;
                        returnedField = declaredField;
                        break;
                    }
                }

                if (returnedField != null) {
                    return returnedField.get(controller);
                }
            } catch (Exception e) {
                getAgent().sendErrorForIntegration(decryptString("", "", "", '\0', 1038811367).intern(), decryptString("", "", "", '\u7e5b', 2026321548).intern(), ((InMobiConnector)getConnector()).getConnectorDisplayName(), e);
            }
        }

        return null;
    }

    /**
     * Copies the five values onto the connector, which must be an InMobiConnector; the cast is not
     * guarded, so any other connector throws ClassCastException.
     */
    final void storeEventState(String adUnitId, Advertising.AdType adType, String placementId, JSONObject extras, boolean isAdLoaded) {
        evenCounter = (oddCounter + 31) % 128;
        ((InMobiConnector)getConnector()).setAdUnitId(adUnitId);
        ((InMobiConnector)getConnector()).setAdType(adType);
        ((InMobiConnector)getConnector()).setPlacementId(placementId);
        ((InMobiConnector)getConnector()).setExtras(extras);
        ((InMobiConnector)getConnector()).setAdLoaded(isAdLoaded);
        oddCounter = (evenCounter + 63) % 128;
    }

    /**
     * Clones data and key so the source arrays stay untouched, changes the copies with mask and
     * shift, then makes one output char per char of str by advancing the state with CipherMix and
     * XORing. All three strings must be non-null, and data and key need at least four chars,
     * because indices run modulo 4.
     */
    private static String decryptString(String str, String key, String data, char mask, int shift) {
        evenCounter = (oddCounter + 95) % 128;
        char[] dataChars = null;
        if (data != null) {
            evenCounter = (oddCounter + 87) % 128;
            dataChars = data.toCharArray();
        }
        char[] keyChars = key == null ? null : key.toCharArray();
        char[] strChars = null;
        if (str != null) {
            strChars = str.toCharArray();
            evenCounter = (oddCounter + 35) % 128;
        }

        char[] state = dataChars.clone();
        char[] keyState = keyChars.clone();

        state[0] ^= mask;
        // Only the low 16 bits of shift matter, since it is cast to char before the add.
        keyState[2] += (char) shift;

        char[] out = new char[strChars.length];

        for (int i = 0; i < out.length; i++) {
            CipherMix.mixState(state, keyState, i);
            // Each step reads state that the previous steps changed, so the chars must be produced
            // in order from index 0.
            out[i] = (char) (strChars[i] ^ state[(i + 3) % 4] ^ cipherKey);
        }
        return new String(out);
    }
}
