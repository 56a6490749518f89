/*
 * Reports banner ad displays, clicks, expands and collapses from the ad view library to the
 * connector as analytics events. register listens for a local display event and handles each
 * banner once: it saves impression extras for it, attaches an AdViewCallbacks listener to its
 * AdView on the main thread, and sends a displayed event. The callbacks later find the banner
 * again through reflection and send their own events; clicks also merge in the extras saved at
 * display time. setupListeners and destroy add and remove view listeners built from the same
 * arguments. Both maps hold their banners as weak keys, so an entry goes away once its banner is
 * no longer strongly reachable.
 */
package com.dralatec.traceback.integrations.openx;

import com.elrilor.view.plugplay.listeners.AdEventsListener;
import com.elrilor.view.plugplay.models.AbstractCreative;
import com.elrilor.view.plugplay.models.HTMLCreative;
import com.elrilor.view.plugplay.video.VideoCreativeProtocol;
import com.elrilor.view.plugplay.views.AdView;
import com.elrilor.view.plugplay.views.AdViewManager;
import com.elrilor.view.plugplay.views.AdViewManagerListener;
import com.elrilor.view.plugplay.views.webview.OpenXWebViewBanner;
import com.elrilor.view.plugplay.views.webview.WebViewBanner;
import com.elrilor.view.plugplay.views.webview.WebViewBase;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.CallbackSafeRunnable;
import com.dralatec.traceback.FieldDefinition;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.SafeRunnable;
import com.dralatec.traceback.DralatecConnector;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OpenX Banner ads integration.
 */
final class OpenXBannerIntegration extends OpenXEventBuilder {

    /**
     * Extras saved when a banner is first displayed and read back when that banner is clicked.
     */
    private WeakHashMap<WebViewBanner, JSONObject> impExtrasByBanner = new WeakHashMap<>();
    /**
     * Used only as a set of banners the display listener has already handled; the value is always
     * true.
     */
    private WeakHashMap<WebViewBanner, Boolean> trackedBanners = new WeakHashMap<>();

    OpenXBannerIntegration(DralatecConnector connector) {
        super(connector);
    }

    @Override
    public final void setupListeners() {
        // Builds the listener descriptor keyed by the WebViewBanner class name; destroy builds one
        // from the same arguments to remove what this adds.
        setupViewListeners(buildEventObject(
                WebViewBanner.class.getName(),
                decryptString("").intern(),
                decryptString("").intern()));
    }

    /**
     * The name subscribed to is EVENT_INTG_AD_DISPLAYED with two more string parts appended to it.
     */
    public final void register() {
        /* Sends the display event for a banner and attaches the AdView listener
           that reports clicks, expands and collapses. */
        final String registeredEventName = new StringBuilder()
                .append(EVENT_INTG_AD_DISPLAYED)
                .append(decryptString("").intern())
                .append(decryptString("").intern())
                .toString();
        registerForEvent(registeredEventName, new LocalEvent() {
            @Override
            public final void onEvent(JSONObject metadata, Object... args) {
                // The first event argument is cast to WebViewBanner, so an argument of another
                // type throws ClassCastException.
                WebViewBanner banner = (WebViewBanner) getParam(0, args);

                /* Avoid duplicating events by exiting early from method if we have already
                   handled that banner. */
                if (trackedBanners.containsKey(banner)) {
                    return;
                }
                // The banner is marked before any lookup, so a later failure still stops this
                // display from being reported twice.
                trackedBanners.put(banner, true);

                AbstractCreative creative = getCreative(banner.mraidListener);
                AdView adView = findAdView(creative);

                // If the metadata yields no extras, a destination URL object built from the
                // creative is stored in their place.
                JSONObject impExtra = getAgent().getImpExtra(metadata);
                if (impExtra.length() == 0) {
                    impExtra = buildDestinationUrlObject(creative);
                }
                // Stored so adWasClicked can copy these entries into the click event for the same
                // banner.
                impExtrasByBanner.put(banner, impExtra);

                // With no AdView found, no click, expand or collapse listener is attached, but the
                // displayed event is still sent.
                if (adView != null) {
                    try {
                        // Another banner shown in the same AdView runs this again; the loop looks
                        // for an AdViewCallbacks among the existing listeners so the view never
                        // gets a second one.
                        postOnMainThread(new SafeRunnable() {
                            @Override
                            public final void safeRun() {
                                boolean isAlreadyRegistered = false;

                                for (AdEventsListener listener : getAdEventsListeners(adView)) {
                                    if (listener instanceof AdViewCallbacks) {
                                        isAlreadyRegistered = true;
                                        break;
                                    }
                                }
                                if (!isAlreadyRegistered) {
                                    adView.addAdEventListener(new AdViewCallbacks());
                                }
                            }
                        });
                    } catch (Exception e) {
                        // A failure while posting is reported to the agent rather than thrown, so
                        // the displayed event below is still sent.
                        getAgent().sendErrorForIntegration(decryptString("").intern(),
                                decryptString("").intern(),
                                getConnector().getConnectorDisplayName(),
                                e);
                    }
                }

                // auid and domain stay null when the AdView or its manager can't be found.
                AdViewManager adViewManager = adView != null ? getAdViewManager(adView) : null;
                String auid = adViewManager != null ? adViewManager.auid : null;
                String domain = adView != null ? adView.domain : null;
                // HTMLCreative maps to HTML and VideoCreativeProtocol to VIDEO; anything else,
                // including a null creative (instanceof is false for null), maps to UNKNOWN.
                Advertising.CreativeType creativeType = creative instanceof HTMLCreative
                                ? Advertising.CreativeType.HTML : creative instanceof VideoCreativeProtocol
                                ? Advertising.CreativeType.VIDEO : Advertising.CreativeType.UNKNOWN;
                sendEvent(EVENT_AD_DISPLAYED,
                        addAdEventFields(metadata, Advertising.AdType.BANNER, auid, domain, creativeType));
            }
        });
    }

    @Override
    public final void destroy() {
        removeViewListeners(buildEventObject(
                WebViewBanner.class.getName(),
                decryptString("").intern(),
                decryptString("").intern()));
    }

    /**
     * The banner is identified by its hash code in hex, so a hashCode of 255 is stored as "ff"; a
     * null banner gives an empty object.
     */
    private JSONObject buildBannerJson(WebViewBanner banner) {
        JSONObject bannerObj = new JSONObject();

        if (banner != null) {
            try {
                bannerObj.put(EVENT_KEY_AD_HASH, Integer.toHexString(banner.hashCode()));
            } catch (JSONException ignored) { }
        }

        return bannerObj;
    }

    /**
     * Finds the OpenXWebViewBanner under the AdView, then reads the protected WebViewBase-typed
     * field found by searching its class and its superclasses. Any exception is reported and null
     * is returned.
     */
    private WebViewBanner findBanner(AdView adView) {
        OpenXWebViewBanner openXBanner;

        try {
            openXBanner = (OpenXWebViewBanner) getAgent().getView(adView, OpenXWebViewBanner.class, true);
            if (openXBanner == null) { return null; }

            FieldDefinition fieldDefinition = getAgent().createFieldDefBuilder()
                    .setTypeToFind(WebViewBase.class)
                    .addModifiersToInclude(Modifier.PROTECTED)
                    .searchInSuperclass(true)
                    .build();
            Field webViewBannerField = (getAgent().getField(OpenXWebViewBanner.class,
                    fieldDefinition));

            return (WebViewBanner) webViewBannerField.get(openXBanner);
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decryptString("").intern(),
                    decryptString("").intern(),
                    getConnector().getConnectorDisplayName(),
                    e);
            return null;
        }
    }

    /**
     * Walks from the creative to its view listener, cast to AdViewManager, then to that manager's
     * AdViewManagerListener field, then to the AdView field on the listener's runtime class. For a
     * null creative, Field.get on a null instance throws NullPointerException, which is reported
     * before null is returned.
     */
    private AdView findAdView(AbstractCreative creative) {
        AdViewManager adViewManager;
        AdViewManagerListener viewManagerListener;

        try {
            adViewManager = creative != null ? (AdViewManager) creative.getCreativeViewListener() : null;

            FieldDefinition fieldDefinition = getAgent().createFieldDefBuilder()
                    .setTypeToFind(AdViewManagerListener.class)
                    .build();
            viewManagerListener = (AdViewManagerListener) getAgent().getField(AdViewManager.class,
                        fieldDefinition).get(adViewManager);
            // A manager with no listener set yields null without an error report.
            if (viewManagerListener == null) {
                return null;
            }

            fieldDefinition = getAgent().createFieldDefBuilder()
                    .setTypeToFind(AdView.class)
                    .build();
            Field adViewField = getAgent().getField(viewManagerListener.getClass(), fieldDefinition);

            return (AdView) adViewField.get(viewManagerListener);
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decryptString("").intern(),
                    decryptString("").intern(),
                    getConnector().getConnectorDisplayName(),
                    e);
            return null;
        }
    }

    /**
     * Each callback hands its work to onCallbackReceived in a CallbackSafeRunnable. register
     * checks for this class to tell whether a view already has the listener.
     */
    final class AdViewCallbacks extends NoOpAdEventsListener {
        @Override
        public final void adWasClicked(final AdView view) {
            onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public final void safeRun() {
                    WebViewBanner banner = findBanner(view);
                    JSONObject bannerJson = buildBannerJson(banner);
                    // The creative is null when the banner or its mraidListener is missing, which
                    // makes the creative type UNKNOWN.
                    AbstractCreative creative = banner != null && banner.mraidListener != null ? getCreative(banner.mraidListener) : null;
                    Advertising.CreativeType creativeType = creative instanceof HTMLCreative
                            ? Advertising.CreativeType.HTML : creative instanceof VideoCreativeProtocol
                            ? Advertising.CreativeType.VIDEO : Advertising.CreativeType.UNKNOWN;

                    String clickUrl = getClickUrl(creative);
                    try {
                        bannerJson.put(EVENT_KEY_CLICK_URL, clickUrl);
                        bannerJson.put(EVENT_KEY_CLICK_SOURCE, decryptString("").intern());
                    } catch (JSONException ignored) { }
                    // Merges the extras saved in register for this banner; a banner that register
                    // never handled has no entry here.
                    getAgent().copyJSONEntries(bannerJson, impExtrasByBanner.get(banner));

                    // auid and domain are read from the AdView passed in, the same way register
                    // reads them.
                    AdViewManager adViewManager = view != null ? getAdViewManager(view) : null;
                    String auid = adViewManager != null ? adViewManager.auid : null;
                    String domain = view != null ? view.domain : null;
                    sendEvent(EVENT_AD_CLICKED,
                            addAdEventFields(bannerJson, Advertising.AdType.BANNER, auid, domain, creativeType));
                }
            });
        }

        @Override
        public final void adDidExpand(final AdView view) {
            onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public final void safeRun() {
                    WebViewBanner banner = findBanner(view);
                    AbstractCreative creative = banner != null && banner.mraidListener != null ? getCreative(banner.mraidListener) : null;
                    // Expand events carry the banner hash and the common ad fields, with no click
                    // URL or saved extras.
                    JSONObject bannerJson = buildBannerJson(findBanner(view));
                    AdViewManager adViewManager = view != null ? getAdViewManager(view) : null;

                    sendEvent(EVENT_AD_EXPANDED,
                            addAdEventFields(bannerJson,
                                    Advertising.AdType.BANNER,
                                    adViewManager != null ? adViewManager.auid : null,
                                    view != null ? view.domain : null,
                                    creative instanceof HTMLCreative
                                            ? Advertising.CreativeType.HTML
                                            : creative instanceof VideoCreativeProtocol
                                            ? Advertising.CreativeType.VIDEO : Advertising.CreativeType.UNKNOWN));
                }
            });

        }

        @Override
        public final void adDidCollapse(final AdView view) {
            onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public final void safeRun() {
                    WebViewBanner banner = findBanner(view);
                    // Same rule as in adDidExpand: the creative is looked up only when both the
                    // banner and its mraidListener are present.
                    AbstractCreative creative = banner != null
                            ? banner.mraidListener != null
                                ? getCreative(banner.mraidListener)
                                : null
                            : null;
                    // Collapse events carry the same fields as expand events, under
                    // EVENT_AD_COLLAPSED.
                    JSONObject bannerJson = buildBannerJson(findBanner(view));
                    AdViewManager adViewManager = view != null ? getAdViewManager(view) : null;

                    sendEvent(EVENT_AD_COLLAPSED,
                            addAdEventFields(bannerJson,
                                    Advertising.AdType.BANNER,
                                    adViewManager != null
                                            ? adViewManager.auid
                                            : null,
                                    view != null ? view.domain : null,
                                    creative instanceof HTMLCreative
                                            ? Advertising.CreativeType.HTML
                                            : creative instanceof VideoCreativeProtocol
                                            ? Advertising.CreativeType.VIDEO : Advertising.CreativeType.UNKNOWN));
                }
            });
        }
    }

    /**
     * Used both as the seed for the character permutation and as a multiplier in the XOR mask
     * below.
     */
    private static long xorKey = -3629603692155639580L;

    // Decodes an obfuscated string literal.
    private static String decryptString(String str) {
        char[] chars = str == null ? null : str.toCharArray();
        // The characters are reordered first, so the XOR pass below works on the permuted order.
        chars = CharPermutation.permute(xorKey, chars);
        // The first four permuted characters act only as a mask. Each later character is XORed
        // with one of them, chosen by i % 4, and with (i - 4) * xorKey cut to a char; at i = 5
        // that is chars[1] and xorKey.
        for (int i = 4; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ chars[i % 4] ^ (i - 4) * xorKey);
        }

        // Only the characters after the four mask characters make up the result.
        return new String(chars, 4, chars.length - 4);
    }
}
