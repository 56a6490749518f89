// Stand-in for the Smaato SDK's BannerView (an ad service, not rebuilt): a banner view showing a placeholder.
package com.smaato.soma;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.AdStandIn;

/**
 * A banner that hands each load result to every added listener, with a null ad downloader, unlike
 * Smaato, which passes its downloader.
 */
public class BannerView extends BaseView {
    private final AdSettings mAdSettings = new AdSettings();
    private final UserSettings mUserSettings = new UserSettings();
    private final List<AdListenerInterface> mAdListeners = new CopyOnWriteArrayList<>();
    private BannerStateListener mBannerStateListener;

    public BannerView(Context context) {
        super(context);
    }

    public AdSettings getAdSettings() {
        return mAdSettings;
    }

    public UserSettings getUserSettings() {
        return mUserSettings;
    }

    public void setScalingEnabled(boolean enabled) {
    }

    public void setLocationUpdateEnabled(boolean enabled) {
    }

    /**
     * Auto reload, like scaling and location updates, is accepted and ignored, so the banner never
     * reloads itself, unlike Smaato's, which refreshes while auto reload is enabled.
     */
    public void setAutoReloadEnabled(boolean enabled) {
    }

    public void addAdListener(AdListenerInterface listener) {
        mAdListeners.add(listener);
    }

    public void removeAdListener(AdListenerInterface listener) {
        mAdListeners.remove(listener);
    }

    public void setBannerStateListener(BannerStateListener listener) {
        mBannerStateListener = listener;
    }

    public void asyncLoadNewBanner() {
        AdStandIn.post(mAdSettings.getAdspaceId() > 0 ? () -> {
            AdStandIn.fillBanner(this, "Smaato", () -> {
                if (mBannerStateListener != null) {
                    mBannerStateListener.onWillOpenLandingPage(this);
                }
            });
            receive(ErrorCode.NO_ERROR, "");
        } : () -> receive(ErrorCode.NO_AD_AVAILABLE, "No ad available"));
    }

    public void destroy() {
        mAdListeners.clear();
        mBannerStateListener = null;
        removeAllViews();
    }

    private void receive(ErrorCode errorCode, String errorMessage) {
        ReceivedBannerInterface banner = new ReceivedBannerInterface() {
            @Override
            public ErrorCode getErrorCode() {
                return errorCode;
            }

            @Override
            public String getErrorMessage() {
                return errorMessage;
            }
        };
        for (AdListenerInterface listener : mAdListeners) {
            listener.onReceiveAd(null, banner);
        }
    }
}
