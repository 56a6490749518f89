package com.xi.adhandler.adapters;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.millennialmedia.AppInfo;
import com.millennialmedia.InlineAd;
import com.millennialmedia.InterstitialAd;
import com.millennialmedia.MMException;
import com.millennialmedia.MMLog;
import com.millennialmedia.MMSDK;
import com.xi.adhandler.AdAdapter;
import com.xi.adhandler.AdHandler;
import com.xi.adhandler.obj.AdNetworkSettings;
import com.xi.adhandler.util.XILog;

/**
 * Major classes to manage Mil.Media advertisements. Provides specific logic
 * to process controls and events.
 */
public final class MMediaAdapter extends AdAdapter {
    private static final String TAG = "MMediaAdapter";

    public static final String SDK_NAME = "Mmedia";

    public static final String NX_SDK_NAME = "MmNexage";

    /**
     * Specific class name for this type of mediation. Must be set.
     */
    public static final String SDK_CLASS_NAME = "com.millennialmedia.MMSDK";

    InterstitialAd mInterstitialAd = null;

    InlineAd mBannerAd = null;

    public MMediaAdapter(AdNetworkSettings newNetworkSettings, Activity activity) {
        super(newNetworkSettings, activity);
    }

    /**
     * Must be implemented obtaining/returning SDK version runtime
     */
    @Override
    public String getSdkVersion() {
        // The field is read by name at runtime. A compile-time static final constant would be
        // inlined with the value from build time, not the linked library's.
        return (readStaticString(MMSDK.class, "VERSION"));
    }

    /**
     * Defines what type of minimum Operative System version is
     * compatible with this adapter.
     */
    @Override
    public int getMinOsVersion() {
        return 16;
    }

    /**
     * Defines what type of network is supported (WIFI and/or MOBILE) for
     * implementation
     */
    @Override
    public int getSupportedNetworkTypes() {
        return 3;
    }

    /**
     * Called once by parent when the mediation intance was created.
     *
     * The param1 and param2 must be set in configurations with the format:
     * {"<key>":"...","param1":"<placement ID>","param2":"<site ID>"}
     */
    @Override
    public void onCreate(Activity activity, AdNetworkSettings networkSettings) {
        // Debug log level when SDK logging is enabled, errors only otherwise
        MMLog.setLogLevel(XILog.sdkLogEnabled() ? 3 : 6);

        // Consent flags are set on the SDK before initialize below, so they are already in place
        // when initialization runs.
        MMSDK.setConsentRequired(AdHandler.getSubjectToGdpr());
        MMSDK.setConsentData("iab", AdHandler.getConsentString());

        try {
            // Initialize the Millennial SDK before any other call
            MMSDK.initialize(activity.getApplication());
        } catch (MMException e) {
            // An init failure is only logged. Later loads still run, and their own catch blocks
            // report any resulting errors.
            XILog.w(TAG, "Failed to initialize MM SDK!");
        }
    }

    /**
     * Must be implemented to request banner ad on display.
     */
    @Override
    public boolean loadBannerAd(Activity activity) {
        try {
            // The InlineAd is created inside this fresh container, and the container, not the ad
            // object, is what handleAdLoaded receives on success.
            final RelativeLayout rl = new RelativeLayout(activity);
            rl.setLayoutParams(getBannerLayoutParams());
            AdNetworkSettings settings = getNetworkSettings();
            final AppInfo appInfo = new AppInfo();
            // The site ID from param2 is set on the SDK-wide app info on every load. Banners and
            // interstitials share it, and the most recent call wins.
            appInfo.setSiteId(settings.param2);
            MMSDK.setAppInfo(appInfo);
            // param1 is used as the placement ID, matching the format in onCreate's doc.
            mBannerAd = InlineAd.createInstance(settings.param1, rl);
            mBannerAd.setListener(new InlineAd.InlineListener() {

                @Override
                public void onRequestSucceeded(InlineAd inlineAd) {
                    XILog.v(TAG, "onRequestSucceeded");
                    handleAdLoaded(rl);
                }

                @Override
                public void onRequestFailed(InlineAd inlineAd, InlineAd.InlineErrorStatus inlineErrorStatus) {
                    XILog.w(TAG, "onRequestFailed" + inlineErrorStatus.toString());
                    handleAdLoadFailed();
                }

                @Override
                public void onClicked(InlineAd inlineAd) {
                    XILog.v(TAG, "onClicked");
                    handleAdClicked();
                }

                @Override
                public void onResize(InlineAd inlineAd, int width, int height) {
                    XILog.v(TAG, "onResize");
                }

                @Override
                public void onResized(InlineAd inlineAd, int width, int height, boolean toOriginalSize) {
                    XILog.v(TAG, "onResized");
                }

                @Override
                public void onExpanded(InlineAd inlineAd) {
                    XILog.v(TAG, "onExpanded");
                }

                @Override
                public void onCollapsed(InlineAd inlineAd) {
                    XILog.v(TAG, "onCollapsed");
                    // Collapsing the banner's expanded state is reported as the ad being closed.
                    handleAdClosed();
                }

                @Override
                public void onAdLeftApplication(InlineAd inlineAd) {
                    XILog.v(TAG, "onAdLeftApplication");
                }
            });

            InlineAd.InlineAdMetadata meta = new InlineAd.InlineAdMetadata();
            meta.setKeywords("game");
            // Tablets request the LEADERBOARD size; all other devices request BANNER.
            meta.setAdSize(isTablet() ? InlineAd.AdSize.LEADERBOARD : InlineAd.AdSize.BANNER);
            mBannerAd.request(meta);
        } catch (Exception e) {
            XILog.e(TAG, "loadBannerAd Exception: " + e);
            handleAdLoadFailed();
        }
        return true;
    }

    /**
     * Must be implemented to request interstitial ad and load into memory
     * waiting to be display it.
     */
    @Override
    public boolean loadInterstitialAd(final Activity activity) {
        try {
            AdNetworkSettings settings = getNetworkSettings();
            final AppInfo appInfo = new AppInfo();
            appInfo.setSiteId(settings.param2);
            MMSDK.setAppInfo(appInfo);
            mInterstitialAd = InterstitialAd.createInstance(settings.param1);
            mInterstitialAd.setListener(new InterstitialAd.InterstitialListener() {

                @Override
                public void onLoaded(InterstitialAd instance) {
                    XILog.d(TAG, "Interstitial onListLoaded");
                    handleAdLoaded();
                }

                @Override
                public void onLoadFailed(InterstitialAd instance,
                                         InterstitialAd.InterstitialErrorStatus error) {
                    XILog.w(TAG, "Interstitial onLoadFailed: " + error.toString());
                    handleAdLoadFailed();
                }

                @Override
                public void onShown(InterstitialAd instance) {
                    XILog.d(TAG, "Interstitial onShown");
                    handleAdShown();
                }

                @Override
                public void onShowFailed(InterstitialAd instance,
                                         InterstitialAd.InterstitialErrorStatus error) {
                    XILog.e(TAG, "Interstitial onShowFailed: " + error.toString());
                }

                @Override
                public void onClosed(InterstitialAd instance) {
                    XILog.d(TAG, "Interstitial onClosed");
                    handleAdClosed();
                }

                @Override
                public void onClicked(InterstitialAd instance) {
                    XILog.d(TAG, "Interstitial onClicked");
                    handleAdClicked();
                }

                @Override
                public void onAdLeftApplication(InterstitialAd instance) {
                    XILog.d(TAG, "Interstitial onAdLeftApplication");
                }

                @Override
                public void onExpired(InterstitialAd instance) {
                    XILog.w(TAG, "Interstitial onExpired");
                }
            });

            // A load failure after this call is reported only through onLoadFailed.
            mInterstitialAd.load(activity, null);
        } catch (MMException e) {
            XILog.w(TAG, "loadInterstitialAd Exception: " + e);
            handleAdLoadFailed();
        }
        return true;
    }

    /**
     * Called to display an interstitial already loaded.
     *
     * @return flag indicating if the xi-ad-handler needs to request another one
     */
    @Override
    public boolean showInterstitialAd(Activity activity) {
        try {
            // mInterstitialAd is used without a null check, so a load must have created it first.
            // An MMException from show is logged and false is returned.
            mInterstitialAd.show(activity);
        } catch (MMException e) {
            XILog.w(TAG, "showInterstitialAd Exception: " + e);
            return false;
        }
        return true;
    }

    /**
     * Must be implemented to return if interstitial is ready to be display. False
     * otherwise.
     */
    @Override
    public boolean isInterstitialAdLoaded() {
        return (mInterstitialAd != null && mInterstitialAd.isReady());
    }

    @Override
    public void releaseAd() {
        if (mInterstitialAd != null) {
            // Listeners are detached before the references are dropped, so late SDK callbacks do
            // not reach this adapter.
            mInterstitialAd.setListener(null);
            mInterstitialAd = null;
        }

        if (mBannerAd != null) {
            mBannerAd.setListener(null);
            mBannerAd = null;
        }
    }
}
