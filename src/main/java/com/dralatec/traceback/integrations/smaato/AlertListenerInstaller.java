/*
 * Wraps a full-screen banner's alert listener so that a banner leave-activity event is fired, with
 * the saved parameters and web view, when the user is about to leave the activity. It runs as a
 * SafeRunnable that the banner displayed handler posts to the main thread.
 */
package com.dralatec.traceback.integrations.smaato;

import com.smaato.soma.AlertBannerStateListener;
import com.smaato.soma.FullScreenBanner;
import com.smaato.soma.internal.views.CustomWebView;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.SafeRunnable;

import org.json.JSONObject;

final class AlertListenerInstaller extends SafeRunnable {

    private FullScreenBanner banner;
    private JSONObject obj;
    private CustomWebView view;

    final BannerIntegration integration;

    AlertListenerInstaller(BannerIntegration bannerIntegration, FullScreenBanner fsBanner, JSONObject params, CustomWebView view) {
        integration = bannerIntegration;
        banner = fsBanner;
        obj = params;
        this.view = view;
    }

    @Override
    public void safeRun() {
        AlertBannerStateListener listener = banner.getAlertBannerStateListener();
        // If the current listener is already a wrapper it is left in place, so repeated installs
        // never nest wrappers or fire the leave event twice.
        if (!(listener instanceof BannerIntegration.AlertListenerWrapper)) {
            AlertBannerStateListener wrappingListener = integration.new AlertListenerWrapper(listener, obj, view) {
                @Override
                public void onWillLeaveActivity() {
                    // The replaced listener runs first through the delegate; the event then fires
                    // only while the weakly held view still exists and passes the integration's
                    // validity check.
                    super.onWillLeaveActivity();

                    final CustomWebView view = getView();
                    if (view != null && integration.isValidView(view)) {
                        integration.fireLeaveActivityEvent(getObject(), Advertising.AdType.BANNER, view);
                    }
                }
            };

            banner.setAlertBannerStateListener(wrappingListener);
        }
    }
}
