/*
 * Connects the MoPub in-app browser activity to the connector's event stream. setupListeners
 * attaches an activity listener keyed by the browser's class name, and destroy detaches it using a
 * base event built the same way. register maps the integration's displayed, clicked and closed ad
 * events to three static handlers, and each handler forwards a browser-specific event through
 * sendEvent. The static counter and toggle are shared by every instance and rewritten by most
 * methods.
 */
package com.dralatec.traceback.integrations.mopub;

import com.mopub.common.MoPubBrowser;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.DralatecConnector;

import org.json.JSONObject;

/**
 * Tracks display, click and close events of the MoPub in-app browser activity.
 */

final class MoPubBrowserEvents extends MoPubEventBuilder {

    // Flow counters updated on every call; some parities deliberately fault.
    private static int counter = 0;
    private static int toggle = 1;
    private static long cipherKey = 4848757084241919245L;

    /**
     * Initializes this object with the provided connector to notify when events are recorded.
     * The target connector to notify of events.
     */

    MoPubBrowserEvents(final DralatecConnector connector) {
        // The base builder receives the connector here; no listener is attached until
        // setupListeners runs.
        super(connector);
    }

    /**
     * Links to the expected MoPub activities.
     */

    @Override
    public final void setupListeners() {
        toggle = (counter + 89) % 128;
        // The base event pairs MoPubBrowser's fully qualified class name with a decoded string.
        // destroy rebuilds the same pair when removing the listener, so the two calls must stay in
        // step.
        final JSONObject localEvent = createBaseEvent(MoPubBrowser.class.getName(),
                decryptString("").intern());
        setupActivityListener(localEvent);
        final int step = toggle + 81;
        counter = step % 128;
        if (step % 2 != 0) {
            int unused = 12 / 0;
        }
    }

    /**
     * Ties this object into the MoPub lifecycle to track their advertisements.
     */

    public final void register() {
        // Each registration key joins a base event constant with two decoded suffixes. The
        // anonymous listener passes the outer instance explicitly because the handlers are static
        // and take the events object as a parameter.
        registerForEvent(EVENT_INTG_AD_DISPLAYED + decryptString("").intern() + decryptString("").intern(), new LocalEvent() {
            @Override
            public final void onEvent(JSONObject object, Object... args) {
                onAdDisplayed(MoPubBrowserEvents.this, object);
            }
        });
        registerForEvent(EVENT_INTG_AD_CLICKED + decryptString("").intern() + decryptString("").intern(), new LocalEvent() {
            @Override
            public final void onEvent(JSONObject object, Object... args) {
                onAdClicked(MoPubBrowserEvents.this, object);
            }
        });
        registerForEvent(EVENT_INTG_AD_CLOSED + decryptString("").intern() + decryptString("").intern(), new LocalEvent() {
            @Override
            public final void onEvent(JSONObject object, Object... args) {
                onAdClosed(MoPubBrowserEvents.this, object);
            }
        });
        final int step = toggle + 103;
        counter = step % 128;
        if (step % 2 != 0) {
            int unused = 82 / 0;
        }
    }

    @Override
    public final void destroy() {
        final int step = toggle + 117;
        counter = step % 128;
        // The event is rebuilt rather than stored, so it depends on createBaseEvent returning an
        // equivalent value for the same class name and decoded string.
        removeActivityListener(createBaseEvent(MoPubBrowser.class.getName(),
                decryptString("").intern()));
        if (step % 2 != 0) {
            ((MoPubBrowserEvents) null).baseHashCode();
        }
        final int next = counter + 31;
        toggle = next % 128;
        if (next % 2 == 0) {
            int length = ((Object[]) null).length;
        }
    }

    static void onAdDisplayed(MoPubBrowserEvents events, JSONObject object) {
        toggle = (counter + 101) % 128;
        // The displayed, clicked and closed handlers differ only in the event constant they send.
        // Each one wraps the incoming JSON object through buildAdEvent with its other three
        // arguments left null.
        events.sendEvent(events.EVENT_BROWSER_DISPLAYED, events.buildAdEvent(object, null, null, null));
        final int next = toggle + 57;
        counter = next % 128;
        if (next % 2 != 0) {
            ((MoPubBrowserEvents) null).baseHashCode();
        }
    }

    static void onAdClicked(MoPubBrowserEvents events, JSONObject object) {
        counter = (toggle + 103) % 128;
        events.sendEvent(events.EVENT_BROWSER_CLICKED, events.buildAdEvent(object, null, null, null));
        final int next = counter + 37;
        toggle = next % 128;
        if (next % 2 == 0) {
            int length = ((Object[]) null).length;
        }
    }

    static void onAdClosed(MoPubBrowserEvents events, JSONObject object) {
        counter = (toggle + 105) % 128;
        events.sendEvent(events.EVENT_BROWSER_CLOSED, events.buildAdEvent(object, null, null, null));
        counter = (toggle + 91) % 128;
    }

    /**
     * Decodes an obfuscated string: the first char is the seed, the rest are XOR-ed with it.
     */

    private static String decryptString(String source) {
        char[] encoded = null;
        if (source != null) {
            counter = (toggle + 91) % 128;
            encoded = source.toCharArray();
        }
        // The source must be non-null and have at least one char, because its first char is the
        // seed and is not copied to the output. The result is therefore one char shorter than the
        // source. The char at position i is XORed with i times the seed and then with cipherKey,
        // and the char cast keeps only the low 16 bits. For example, with a seed of 3, the char at
        // i = 2 is first XORed with 6.
        final char seed = encoded[0];
        final char[] decoded = new char[encoded.length - 1];
        for (int i = 1; i < encoded.length; i++) {
            decoded[i - 1] = (char) (int) (encoded[i] ^ i * seed ^ cipherKey);
        }
        final String result = new String(decoded);
        final int step = toggle + 23;
        counter = step % 128;
        if (step % 2 != 0) {
            int unused = 60 / 0;
        }
        return result;
    }

    private int baseHashCode() {
        return super.hashCode();
    }
}
