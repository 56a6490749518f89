/*
 * Shared base of the listeners for this ad SDK. From an ad's CustomWebView it climbs the view
 * parents to the enclosing BaseView, reads the ReceivedBanner from a reflected field, and turns
 * the destination url or a query value into JSON params. buildEventData and buildEventParams add
 * the ad type, connector name, both versions and a view hash, and fireEvent sends the result.
 * PostedViewTask puts itself in place of the container's state listener so that opening a landing
 * page also fires a click, which goes through the connector's callback path.
 */
package com.dralatec.traceback.integrations.smaato;

import android.view.View;
import android.view.ViewParent;

import com.smaato.soma.BannerStateListener;
import com.smaato.soma.BaseView;
import com.smaato.soma.internal.ReceivedBanner;
import com.smaato.soma.internal.views.CustomWebView;
import com.smaato.soma.interstitial.InterstitialBannerView;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.CallbackSafeRunnable;
import com.dralatec.traceback.ConnectorAdListener;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;
import com.dralatec.traceback.DralatecConnector;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the Smaato listeners: finds the SDK objects behind an ad's web view and builds and sends the events
 */
abstract class AdIntegration extends ConnectorAdListener {

    /**
     * Used as the log tag and as the tag of integration errors sent to the agent.
     */
    static final String TAG = AdIntegration.class.getSimpleName();

    /**
     * Matches http or https, then :// and at least one more character; used to pick the
     * destination out of the banner's strings.
     */
    private static final String URL_PATTERN = "https?://.+";

    AdIntegration(DralatecConnector connector) {
        super(connector);
    }

    /**
     * A view counts as valid only while it sits inside some BaseView; a detached view fails the
     * check.
     */
    final boolean isValidView(CustomWebView view) {
        return view != null && findBaseView(view) != null;
    }

    final BaseView findBaseView(CustomWebView view) {
        ViewParent parent = view != null ? view.getParent() : null;
        // Walks up until a BaseView or the top is reached, so a null view or one with no such
        // ancestor yields null.
        while (parent != null && !(parent instanceof BaseView)) {
            parent = parent.getParent();
        }
        return (BaseView) parent;
    }

    final ReceivedBanner findReceivedBanner(CustomWebView view) {
        BaseView baseView = findBaseView(view);
        if (baseView == null) {
            return null;
        }
        try {
            // The banner comes from the first ReceivedBanner-typed field, searching superclasses
            // too; a reflection failure is reported to the agent with the connector's display name
            // and answered with null.
            Field bannerField = findField(baseView, ReceivedBanner.class);
            return bannerField != null ? (ReceivedBanner) bannerField.get(baseView) : null;
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(TAG, "No received banner in " + baseView.getClass().getName(),
                    getConnector().getConnectorDisplayName(), e);
            return null;
        }
    }

    // The destination of the received ad, or null when it has none
    final JSONObject buildBannerParams(ReceivedBanner banner) {
        // The first string of the banner matching the url pattern becomes the destination; a null
        // banner or no match gives null.
        String url = banner != null ? getAgent().getFirstString(banner, URL_PATTERN) : null;
        if (url == null) {
            return null;
        }
        try {
            return new JSONObject().put(EVENT_KEY_DESTINATION_URL, url);
        } catch (JSONException e) {
            LogUtils.LogError(TAG, "Cannot build the banner params", e);
            return null;
        }
    }

    // The query parameter named key of the given url (or rich media data), under the same key
    final JSONObject buildUrlParams(String url, String key) {
        // Always returns an object, left empty when the url is null or has no such parameter, so
        // callers can merge it without a null check.
        JSONObject params = new JSONObject();
        String value = url != null ? getAgent().getQueryParameter(url, key) : null;
        if (value != null) {
            try {
                params.put(key, value);
            } catch (JSONException e) {
                LogUtils.LogError(TAG, "Cannot build the url params", e);
            }
        }
        return params;
    }

    final JSONObject buildEventData(JSONObject params, Advertising.AdType adType) {
        JSONObject data = getAgent().copyJSONObject(params);
        try {
            // org.json's put with a null value removes the key, so a null ad type leaves the ad
            // type out of the data.
            data.put(EVENT_KEY_AD_TYPE, adType != null ? adType.getValue() : null);
            data.put(EVENT_KEY_INTEGRATION, getConnector().getConnectorName());
            data.put(EVENT_KEY_IV, getConnector().getConnectorVersion());
            data.put(EVENT_KEY_SIV, getConnector().getSdkVersion());
        } catch (JSONException e) {
            LogUtils.LogError(TAG, "Cannot build the event data", e);
        }
        return data;
    }

    final JSONObject buildEventParams(JSONObject params, Advertising.AdType adType, View view) {
        JSONObject data = buildEventData(params, adType);
        if (view != null) {
            try {
                // The hash is the view's hashCode in hex, for example 255 becomes ff, so every
                // event of the same view carries the same hash.
                data.put(EVENT_KEY_AD_HASH, Integer.toHexString(view.hashCode()));
            } catch (JSONException e) {
                LogUtils.LogError(TAG, "Cannot build the event params", e);
            }
        }
        return data;
    }

    final void fireEvent(String event, JSONObject params, Advertising.AdType adType, CustomWebView view) {
        sendEvent(event, buildEventParams(params, adType, view));
    }

    // The user leaves the app for the ad's landing page: a click
    final void fireLeaveActivityEvent(final JSONObject params, final Advertising.AdType adType,
                                      final CustomWebView view) {
        // The click is handed to onCallbackReceived wrapped in a CallbackSafeRunnable rather than
        // sent here directly.
        onCallbackReceived(new CallbackSafeRunnable() {
            @Override
            public void safeRun() {
                fireEvent(EVENT_AD_CLICKED, params, adType, view);
            }
        });
    }

    private Field findField(Object instance, Class<?> type) {
        // Looks for the first field of the given type in the instance's class and its
        // superclasses, and makes it accessible so a private field can be read and replaced.
        Field field = getAgent().getField(instance.getClass(), getAgent().createFieldDefBuilder()
                .setTypeToFind(type)
                .searchInSuperclass(true)
                .build());
        if (field != null) {
            field.setAccessible(true);
        }
        return field;
    }

    /**
     * Installed on the main thread: wraps the state listener of the ad's view, whose landing page call is a click
     */
    class PostedViewTask extends SafeRunnable implements BannerStateListener {
        private AdIntegration owner;
        private BaseView container;
        private JSONObject params;
        /**
         * Held weakly so the task does not keep a removed ad view alive; once the view is gone,
         * landing page calls fire no click.
         */
        private WeakReference<CustomWebView> viewRef;
        /**
         * The listener found before this task was installed; both callbacks are passed on to it.
         */
        private BannerStateListener delegate;

        PostedViewTask(AdIntegration owner, BaseView container, JSONObject params, CustomWebView webView) {
            this.owner = owner;
            this.container = container;
            this.params = params;
            this.viewRef = new WeakReference<CustomWebView>(webView);
        }

        @Override
        public void safeRun() throws Exception {
            // With no listener field in the container, nothing is installed.
            Field listenerField = owner.findField(container, BannerStateListener.class);
            if (listenerField == null) {
                return;
            }
            BannerStateListener listener = (BannerStateListener) listenerField.get(container);
            // Skips the swap when a task already sits there, so running twice neither chains tasks
            // nor loses the first delegate.
            if (!(listener instanceof PostedViewTask)) {
                delegate = listener;
                listenerField.set(container, this);
            }
        }

        @Override
        public void onWillOpenLandingPage(BaseView bannerView) {
            // The original listener runs first, so the SDK's own handling happens before the click
            // is tracked.
            if (delegate != null) {
                delegate.onWillOpenLandingPage(bannerView);
            }
            CustomWebView view = viewRef.get();
            if (view != null) {
                // An InterstitialBannerView container marks an interstitial, and any other
                // container a banner.
                owner.fireLeaveActivityEvent(params, container instanceof InterstitialBannerView
                        ? Advertising.AdType.INTERSTITIAL : Advertising.AdType.BANNER, view);
            }
        }

        @Override
        public void onWillCloseLandingPage(BaseView bannerView) {
            // Closing the landing page is only passed on; no event is tracked for it.
            if (delegate != null) {
                delegate.onWillCloseLandingPage(bannerView);
            }
        }
    }
}
