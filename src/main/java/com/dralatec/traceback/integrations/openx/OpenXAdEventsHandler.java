/*
 * Connects the ad browser activity to the connector's browser events. setupListeners adds an
 * activity listener for AdBrowserActivity, and destroy removes one described by the same kind of
 * data. register subscribes three local handlers for ad displayed, clicked and closed events, and
 * each forwards the incoming data as the matching browser event. buildEventData builds the JSON
 * listener data, and decodeString supplies the string keys and suffixes. The static counters
 * opCursor and opSlot are shared by every instance and are stepped modulo 128 on each call.
 */
package com.dralatec.traceback.integrations.openx;

import com.elrilor.view.plugplay.views.browser.AdBrowserActivity;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.DralatecConnector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the OpenX ad browser events.
 */
final class OpenXAdEventsHandler extends OpenXEventBuilder {

    /**
     * Hands the connector to OpenXEventBuilder, whose inherited methods do all the registering and
     * sending used below.
     */
    OpenXAdEventsHandler(DralatecConnector pRef) {
        super(pRef);
    }

    /**
     * Sets up the activity listener for the OpenX ad browser.
     */
    @Override
    public final void setupListeners() {
        // Steps the counters: with opCursor at 0, i is 93, so opSlot becomes 93 and the odd branch
        // runs. Both branches pass identical listener data, so the parity does not change what is
        // registered.
        int i = opCursor + 93;
        opSlot = i % 128;
        if (i % 2 == 0) {
            setupActivityListener(buildEventData(
                    AdBrowserActivity.class.getName(),
                    decodeString("")
                            .intern()
            ));
            ((OpenXAdEventsHandler) null).superHashCode();
        } else {
            setupActivityListener(buildEventData(
                    AdBrowserActivity.class.getName(),
                    decodeString("")
                            .intern()
            ));
        }
        // Continuing the example, 93 + 39 = 132, so opCursor becomes 4.
        int i1 = opSlot + 39;
        opCursor = i1 % 128;
    }

    /**
     * Registers for the OpenX ad events and forwards them as browser events.
     */
    public final void register() {
        // The subscribed name is the displayed-event constant followed by two decoded suffixes,
        // and the handler re-emits the event as EVENT_BROWSER_DISPLAYED.
        registerForEvent(EVENT_INTG_AD_DISPLAYED + decodeString("")
                .intern() + decodeString("")
                .intern(), new LocalEvent() {
            @Override
            public final void onEvent(JSONObject data, Object... args) {
                int i = opSlot + 125;
                opCursor = i % 128;
                // addAdEventFields gets the raw event data and four null extra fields, and its
                // result is what is sent.
                sendEvent(EVENT_BROWSER_DISPLAYED, addAdEventFields(data,
                        null,
                        null,
                        null,
                        null
                ));
                int i1 = opCursor + 87;
                opSlot = i1 % 128;
                if (i1 % 2 == 0) {
                    int length = ((Object[]) null).length;
                }
            }
        });
        // Same pattern for clicks, re-emitted as EVENT_BROWSER_CLICKED.
        registerForEvent(EVENT_INTG_AD_CLICKED + decodeString("")
                .intern() + decodeString("")
                .intern(), new LocalEvent() {
            @Override
            public final void onEvent(JSONObject data, Object... args) {
                int i = opSlot + 93;
                opCursor = i % 128;
                sendEvent(EVENT_BROWSER_CLICKED, addAdEventFields(data,
                        null,
                        null,
                        null,
                        null
                ));
                int i1 = opCursor + 35;
                opSlot = i1 % 128;
            }
        });
        // Same pattern for closes, re-emitted as EVENT_BROWSER_CLOSED.
        registerForEvent(EVENT_INTG_AD_CLOSED + decodeString("")
                .intern() + decodeString("")
                .intern(), new LocalEvent() {
            @Override
            public final void onEvent(JSONObject data, Object... args) {
                int i = opCursor + 113;
                opSlot = i % 128;
                if (i % 2 != 0) {
                    sendEvent(EVENT_BROWSER_CLOSED, addAdEventFields(data,
                            null,
                            null,
                            null,
                            null
                    ));
                } else {
                    sendEvent(EVENT_BROWSER_CLOSED, addAdEventFields(data,
                            null,
                            null,
                            null,
                            null
                    ));
                    int i1 = 51 / 0;
                }
                int i1 = opSlot + 29;
                opCursor = i1 % 128;
            }
        });
        int i = opSlot + 35;
        opCursor = i % 128;
        if (i % 2 != 0) {
            int i1 = 67 / 0;
        }
    }

    /**
     * Removes activity listeners added for OpenX.
     */
    @Override
    public final void destroy() {
        // Builds its data the same way as setupListeners, so the removal describes the same
        // activity class and status.
        int i = opCursor + 7;
        opSlot = i % 128;
        if (i % 2 != 0) {
            removeActivityListener(buildEventData(
                    AdBrowserActivity.class.getName(),
                    decodeString("")
                            .intern()
            ));
        } else {
            removeActivityListener(buildEventData(
                    AdBrowserActivity.class.getName(),
                    decodeString("")
                            .intern()
            ));
            int length = ((Object[]) null).length;
        }

        int i1 = opCursor + 113;
        opSlot = i1 % 128;
        if (i1 % 2 == 0) {
            ((OpenXAdEventsHandler) null).superHashCode();
        }
    }

    /**
     * Puts the class name and a status under two decoded keys. If put throws a JSONException, the
     * error is logged and the partly filled object is still returned.
     */
    private static JSONObject buildEventData(String className, String status) {
        JSONObject d = new JSONObject();
        try {
            d.put(decodeString("")
                    .intern(), className);
            d.put(decodeString("")
                    .intern(), status);
        } catch (JSONException e) {
            LogUtils.LogError(decodeString("")
                    .intern(), decodeString("")
                    .intern() + e + decodeString("")
                    .intern() + e.getLocalizedMessage());
            return d;
        }
        int i = opSlot + 13;
        opCursor = i % 128;
        return d;
    }

    /**
     * Starts at 0 and is only written with sums of non-negative values taken modulo 128, so it
     * stays in 0..127.
     */
    private static int opCursor = 0;

    /**
     * Seed for both the character permutation and the XOR mask in decodeString.
     */
    private static long xorKey5 = -7709571798997352567L;

    /**
     * Decodes an obfuscated string constant.
     */
    private static String decodeString(String in) {
        int i = opSlot + 73;
        opCursor = i % 128;
        // Permutes the characters with the key, then unmasks every character from index 4 onward.
        char[] out = in != null ? in.toCharArray() : null;
        out = CharPermutation.permute(xorKey5, out);
        // The first four characters act as the mask. The loop reads them through j % 4 but never
        // writes them, so they stay fixed while later characters change.
        for (int j = 4; j < out.length; j++) {
            out[j] = (char) (out[j] ^ out[j % 4] ^ (j - 4) * xorKey5);
            int k = opSlot + 29;
            opCursor = k % 128;
        }
        // Drops the four mask characters, so a six-character input yields two characters. Input
        // must therefore have at least four characters.
        return new String(out, 4, out.length - 4);
    }

    private static int opSlot = 1;

    /**
     * Returns the superclass hashCode, skipping any override of hashCode in this class.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
