/*
 * Builds JSON event payloads for an ad integration and reads ad objects out of the ad library's
 * views and managers by reflection. The payload builders fill a new or agent-copied JSONObject
 * with identifiers, ad and creative type codes, the connector's name and its SDK version. The
 * reflection helpers ask the agent for a FieldDefinition matching a field type, then read that
 * field from the given instance. When a lookup throws, the error is reported through
 * sendErrorForIntegration and null comes back. getClickUrl feeds buildDestinationUrlObject, and
 * most key and message strings come from decode, which reads slices of one static char table.
 */
package com.dralatec.traceback.integrations.openx;

import android.text.TextUtils;

import com.elrilor.view.plugplay.errors.AdException;
import com.elrilor.view.plugplay.interstitial.InterstitialManager;
import com.elrilor.view.plugplay.interstitial.InterstitialManagerDelegate;
import com.elrilor.view.plugplay.listeners.AdEventsListener;
import com.elrilor.view.plugplay.models.AbstractCreative;
import com.elrilor.view.plugplay.models.AdDetails;
import com.elrilor.view.plugplay.models.CreativeModel;
import com.elrilor.view.plugplay.video.VideoCreativeModel;
import com.elrilor.view.plugplay.views.AdView;
import com.elrilor.view.plugplay.views.AdViewManager;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.ConnectorAdListener;
import com.dralatec.traceback.FieldDefinition;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.DralatecConnector;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

abstract class OpenXEventBuilder extends ConnectorAdListener {

    private static int sCounter = 0;
    private static int sCursor = 1;
    private static long sStringKey = -1512955290603527421L;
    /**
     * Source table for decode: each call reads the slice from offset up to offset plus length, so
     * every offset and length pair used here must stay inside it.
     */
    private static char[] sEncodedChars = {

    };

    OpenXEventBuilder(DralatecConnector connector) {
        super(connector);
    }

    /**
     * Returns a new object holding the unique id, network name, placement name, a true flag and
     * the parent's web view script; a JSONException is logged, and whatever keys were already
     * added are kept.
     */
    final JSONObject buildEventObject(String uniqueId, String networkName, String placementName) {
        JSONObject result = new JSONObject();

        try {
            result.put(decode('\u54bd', 0, 15).intern(), uniqueId);
            result.put(decode('\u7254', 15, 13).intern(), networkName);
            result.put(decode('\uac65', 28, 14).intern(), placementName);
            result.put(decode('\ub53c', 42, 16).intern(), true);
            // getWebViewJs comes from ConnectorAdListener and is stored as-is under its key.
            result.put(decode('\0', 58, 10).intern(), getWebViewJs());
            int step = sCursor + 7;
            sCounter = step % 128;
        } catch (JSONException e) {
            LogUtils.LogError(decode('\0', 68, 22).intern(), decode('\u3af0', 90, 29).intern() +
                    e + decode('\u21ec', 119, 3).intern() + e.getLocalizedMessage());
        }
        int step = sCounter + 7;
        sCursor = step % 128;
        if (step % 2 == 0) {
            // dereferences null on purpose: throws NullPointerException on an even count
            int length = ((Object[]) null).length;
        }

        return result;
    }

    /**
     * Writes into the object returned by the agent's copyJSONObject and returns that object, not
     * the data argument.
     */
    final JSONObject addAdEventFields(JSONObject data, Advertising.AdType adType, String uniqueId, String networkName,
                                      Advertising.CreativeType creativeType) {
        int step = sCursor + 33;
        sCounter = step % 128;

        data = getAgent().copyJSONObject(data);
        try {
            data.put(decode('\ufa31', 122, 8).intern(), uniqueId);
            data.put(decode('\0', 130, 8).intern(), networkName);
            // Android's JSONObject.put with a null value removes the mapping, so a null adType
            // leaves the ad type key out rather than storing null.
            Integer adTypeValue = null;
            if (adType != null) {
                step = sCursor + 39;
                sCounter = step % 128;
                adTypeValue = adType.getValue();
            }
            data.put(EVENT_KEY_AD_TYPE, adTypeValue);
            Integer creativeTypeValue;
            if (creativeType != null) {
                creativeTypeValue = creativeType.getValue();
            } else {
                step = sCounter + 19;
                sCursor = step % 128;
                creativeTypeValue = null;
            }
            // Same rule as the ad type: a null creativeType leaves this key absent.
            data.put(EVENT_KEY_CREATIVE_TYPE, creativeTypeValue);
            data.put(EVENT_KEY_INTEGRATION, getConnector().getConnectorName());
            // The IV value is a fixed decoded string, while SIV is read from the connector at call
            // time.
            data.put(EVENT_KEY_IV, decode('\u33ef', 138, 5).intern());
            data.put(EVENT_KEY_SIV, getConnector().getSdkVersion());
        } catch (JSONException e) {
            LogUtils.LogError(decode('\0', 68, 22).intern(), decode('\0', 143, 27).intern() + e.getLocalizedMessage());
        }

        return data;
    }

    // Reflection

    final AdViewManager getAdViewManager(AdView adView) {
        int step = sCursor + 65;
        sCounter = step % 128;
        AdViewManager result = null;
        try {
            FieldDefinition definition = getAgent().createFieldDefBuilder()
                    .setTypeToFind(AdViewManager.class)
                    .build();
            result = (AdViewManager) getAgent().getField(AdView.class, definition).get(adView);
            if (step % 2 != 0) {
                int length = ((Object[]) null).length;
            }
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decode('\0', 68, 22).intern(),
                    decode('\0', 170, 27).intern(), getConnector().getConnectorDisplayName(), e);
            return null;
        }

        return result;
    }

    /**
     * Static, so it needs no connector. It returns null for a null creative or a null model; a
     * video model supplies its VAST click-through URL, and any other model has clickUrl null at
     * first. For example, a VideoCreativeModel with an empty click-through URL ends up returning
     * model.clickUrl.
     */
    static String getClickUrl(AbstractCreative creative) {
        String clickUrl = null;
        int step = sCounter + 1;
        sCursor = step % 128;
        if (step % 2 == 0) {
            int length = ((Object[]) null).length;
            if (creative == null) {
                return clickUrl;
            }

        } else {
            if (creative == null) return clickUrl;
        }
        step = sCounter + 99;
        sCursor = step % 128;
        if (creative.model != null) {
            CreativeModel model = creative.model;
            if (model instanceof VideoCreativeModel) {
                step = sCursor + 125;
                sCounter = step % 128;
                clickUrl = ((VideoCreativeModel) model).vastClickthroughUrl;
                if (step % 2 != 0) {
                    ((OpenXEventBuilder) null).superHashCode();
                }
            } else {
                clickUrl = null;
            }
            // fall back to the model's click URL when there is no VAST click-through URL
            if (TextUtils.isEmpty(clickUrl)) {
                step = sCursor + 61;
                sCounter = step % 128;
                clickUrl = model.clickUrl;
            }
            step = sCursor + 43;
            sCounter = step % 128;
        }

        return clickUrl;
    }

    /**
     * A null click URL removes the key, so the caller may receive an empty object.
     */
    final JSONObject buildDestinationUrlObject(AbstractCreative creative) {
        JSONObject result = new JSONObject();

        try {
            result.put(EVENT_KEY_DESTINATION_URL, getClickUrl(creative));
        } catch (JSONException e) {
            // the object is returned without the destination URL
        }

        int step = sCounter + 79;
        sCursor = step % 128;

        return result;
    }

    /**
     * Reads an AbstractCreative field from any unit manager. searchForExactType(false) lets
     * subclasses of AbstractCreative match, and searchInSuperclass(true) also looks at inherited
     * fields. A null manager returns null at once.
     */
    final AbstractCreative getCreative(Object unitManager) {
        int step = sCounter + 63;
        sCursor = step % 128;
        AbstractCreative creative = null;
        if (unitManager == null) {
            step = sCursor + 119;
            sCounter = step % 128;
            return creative;
        }
        step = sCounter + 79;
        sCursor = step % 128;
        try {
            FieldDefinition definition = getAgent().createFieldDefBuilder().setTypeToFind(AbstractCreative.class)
                    .searchForExactType(false)
                    .searchInSuperclass(true)
                    .build();
            creative = (AbstractCreative) getAgent().getField(unitManager.getClass(), definition).get(unitManager);
        } catch (IllegalAccessException e) {
            getAgent().sendErrorForIntegration(decode('\0', 68, 22).intern(),
                    decode('\ua14e', 197, 30).intern(), getConnector().getConnectorDisplayName(), e);
        }

        return creative;
    }

    /**
     * Reaches the interstitial AdView through the InterstitialManager singleton's delegate,
     * reading the delegate's field of type AdView.
     */
    final AdView getInterstitialAdView() {
        int step = sCounter + 105;
        sCursor = step % 128;

        try {
            InterstitialManager im = InterstitialManager.getInstance();
            if (step % 2 == 0) {
                ((OpenXEventBuilder) null).superHashCode();
            }

            // With no manager or no delegate, control falls through to the null return without
            // reporting an error.
            if (im != null && im.delegate != null) {
                InterstitialManagerDelegate delegate = im.delegate;
                FieldDefinition definition = getAgent().createFieldDefBuilder().setTypeToFind(AdView.class).build();
                return (AdView) getAgent().getField(delegate.getClass(), definition).get(delegate);
            }
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decode('\0', 68, 22).intern(),
                    decode('\u0e1e', 227, 20).intern(), getConnector().getConnectorDisplayName(), e);
        }
        step = sCursor + 119;
        sCounter = step % 128;
        if (step % 2 != 0) {
            int length = ((Object[]) null).length;
        }

        return null;
    }

    /**
     * Reads the AdView field of type ArrayList; the cast is unchecked, so the element type is not
     * verified here.
     */
    final ArrayList<AdEventsListener> getAdEventsListeners(AdView adView) {
        int step = sCounter + 83;
        sCursor = step % 128;

        ArrayList<AdEventsListener> result;
        try {
            FieldDefinition definition = getAgent().createFieldDefBuilder().setTypeToFind(ArrayList.class).build();
            result = (ArrayList<AdEventsListener>) getAgent().getField(AdView.class, definition).get(adView);
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decode('\0', 68, 22).intern(),
                    decode('\ud1e8', 247, 29).intern(), getConnector().getConnectorDisplayName(), e);
            // Returning null, not an empty list, means callers must null-check before iterating.
            return null;
        }

        step = sCounter + 27;
        sCursor = step % 128;

        return result;
    }

    // Listener that ignores every ad event

    class NoOpAdEventsListener implements AdEventsListener {

        /**
         * Holds the enclosing builder; no method shown here reads it.
         */
        private OpenXEventBuilder owner = OpenXEventBuilder.this;

        @Override
        public void adDidLoad(AdView adView, AdDetails adDetails) {
        }

        @Override
        public void adDidFailToLoad(AdView adView, AdException e) {
        }

        @Override
        public void adDidDisplay(AdView adView) {
        }

        @Override
        public void adDidComplete(AdView adView) {
        }

        @Override
        public void adWasClicked(AdView adView) {
        }

        @Override
        public void adClickThroughDidClose(AdView adView) {
        }

        @Override
        public void adInterstitialDidClose(AdView adView) {
        }

        @Override
        public void adDidExpand(AdView adView) {
        }

        @Override
        public void adDidCollapse(AdView adView) {
        }
    }

    // Decodes length chars of the encoded table starting at offset, XOR-ed with the key
    private static String decode(char key, int offset, int length) {
        // Each output char is the table entry XOR-ed with index times sStringKey and with key,
        // then narrowed to its low 16 bits. A key of zero leaves only the index term, and at index
        // 0 the table entry passes through unchanged.
        int step = sCursor + 17;
        sCounter = step % 128;
        char[] chars = new char[length];
        int index = 0;
        step = sCounter + 103;
        sCursor = step % 128;
        while (index < length) {
            step = sCounter + 39;
            sCursor = step % 128;
            // With offset 68 and length 22, this reads table entries 68 through 89.
            chars[index] = (char) (int) (sEncodedChars[offset + index] ^ index * sStringKey ^ key);
            index++;
        }
        return new String(chars);
    }

    /**
     * Calls the hashCode inherited through ConnectorAdListener, skipping any override that a
     * subclass of this builder declares.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
