/*
 * Turns interstitial ad view activity into analytics events sent through the base builder.
 * setupListeners registers a window view listener described by buildViewClassInfo, and destroy
 * removes it using a freshly built description. register subscribes handlers for the displayed and
 * closed events. The displayed handler resets and refills per-ad state: the VAST query value and
 * host, the creative type, the click URL and the destination JSON. It also posts AddListenerTask,
 * so the nested listener later reports completions and clicks using that same state. Each outgoing
 * event passes through addAdEventFields with the interstitial type and that state, and destination
 * entries are merged in whenever they exist.
 */
package com.dralatec.traceback.integrations.openx;

import com.elrilor.view.plugplay.models.AbstractCreative;
import com.elrilor.view.plugplay.models.HTMLCreative;
import com.elrilor.view.plugplay.utils.helpers.CloseableLayout;
import com.elrilor.view.plugplay.video.VideoCreativeProtocol;
import com.elrilor.view.plugplay.video.VideoCreativeView;
import com.elrilor.view.plugplay.views.AdView;
import com.elrilor.view.plugplay.views.AdViewManager;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.CallbackSafeRunnable;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.DralatecConnector;

import java.net.URI;
import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

final class OpenXInterstitialIntegration extends OpenXEventBuilder {
    // Sequence counters updated throughout the class; their parity selects between equivalent branches.
    private static int seqA = 0;

    private static int seqB = 1;

    /**
     * Mixed with each character's index and the per-call key inside decode.
     */
    private static long decodeKey = -4992996501876239536L;

    /**
     * Table that decode reads at offset plus index.
     */
    private static char[] encodedChars = {};

    /**
     * Query value taken from the ad's VAST URL under a decoded key. It is reset to null on each
     * display, so an ad without a URL never reports the previous ad's value.
     */
    private String vastParam;
    /**
     * Host part of the same URL, or null when there is no URL, the URL has no host, or parsing
     * fails.
     */
    private String vastHost;
    /**
     * Destination data derived from the current creative. When it is non-null, its entries are
     * merged into every later event for the ad.
     */
    private JSONObject extraJson;
    /**
     * HTML, VIDEO or UNKNOWN, chosen only by the class of the displayed creative.
     */
    private Advertising.CreativeType creativeType;
    /**
     * Sent as the click URL when the nested listener reports a click.
     */
    private String clickUrl;

    OpenXInterstitialIntegration(DralatecConnector connector) {
        super(connector);
    }

    @Override
    public final void setupListeners() {
        int i;
        i = seqB + 85;
        seqA = i  % 128;
        if (i  % 2 != 0) {
            ;
        }
        // destroy later removes this listener by building a description with the same content.
        setupWindowViewListener(buildViewClassInfo());
        i = seqA + 53;
        seqB = i  % 128;
        if (i  % 2 == 0) {
            ;
        }
    }

    public final void register() {
        // The event name is the displayed-event constant followed by two decoded suffixes. The
        // closed handler uses the same suffixes, and the second suffix equals a value stored by
        // buildViewClassInfo.
        this.registerForEvent(this.EVENT_INTG_AD_DISPLAYED + decode(0, 1, '\u5b20').intern() + decode(1, 9, '\0').intern(), new LocalEvent() {
            @Override
            public final void onEvent(JSONObject params, Object... localParams) {
                // The cast expects getParam to yield an AdView or null for index 1.
                AdView ad = (AdView) getParam(1, localParams);
                int i;
                i = seqB + 37;
                seqA = i  % 128;
                AdViewManager adViewManager;
                if (i  % 2 == 0) {
                    // Clears the VAST values before the lookup below. It stores params as the
                    // current JSON that later click and completion events start from.
                    OpenXInterstitialIntegration.this.vastParam = null;
                    OpenXInterstitialIntegration.this.vastHost = null;
                    OpenXInterstitialIntegration.this.setCurrentJson(params);
                    adViewManager = OpenXInterstitialIntegration.this.getAdViewManager(ad);
                }
                else {
                    OpenXInterstitialIntegration.this.vastParam = null;
                    OpenXInterstitialIntegration.this.vastHost = null;
                    OpenXInterstitialIntegration.this.setCurrentJson(params);
                    adViewManager = OpenXInterstitialIntegration.this.getAdViewManager(ad);
                    int unused = 92 / 0;
                }
                String vastUrl;
                // Prefers the URL held by the view manager. Otherwise it asks the agent for the
                // first string stored on the view under a decoded key.
                if (adViewManager != null) {
                    vastUrl = adViewManager.vastUrl;
                }
                else {
                    vastUrl = OpenXInterstitialIntegration.this.getAgent().getFirstString(ad, decode(113, 14, '\0').intern());
                }
                // With no URL, both VAST values stay null from the reset above.
                if (vastUrl != null) {
                    OpenXInterstitialIntegration.this.vastParam = OpenXInterstitialIntegration.this.getAgent().getQueryParameter(vastUrl, decode(127, 4, '\u31f0').intern());
                    OpenXInterstitialIntegration.this.vastHost = OpenXInterstitialIntegration.this.extractHost(vastUrl);
                    i = seqA + 15;
                    seqB = i  % 128;
                    if (i  % 2 == 0) {
                        ;
                    }
                }
                // Listener attachment runs on the main thread. AddListenerTask skips views that
                // already carry the nested listener, so repeated displays of one view do not stack
                // listeners.
                if (ad != null) {
                    OpenXInterstitialIntegration.this.postOnMainThread(new AddListenerTask(OpenXInterstitialIntegration.this, ad));
                }
                // Finds the video creative view inside the ad view and reads its creative. Its
                // class alone picks the type: HTMLCreative gives HTML, VideoCreativeProtocol gives
                // VIDEO, and anything else, including null, gives UNKNOWN.
                AbstractCreative creative = OpenXInterstitialIntegration.this.getCreative((VideoCreativeView)OpenXInterstitialIntegration.this.getAgent().getView(ad, VideoCreativeView.class, true));
                if (creative instanceof HTMLCreative) {
                    OpenXInterstitialIntegration.this.creativeType = Advertising.CreativeType.HTML;
                }
                else if (creative instanceof VideoCreativeProtocol) {
                    OpenXInterstitialIntegration.this.creativeType = Advertising.CreativeType.VIDEO;
                }
                else {
                    OpenXInterstitialIntegration.this.creativeType = Advertising.CreativeType.UNKNOWN;
                }
                OpenXInterstitialIntegration.this.clickUrl = OpenXInterstitialIntegration.getClickUrl(creative);
                OpenXInterstitialIntegration.this.extraJson = OpenXInterstitialIntegration.this.buildDestinationUrlObject(creative);
                // The displayed event always goes out first with params. Only when destination
                // data exists does a second, extra-impression event follow.
                OpenXInterstitialIntegration.this.sendEvent(OpenXInterstitialIntegration.this.EVENT_AD_DISPLAYED, OpenXInterstitialIntegration.this.addAdEventFields(params, Advertising.AdType.INTERSTITIAL, OpenXInterstitialIntegration.this.vastParam, OpenXInterstitialIntegration.this.vastHost, OpenXInterstitialIntegration.this.creativeType));
                if(OpenXInterstitialIntegration.this.extraJson != null) {
                    i = seqB + 93;
                    seqA = i  % 128;
                    if (i  % 2 != 0) {
                        // Entries are merged into the JSON from getCurrentJson, which was set from
                        // params above, so that object now also holds the destination fields.
                        final JSONObject clone = OpenXInterstitialIntegration.this.getCurrentJson();
                        OpenXInterstitialIntegration.this.getAgent().copyJSONEntries(clone, OpenXInterstitialIntegration.this.extraJson);
                        OpenXInterstitialIntegration.this.sendEvent(OpenXInterstitialIntegration.this.EVENT_IMP_EXTRA, OpenXInterstitialIntegration.this.addAdEventFields(clone, Advertising.AdType.INTERSTITIAL, OpenXInterstitialIntegration.this.vastParam, OpenXInterstitialIntegration.this.vastHost, OpenXInterstitialIntegration.this.creativeType));
                        ((OpenXInterstitialIntegration) null).superHashCode();
                    }
                    else {
                        final JSONObject clone = OpenXInterstitialIntegration.this.getCurrentJson();
                        OpenXInterstitialIntegration.this.getAgent().copyJSONEntries(clone, OpenXInterstitialIntegration.this.extraJson);
                        OpenXInterstitialIntegration.this.sendEvent(OpenXInterstitialIntegration.this.EVENT_IMP_EXTRA, OpenXInterstitialIntegration.this.addAdEventFields(clone, Advertising.AdType.INTERSTITIAL, OpenXInterstitialIntegration.this.vastParam, OpenXInterstitialIntegration.this.vastHost, OpenXInterstitialIntegration.this.creativeType));
                    }
                }
            }
        });
        // Handles the closed event, whose name is built the same way as the displayed event's.
        this.registerForEvent(this.EVENT_INTG_AD_CLOSED + decode(0, 1, '\u5b20').intern() + decode(1, 9, '\0').intern(), new LocalEvent() {
            @Override
            public final void onEvent(JSONObject params, Object... localParams) {
                int i;
                i = seqB + 55;
                seqA = i  % 128;
                if (i  % 2 != 0) {
                    // Without destination data, the closed event is sent with params unchanged.
                    JSONObject extra = OpenXInterstitialIntegration.this.extraJson;
                    ((OpenXInterstitialIntegration) null).superHashCode();
                    if (extra == null) {
                        OpenXInterstitialIntegration.this.sendEvent(OpenXInterstitialIntegration.this.EVENT_AD_CLOSED, OpenXInterstitialIntegration.this.addAdEventFields(params, Advertising.AdType.INTERSTITIAL, OpenXInterstitialIntegration.this.vastParam, OpenXInterstitialIntegration.this.vastHost, OpenXInterstitialIntegration.this.creativeType));
                        return;
                    }
                }
                else if(OpenXInterstitialIntegration.this.extraJson == null) {
                    OpenXInterstitialIntegration.this.sendEvent(OpenXInterstitialIntegration.this.EVENT_AD_CLOSED, OpenXInterstitialIntegration.this.addAdEventFields(params, Advertising.AdType.INTERSTITIAL, OpenXInterstitialIntegration.this.vastParam, OpenXInterstitialIntegration.this.vastHost, OpenXInterstitialIntegration.this.creativeType));
                    return;
                }
                // Unlike the displayed handler, this merges directly into the incoming params
                // object.
                OpenXInterstitialIntegration.this.getAgent().copyJSONEntries(params, OpenXInterstitialIntegration.this.extraJson);
                i = seqA + 95;
                seqB = i  % 128;
                if (i  % 2 == 0) {
                    ;
                }
                OpenXInterstitialIntegration.this.sendEvent(OpenXInterstitialIntegration.this.EVENT_AD_CLOSED, OpenXInterstitialIntegration.this.addAdEventFields(params, Advertising.AdType.INTERSTITIAL, OpenXInterstitialIntegration.this.vastParam, OpenXInterstitialIntegration.this.vastHost, OpenXInterstitialIntegration.this.creativeType));
            }
        });
        int i;
        i = seqB + 61;
        seqA = i  % 128;
        if (!(i  % 2 == 0)) {
            ((OpenXInterstitialIntegration) null).superHashCode();
        }
    }

    @Override
    public final void destroy() {
        int i;
        i = seqA + 115;
        seqB = i  % 128;
        if ((i  % 2 == 0 ? 86 : 91) != 91) {
            // Rebuilds the description rather than keeping the one from setupListeners, so removal
            // relies on equal content.
            this.removeWindowViewListener(buildViewClassInfo());
            int length = ((Object[]) null).length;
        }
        else {
            this.removeWindowViewListener(buildViewClassInfo());
        }
        i = seqA + 53;
        seqB = i  % 128;
        if (i  % 2 == 0) {
            ;
        }
    }

    /**
     * Builds a three-entry description under decoded keys. It holds the AdView class name, the
     * CloseableLayout class name, and the same decoded value used as the event-name suffix in
     * register.
     */
    private static JSONObject buildViewClassInfo() {
        JSONObject classObj = new JSONObject();
        int i;
        try {
            classObj.put(decode(10, 13, '\0').intern(), AdView.class.getName());
            classObj.put(decode(23, 16, '\0').intern(), CloseableLayout.class.getName());
            classObj.put(decode(39, 14, '\u9c58').intern(), decode(1, 9, '\0').intern());
            i = seqA + 75;
            seqB = i  % 128;
        }
        catch (JSONException e) {
            // A put failure is logged, and the partly filled object is still returned.
            LogUtils.LogError(decode(53, 24, '\0').intern(), decode(77, 29, '\0').intern() + e + decode(106, 3, '\0').intern() + e.getLocalizedMessage());
        }
        i = seqA + 13;
        seqB = i  % 128;
        if (i  % 2 == 0) {
            ;
        }
        return classObj;
    }

    /**
     * Uses java.net.URI, whose getHost returns null when the string has no authority part, for
     * example a bare relative path. Callers can therefore get null without any error.
     */
    private String extractHost(String urlStr) {
        String host;
        try {
            URI uri = new URI(urlStr);
            host = uri.getHost();
        }
        catch (URISyntaxException e) {
            // A syntax error is reported to the agent with the connector's display name. The
            // method then yields null, so the event carries no host.
            this.getAgent().sendErrorForIntegration(decode(53, 24, '\0').intern(), decode(131, 20, '\u5458').intern(), this.getConnector().getConnectorDisplayName(), e);
            return null;
        }
        int i;
        i = seqB + 1;
        seqA = i  % 128;
        if (i  % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return host;
    }

    // Decodes an obfuscated string from the shared character table.
    private static String decode(int offset, int length, char key) {
        // Produces exactly length characters, each from the table entry at offset plus index,
        // combined with the index-scaled decodeKey and the per-call key. Callers intern the
        // result, so repeated calls with the same arguments give one shared instance.
        char[] chars = new char[length];
        int index = 0;
        while (index < length) {
            int i;
            i = seqA + 65;
            seqB = i  % 128;
            if (i  % 2 == 0) {
                chars[index] = (char) (int) ((encodedChars[offset >>> index] | index / decodeKey) % key);
                index += 39;
            }
            else {
                chars[index] = (char) (int) (encodedChars[offset + index] ^ index * decodeKey ^ key);
                index++;
            }
            i = seqB + 59;
            seqA = i  % 128;
        }
        return new String(chars);
    }

    /**
     * Handles only completion and clicks, leaving other callbacks to the no-op base. Its events
     * use the state from the most recent display, not anything taken from the adView argument.
     */
    final class OpenXAdListener extends NoOpAdEventsListener {
        @Override
        public final void adDidComplete(AdView adView) {
            // The event work is passed to onCallbackReceived rather than run inside the ad view
            // callback.
            OpenXInterstitialIntegration.this.onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public final void safeRun() {
                    int i;
                    i = seqB + 69;
                    seqA = i  % 128;
                    JSONObject clone;
                    if (i  % 2 == 0) {
                        // Completion starts from the current JSON set at display time. It is sent
                        // as is when there is no destination data.
                        clone = OpenXInterstitialIntegration.this.getCurrentJson();
                        if(OpenXInterstitialIntegration.this.extraJson == null) {
                            OpenXInterstitialIntegration.this.sendEvent(OpenXInterstitialIntegration.this.EVENT_VIDEO_COMPLETED, OpenXInterstitialIntegration.this.addAdEventFields(clone, Advertising.AdType.INTERSTITIAL, OpenXInterstitialIntegration.this.vastParam, OpenXInterstitialIntegration.this.vastHost, OpenXInterstitialIntegration.this.creativeType));
                            return;
                        }
                    }
                    else {
                        clone = OpenXInterstitialIntegration.this.getCurrentJson();
                        JSONObject extra = OpenXInterstitialIntegration.this.extraJson;
                        ((OpenXInterstitialIntegration) null).superHashCode();
                        if (extra == null) {
                            OpenXInterstitialIntegration.this.sendEvent(OpenXInterstitialIntegration.this.EVENT_VIDEO_COMPLETED, OpenXInterstitialIntegration.this.addAdEventFields(clone, Advertising.AdType.INTERSTITIAL, OpenXInterstitialIntegration.this.vastParam, OpenXInterstitialIntegration.this.vastHost, OpenXInterstitialIntegration.this.creativeType));
                            return;
                        }
                    }
                    int i1;
                    // With destination data present, its entries are merged before the completion
                    // event is sent.
                    OpenXInterstitialIntegration.this.getAgent().copyJSONEntries(clone, OpenXInterstitialIntegration.this.extraJson);
                    i1 = seqB + 11;
                    seqA = i1  % 128;
                    OpenXInterstitialIntegration.this.sendEvent(OpenXInterstitialIntegration.this.EVENT_VIDEO_COMPLETED, OpenXInterstitialIntegration.this.addAdEventFields(clone, Advertising.AdType.INTERSTITIAL, OpenXInterstitialIntegration.this.vastParam, OpenXInterstitialIntegration.this.vastHost, OpenXInterstitialIntegration.this.creativeType));
                }
            });
        }

        @Override
        public final void adWasClicked(AdView adView) {
            OpenXInterstitialIntegration.this.onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public final void safeRun() {
                    int i;
                    i = seqB + 63;
                    seqA = i  % 128;
                    if (i  % 2 != 0) {
                        ;
                    }
                    // Adds the stored click URL and a decoded click-source value. A put failure is
                    // ignored, so the click event is still sent, possibly without those fields.
                    JSONObject clone = OpenXInterstitialIntegration.this.getCurrentJson();
                    try {
                        clone.put(OpenXInterstitialIntegration.this.EVENT_KEY_CLICK_URL, OpenXInterstitialIntegration.this.clickUrl);
                        clone.put(OpenXInterstitialIntegration.this.EVENT_KEY_CLICK_SOURCE, decode(109, 4, '\0').intern());
                        i = seqB + 63;
                        seqA = i  % 128;
                        if (i  % 2 != 0) {
                            ;
                        }
                    }
                    catch (JSONException ignored) {
                    }
                    // Destination entries are merged here under the same rule as the other events.
                    if (OpenXInterstitialIntegration.this.extraJson != null) {
                        OpenXInterstitialIntegration.this.getAgent().copyJSONEntries(clone, OpenXInterstitialIntegration.this.extraJson);
                    }
                    // The clicked event always goes out, even when clickUrl is null because the
                    // creative yielded none.
                    OpenXInterstitialIntegration.this.sendEvent(OpenXInterstitialIntegration.this.EVENT_AD_CLICKED, OpenXInterstitialIntegration.this.addAdEventFields(clone, Advertising.AdType.INTERSTITIAL, OpenXInterstitialIntegration.this.vastParam, OpenXInterstitialIntegration.this.vastHost, OpenXInterstitialIntegration.this.creativeType));
                }
            });
        }

    }

    private int superHashCode() {
        return super.hashCode();
    }
}
