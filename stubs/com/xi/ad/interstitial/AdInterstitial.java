// Stand-in for the Ximad ad SDK's AdInterstitial (an ad service, not rebuilt): one shared full-screen ad per type.
package com.xi.ad.interstitial;

import android.app.Activity;

import java.util.EnumSet;
import java.util.function.Consumer;

import standin.AdStandIn;

public final class AdInterstitial {
    private static final AdInterstitial sInstance = new AdInterstitial();

    private final EnumSet<AdType> loaded = EnumSet.noneOf(AdType.class);
    private IAdIListener listener;

    private AdInterstitial() {
    }

    public static AdInterstitial getInstance() {
        return sInstance;
    }

    public void init(Activity activity, String appShortName, String platform, int screenWidth, int screenHeight) {
    }

    public void load(Activity activity, AdType adType, String param1, String param2, IAdIListener listener) {
        this.listener = listener;
        AdStandIn.load(param1, () -> {
            loaded.add(adType);
            report(IAdIListener::onAdDidLoad);
        }, () -> report(IAdIListener::onAdFailedToLoad));
    }

    public void setListener(IAdIListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity, AdType adType) {
        if (!loaded.contains(adType)) {
            return;
        }
        AdStandIn.showFullScreen(activity, "Ximad", () -> report(IAdIListener::onAdDisplayed),
                () -> report(IAdIListener::onAdClicked), () -> {
                    loaded.remove(adType);
                    report(IAdIListener::onAdClosed);
                });
    }

    private void report(Consumer<IAdIListener> event) {
        if (listener != null) {
            event.accept(listener);
        }
    }

    public enum AdType {
        XIMAD,
        CROSSPROMO
    }
}
