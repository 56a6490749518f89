/*
 * Turns the integration's internal displayed and clicked events for Smaato banner, toaster and
 * full-screen web views into banner ad events for the agent. register subscribes both handlers.
 * The displayed handler marks each web view once in a weak map, merges banner and rich-media
 * parameters into the event data, posts view tasks and the alert listener installer to the main
 * thread, and then fires the displayed event. setupListeners and destroy hand the same event data
 * to add and remove view listeners.
 */
package com.dralatec.traceback.integrations.smaato;

import com.smaato.soma.AlertBannerStateListener;
import com.smaato.soma.BannerView;
import com.smaato.soma.BaseView;
import com.smaato.soma.FullScreenBanner;
import com.smaato.soma.internal.ReceivedBanner;
import com.smaato.soma.internal.views.CustomWebView;
import com.smaato.soma.toaster.ToasterLayout;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.DralatecConnector;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class BannerIntegration extends AdIntegration {

    /**
     * Weak keys let a web view be reclaimed once nothing else holds it; a non-null entry means its
     * displayed event was already fired.
     */
    private WeakHashMap<CustomWebView,Boolean> displayedViews = new WeakHashMap();

    /**
     * Package of the SDK's base view class, put into the view listener data by buildEventData.
     */
    private static final String basePackageName = BaseView.class.getPackage().getName();

    /**
     * Constructor
     * @param connector the connector associated with this
     *                  integration
     */
    BannerIntegration(DralatecConnector connector) {
        super(connector);
    }

    /**
     * Adds view listeners for banner views
     */
    @Override
    public void setupListeners() {
        setupViewListeners(buildEventData());
    }

    public void register() {
        final BannerIntegration self = this;

        // The event name is the internal displayed event name joined with two decoded suffixes;
        // the click handler below builds its name from the same two suffixes.
        registerForEvent(new StringBuilder().append(EVENT_INTG_AD_DISPLAYED).append(decodeString(0, '\uaec8', 1).intern()).append(decodeString(1, '\u2149', 12).intern()).toString(), new LocalEvent() {
            @Override
            public void onEvent(JSONObject params, Object... args) {
                CustomWebView view = (CustomWebView)getParam(0, args);
                // Events for web views that fail the validity check are dropped before any lookup.
                if (!self.isValidView(view)) return;

                BaseView adView = self.findBaseView(view);
                // Only web views whose enclosing base view is a banner, toaster or full-screen
                // view are handled here.
                if (adView instanceof BannerView ||
                        adView instanceof ToasterLayout ||
                        adView instanceof FullScreenBanner.FullScreenView) {
                    // each web view is reported as displayed only once
                    if (self.displayedViews.get(view) == null) {
                        self.displayedViews.put(view, true);

                        // When no received banner is found, the displayed event still fires, just
                        // without the banner and rich-media parameters.
                        ReceivedBanner receivedBanner = self.findReceivedBanner(view);
                        if (receivedBanner != null) {
                            self.getAgent().copyJSONEntries(params, self.buildBannerParams(receivedBanner));
                            self.getAgent().copyJSONEntries(params, self.buildUrlParams(receivedBanner.getRichMediaData(), decodeString(125, '\0', 5).intern()));
                        }

                        if (view != null) {
                            // A full-screen parent gets both a view task and the alert listener
                            // installer, so a leave-activity event can follow later; a plain
                            // base-view parent gets only the view task.
                            if (view.getParent() instanceof FullScreenBanner.FullScreenView) {
                                FullScreenBanner.FullScreenView fullScreenView = (FullScreenBanner.FullScreenView)view.getParent();
                                if (fullScreenView != null) {
                                    postOnMainThread(self.new PostedViewTask(self, fullScreenView, params, view));
                                }

                                // findFullScreenBanner returns null when the reflective lookup
                                // fails, and the installer is then not posted.
                                FullScreenBanner fsBanner = self.findFullScreenBanner(fullScreenView);
                                if (fsBanner != null) {
                                    self.postOnMainThread(new AlertListenerInstaller(self, fsBanner, params, view));
                                }
                            } else if (view.getParent() instanceof BaseView) {
                                BaseView addedView = self.findBaseView(view);
                                if (addedView != null) {
                                    postOnMainThread(self.new PostedViewTask(self, addedView, params, view));
                                }
                            }
                        }

                        // Fired after the parameters are merged, so receivers see the banner and
                        // rich-media entries in params.
                        self.fireEvent(self.EVENT_AD_DISPLAYED, params, Advertising.AdType.BANNER, view);
                    }
                }
            }
        });

        registerForEvent(new StringBuilder().append(EVENT_INTG_AD_CLICKED).append(decodeString(0, '\uaec8', 1).intern()).append(decodeString(1, '\u2149', 12).intern()).toString(), new LocalEvent() {
            @Override
            public void onEvent(final JSONObject params, Object... args) {
                CustomWebView view = (CustomWebView)getParam(0, args);
                if (!self.isValidView(view)) return;

                // Clicks are not tracked in the displayed map, so every click on a matching view
                // fires a click-extra event.
                BaseView baseView = self.findBaseView(view);
                boolean isBannerClick = baseView instanceof BannerView ||
                        baseView instanceof ToasterLayout ||
                        baseView instanceof FullScreenBanner.FullScreenView;

                if (isBannerClick) {

                    self.getAgent().copyJSONEntries(params, self.buildBannerParams(self.findReceivedBanner(view)));

                    self.fireEvent(self.EVENT_CLICK_EXTRA, params, Advertising.AdType.BANNER, view);
                }
            }
        });
    }

    @Override
    public void destroy() {
        removeViewListeners(buildEventData());
    }

    /////////////
    /// PRIVATE
    /////////////

    private FullScreenBanner findFullScreenBanner(FullScreenBanner.FullScreenView fullScreenView) {
        FullScreenBanner fullScreenBanner = null;
        try {

            // The banner is read by reflection from the first field of type FullScreenBanner on
            // the view's class; any exception is reported as an integration error with the
            // connector's display name, and null is returned.
            final Field agentField = this.getAgent().getFirstFieldOfType(fullScreenView.getClass(), FullScreenBanner.class);
            fullScreenBanner = (FullScreenBanner)agentField.get(fullScreenView);
        } catch(Exception e) {
            this.getAgent().sendErrorForIntegration(decodeString(71, '\0', 27).intern(), decodeString(130, '\u039e', 51).intern(), getConnector().getConnectorDisplayName(), e);
        }

        return fullScreenBanner;
    }

    /**
     * Builds the description that both setupViewListeners and destroy pass on: the base view class
     * name, its package, the decoded string also used as the event-name suffix, and a boolean
     * flag. If a put fails, the error is logged and the partly filled object is returned.
     */
    private static JSONObject buildEventData() {
        JSONObject obj = new JSONObject();
        try {
            obj.put(decodeString(13, '\u6223', 15).intern(), BaseView.class.getName());
            obj.put(decodeString(28, '\u61a7', 13).intern(), basePackageName);
            obj.put(decodeString(41, '\0', 14).intern(), decodeString(1, '\u2149', 12).intern());
            obj.put(decodeString(55, '\ub0b2', 16).intern(), true);
        } catch (JSONException e) {
            LogUtils.LogError(decodeString(71, '\0', 27).intern(), decodeString(98, '\ub4d1', 27).intern(), e);
        }

        return obj;
    }

    /**
     * Forwards each of the three alert callbacks to the listener it replaced, doing nothing when
     * that listener was null. It keeps the event parameters and only a weak reference to the web
     * view, so the wrapper does not keep the view alive.
     */
    class AlertListenerWrapper implements AlertBannerStateListener {
        private AlertBannerStateListener delegate;
        private WeakReference<CustomWebView> viewRef;
        private JSONObject obj;
        private BannerIntegration integration = BannerIntegration.this;

        AlertListenerWrapper(AlertBannerStateListener alertBannerStateListener,JSONObject obj, CustomWebView view) {
            delegate = alertBannerStateListener;
            viewRef = new WeakReference(view);
            this.obj = obj;
        }

        public CustomWebView getView() {
            return viewRef.get();
        }

        public JSONObject getObject() {
            return obj;
        }

        @Override
        public void onWillLeaveActivity() {
            if (delegate != null) {
                delegate.onWillLeaveActivity();
            }
        }

        @Override
        public void onWillCancelAlert() {
            if (delegate != null) {
                delegate.onWillCancelAlert();
            }
        }

        @Override
        public void onWillShowBanner() {
            if (delegate != null) {
                delegate.onWillShowBanner();
            }
        }
    }

    /**
     * Each output char is the char at encodedChars[start+i] XORed with i times seed and with base,
     * and the cast keeps the low 16 bits, so start plus length must stay within encodedChars.
     */
    private static String decodeString(int start, char base, int length) {
        char[] decoded = new char[length];
        for (int i = 0; i < length; i++) {
            decoded[i] = (char) (encodedChars[start+i] ^ i*seed ^ base);
        }
        return new String(decoded);
    }
    private static long seed = 2885681870993102444L;
    private static char[] encodedChars = {};
}
