// Stand-in for the Ximad ad SDK's AdBanner (an ad service, not rebuilt): a placeholder banner.
package com.xi.ad.banner;

import android.app.Activity;
import android.widget.FrameLayout;

import java.util.function.Consumer;

import standin.AdStandIn;

public class AdBanner extends FrameLayout {
    private static final String NETWORK = "Ximad";

    private final String appShortName;
    private IAdListener listener;

    public AdBanner(Activity activity, String appShortName, String platform, String flags, int widthDp, int heightDp,
                    int textColor, int responseType, int age, String gender, boolean useLocation, boolean b) {
        super(activity);
        this.appShortName = appShortName;
    }

    public void setAutoRefresh(boolean autoRefresh) {
    }

    public void setIsOpenRtb(boolean isOpenRtb) {
    }

    public void setAdListener(IAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdStandIn.load(appShortName, () -> {
            AdStandIn.fillBanner(this, NETWORK, () -> report(IAdListener::onAdClicked));
            report(l -> l.onAdDidLoad(this));
        }, () -> report(l -> l.onAdFailedToLoad(this)));
    }

    public String getResponseUrl() {
        return null;
    }

    public String getUserAgent() {
        return null;
    }

    public String getXimadAd() {
        return NETWORK + " placeholder";
    }

    public String getFakeNetwork() {
        return NETWORK;
    }

    private void report(Consumer<IAdListener> event) {
        if (listener != null) {
            event.accept(listener);
        }
    }
}
