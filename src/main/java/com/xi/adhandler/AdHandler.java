/*
 * Static facade for the ad module: every field and method is static, so one process shares a
 * single ad state. init records the app identity, starts an asynchronous advertising-id lookup,
 * caches the user agent and app version, and initializes AdNetwork. It then optionally attaches
 * the banner view, stores the event Handler and creates the AdManager, and marks the module
 * initialized only after all of that. The load, show and query calls forward to AdManager only
 * once checkConfigLoaded confirms both initialization and a loaded config, and they turn
 * exceptions into a log line or false. Activity lifecycle calls go to AdAdapterWrapper, and
 * onDestroy tears down either just the banner or the whole module so init can run again.
 */
package com.xi.adhandler;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.xi.ad.utils.AdUtils;
import com.xi.ad.utils.gdpr.GdprConsentSettings;
import com.xi.adhandler.adnetwork.AdNetwork;
import com.xi.adhandler.obj.AdAdapterWrapper;
import com.xi.adhandler.obj.AdConfigExtra;
import com.xi.adhandler.obj.AdNetworkSettings;
import com.xi.adhandler.util.XIDevice;
import com.xi.adhandler.util.XILog;

import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings({ "unused", "WeakerAccess" })
public class AdHandler {
    public static final String TAG = "AdHandler";

    // Banner sizes are in dp. initBannerAd converts them to pixels with the screen density, and
    // getBannerWidth and getBannerHeight pick the tablet pair when XIDevice.isTablet reports a
    // tablet.
    public static final int PHONE_WIDTH = 320;
    public static final int PHONE_HEIGHT = 50;

    public static final int TABLET_WIDTH = 728;
    public static final int TABLET_HEIGHT = 90;

    public static final int CUSTOM_AD_MORE_APPS = 217;
    // Not final: setOfferWallNetwork may overwrite it, so read it at call time rather than copying
    // it into another constant.
    public static int CUSTOM_AD_OFFER_WALL = 504;

    // Degrees passed to View.setRotation, where positive turns clockwise, so 270 turns the banner
    // the same way as -90, that is counter-clockwise. initBannerAd rejects any other non-zero
    // angle.
    public static final int ROTATE_CW = 90;
    public static final int ROTATE_CCW = 270;

    public static final String VERSION = "1.7.2.7";

    /**
     * App test config string.
     */
    private static String sTestConfig = null;

    // Stays false until setSubjectToGdpr or setRestrictDataCollection runs. Shutdown never resets
    // either GDPR flag.
    private static boolean sSubjectToGDPR = false;
    private static boolean sRestrictDataCollection = false;

    // Filled by init. The platform defaults to "android", but init overwrites it with whatever
    // appPlatform is passed, null included.
    private static String sAppVersion = null, sAppShortName = null, sAppPlatformName = "android";
    // sUserAgent and sDeviceId are computed only while null, so they survive a full shutdown and
    // are not recomputed on the next init. sDeviceId is written from an asynchronous callback and
    // may still be null right after init returns.
    private static String sUserAgent = null, sDeviceId = null, sSupersonicUserId = null;
    // Set true as the last step of a successful init and false by a full shutdown. Every path that
    // touches sAdManager checks it first.
    private static AtomicBoolean sInitialized = new AtomicBoolean(false);
    private static AtomicBoolean sIsTestMode = new AtomicBoolean(false);

    // Zero means not yet computed. Once set from the device type, the values are kept for the life
    // of the process, across shutdown too.
    private static int sBannerWidth = 0, sBannerHeight = 0;
    private static RelativeLayout.LayoutParams sBannerLayoutParams =
            new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // True once the app supplies its own banner params. initBannerAd then leaves them alone unless
    // a rotation forces new ones.
    private static boolean sBannerLayoutParamsSet = false;
    // Guards initBannerAd so only one container is attached at a time. Either kind of shutdown
    // clears it.
    private static boolean sAdContainerSet = false;
    // Per-network filters read by isAdNetworkEnabled, where null means no filtering. A full
    // shutdown sets both back to null.
    private static SparseBooleanArray sBannerNetworks = null;
    private static SparseBooleanArray sInterNetworks = null;
    private static AdManager sAdManager = null;
    private static int sTextColor = Color.BLUE;
    // Receives a Message for each event sent through sendAppEvent. While it is null, events are
    // only logged and counted.
    private static Handler sAdListener = null;

    public static void setTestConfig(String config) {
        sTestConfig = config;
    }

    public static String getTestConfig() {
        return sTestConfig;
    }

    // Only the first call replaces the default offer wall network
    public static void setOfferWallNetwork(int adNetwork) {
        // The value is replaced only while it still equals the default 504, so the first call with
        // any other id wins. A first call passing 504 itself leaves the default in place, and a
        // later call can still change it.
        if (CUSTOM_AD_OFFER_WALL == 504) {
            CUSTOM_AD_OFFER_WALL = adNetwork;
        }
    }

    public static String getConsentString() {
        return GdprConsentSettings.getConsentString();
    }

    static void setSubjectToGdpr(boolean subjectToGdpr) {
        sSubjectToGDPR = subjectToGdpr;
    }

    public static boolean getSubjectToGdpr() {
        return sSubjectToGDPR;
    }

    public static boolean shouldRestrictDataCollection() {
        return sRestrictDataCollection;
    }

    public static void setRestrictDataCollection(boolean restrictDataCollection) {
        if (restrictDataCollection) {
            XILog.d(TAG, "GDPR rejected");
        } else {
            XILog.d(TAG, "GDPR accepted");
        }
        // Any answer, accept or reject, also marks the user as subject to GDPR, so
        // getSubjectToGdpr returns true afterwards.
        sSubjectToGDPR = true;
        sRestrictDataCollection = restrictDataCollection;
    }

    public static String getVersion() {
        return VERSION;
    }

    public static void setTestMode(boolean test) {
        sIsTestMode.set(test);
    }

    public static boolean isTestMode() {
        return sIsTestMode.get();
    }

    private static void setInitialized(boolean initialized) {
        sInitialized.set(initialized);
    }

    public static boolean isInitialized() {
        return sInitialized.get();
    }

    public static RelativeLayout.LayoutParams getBannerLayoutParams() {
        // Returns what AdUtils.copyLayoutParams builds from the stored params rather than the
        // field itself.
        return AdUtils.copyLayoutParams(sBannerLayoutParams);
    }

    /**
     * Setter for Banner Ad Layout Parameters to override the default settings.
     *
     * @param layoutParams The Layout Params instance for Banner View used to set Banner Ad position.
     */
    public static void setBannerLayoutParams(RelativeLayout.LayoutParams layoutParams) {
        // The instance is stored as given and flagged as app-supplied. initBannerAd consults that
        // flag only at the moment it attaches a container.
        sBannerLayoutParams = layoutParams;
        sBannerLayoutParamsSet = true;
    }

    public static void setSupersonicUserId(String userId) {
        XILog.v(TAG, "Setting Supersonic UserId to: " + userId);
        sSupersonicUserId = userId;
    }

    public static String getSupersonicUserId() {
        return sSupersonicUserId;
    }

    public static String getAppShortName() {
        return sAppShortName;
    }

    public static String getPlatform() {
        return sAppPlatformName;
    }

    public static String getAppVersion() {
        return sAppVersion;
    }

    public static void setConfigServerHost(String configServerHost) {
        AdManager.setConfigServerHost(configServerHost);
    }

    protected static void sendAppEvent(int event, AdNetworkSettings network) {
        // The network and its two parameters are appended only when a network is given.
        XILog.i(TAG, "onAdEvent " + (null != network ? network: "") + " " + AdEvent.getEventName(event) + (null != network ?
                " param1: " + network.param1 + " param2: " + network.param2 : ""));
        // Both stats collectors receive network id 0 for events that have no network.
        AdStatsCollector.add(event, null != network ? network.id : 0);
        AdIngaStats.add(event, null != network ? network.id : 0);
        // With a network, the Message carries the event as what, the network id as arg1, 0 as arg2
        // and the network name as obj; without one only what is set. sendToTarget delivers it on
        // the Handler's own looper thread.
        if (null != sAdListener) {
            ((null != network ? Message.obtain(sAdListener, event, network.id, 0, network.getName()) :
                    Message.obtain(sAdListener, event))).sendToTarget();
        }
    }

    // Banner Network Filter
    public static void setBannerNetworks(SparseBooleanArray networks) {
        // Passing null removes the filter, so every banner network is enabled again.
        XILog.e(TAG, "Setting Banner Networks Filter to: " + networks);
        sBannerNetworks = networks;
    }

    // Inter Network Filter
    public static void setInterNetworks(SparseBooleanArray interNetworks) {
        XILog.e(TAG, "Setting Inter Networks Filter to: " + interNetworks);
        sInterNetworks = interNetworks;
    }

    public static void printNetworkFilters() {
        XILog.w(TAG, "Banner Networks Filter: " + sBannerNetworks);
        XILog.w(TAG, "Inter Networks Filter: " + sInterNetworks);
    }

    // For example, with a banner filter holding id 5 as true, isAdNetworkEnabled(5, false) returns
    // false. isAdNetworkEnabled(6, false) returns true, and isAdNetworkEnabled(5, true) also
    // returns true while no inter filter is set.
    public static boolean isAdNetworkEnabled(int id, boolean inter) {
        // A null filter enables every network. With a filter set, an id marked true in it is
        // disabled and every other id stays enabled.
        if (inter) return (null == sInterNetworks || !sInterNetworks.get(id));
        return (null == sBannerNetworks || !sBannerNetworks.get(id));
    }

    public static int getBannerWidth(Activity act) {
        // Computed from the device type on the first call only. A phone gets 320 and keeps it,
        // even if a later call passes a different activity.
        if (sBannerWidth == 0) {
            sBannerWidth = (XIDevice.isTablet(act) ? TABLET_WIDTH : PHONE_WIDTH);
        }
        return sBannerWidth;
    }

    public static int getBannerHeight(Activity act) {
        if (sBannerHeight == 0) {
            sBannerHeight = (XIDevice.isTablet(act) ? TABLET_HEIGHT : PHONE_HEIGHT);
        }
        return sBannerHeight;
    }

    public static synchronized void setAdListener(Handler listener) {
        sAdListener = listener;
    }

    /**
     * Initializes and sets BANNER AD Container.
     *
     * @param adContainer The container Relative Layout used to overlay Ad View to set Banner Ad position.
     * @param angle       Rotation angle to be applied to the Banner Ad: 0, ROTATE_CW or ROTATE_CCW.
     */
    public static synchronized void initBannerAd(Activity act, RelativeLayout adContainer, int angle) {
        // Only a non-null container is accepted, and only while none is attached. A null container
        // is ignored silently, while a second container only logs a warning.
        if (null != adContainer && !sAdContainerSet) {
            XILog.i(TAG, "initBannerAd Setting Ad Container");
            AdLayout adLayout = new AdLayout(act);
            sAdContainerSet = true;
            adLayout.setAutoRefresh(true);

            int rotation = 0;
            boolean isRight = false;
            // Precondition: the container must already carry RelativeLayout.LayoutParams, that is,
            // sit inside a RelativeLayout, or this cast fails. getRules() gives one slot per verb,
            // non-zero where that rule is set.
            int[] rules = ((RelativeLayout.LayoutParams) adContainer.getLayoutParams()).getRules();
            // Rotation needs the container pinned to its parent's left or right edge. Otherwise
            // rotation is dropped and the banner is laid out unrotated.
            boolean rotate = (angle == ROTATE_CCW || angle == ROTATE_CW);
            if (rotate) {
                if (rules[RelativeLayout.ALIGN_PARENT_RIGHT] == 0 && rules[RelativeLayout.ALIGN_PARENT_LEFT] == 0) {
                    XILog.w(TAG, "initBannerAd Wrong banner container alignment specified for rotation!");
                    rotate = false;
                } else {
                    // When both edges are set, the right edge wins.
                    isRight = (rules[RelativeLayout.ALIGN_PARENT_RIGHT] != 0);
                    rotation = angle;
                }
            } else if (angle != 0) {
                XILog.w(TAG, "initBannerAd Invalid angle [" + angle + "] is specified for banner rotation!");
            }

            // Refresh the banner LayoutParams only if default LayoutParams are used or we need to apply rotation.
            if (!sBannerLayoutParamsSet || rotate) {
                sBannerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                if (!rotate) {
                    // Without rotation, each verb set on the container is added to the banner
                    // params through addRule(verb), which stores it as a plain true flag.
                    for (int i = 0; i < rules.length; i++) {
                        if (rules[i] != 0) sBannerLayoutParams.addRule(i);
                    }
                } else {
                    // Clockwise always takes the container's bottom. Counter-clockwise takes the
                    // bottom when the container is right-aligned and the top when it is
                    // left-aligned, so ROTATE_CCW with a left-aligned container gives
                    // ALIGN_PARENT_TOP.
                    sBannerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    sBannerLayoutParams.addRule((isRight && angle == ROTATE_CCW) ||
                            (angle != ROTATE_CCW) ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.ALIGN_PARENT_TOP);
                }
            }

            DisplayMetrics display = act.getResources().getDisplayMetrics();
            // Converts dp to pixels and truncates. A phone banner of 320x50 dp becomes 640x100 px
            // at density 2.0 and 480x75 px at density 1.5.
            int w = (int) (TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, getBannerWidth(act), display));
            int h = (int) (TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, getBannerHeight(act), display));
            XILog.v(TAG, "initBannerAd Banner Dimensions: " + w + " x " + h);

            // The ad view gets a fixed pixel size inside the container. The banner params built
            // above are kept for getBannerLayoutParams and are not used in this call.
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(w, h);
            adContainer.addView(adLayout, rlp);

            // Apply rotation
            if (rotate) {
                XILog.i(TAG, "initBannerAd Applying Rotation: " + angle);
                // The container turns about its centre, so the rotated strip stays centred where
                // the flat one was. Shifting it by half the width-minus-height difference pushes
                // it back against the aligned edge. For 640x100 px the shift is 270 px, positive
                // for a right-aligned container and negative for a left-aligned one.
                adContainer.setRotation(rotation);
                adContainer.setTranslationX(isRight ? (float) ((w - h) / 2) : -(w - h) / 2);
            }
        } else if (sAdContainerSet) {
            XILog.w(TAG, "initBannerAd Ad Container is already Set!");
        }
    }

    /**
     * Initializes and sets BANNER AD Container.
     *
     * @param adContainer The container Relative Layout used to overlay Ad View to set Banner Ad position.
     */
    public static void initBannerAd(Activity act, RelativeLayout adContainer) {
        initBannerAd(act, adContainer, 0);
    }

    public static String getUserAgent() {
        return sUserAgent;
    }

    private static void getDeviceId(Activity act) {
        // The lookup is asynchronous: sDeviceId stays null until onGetAID runs, and stays null on
        // failure, so the next init tries again.
        XIDevice.getGoogleAID(act, new XIDevice.AIDGetter() {
            @Override
            public void onGetAID(String aaid) {
                XILog.v(TAG, "Google AID: " + aaid);
                sDeviceId = aaid;
            }

            @Override
            public void onGetAIDFailed(Exception e) {
                XILog.w(TAG, "Failed to read Google AID: " + e);
            }
        });
    }

    // Null until the asynchronous advertising-id lookup succeeds.
    protected static String getDeviceId() {
        return sDeviceId;
    }

    /**
     * Initializes Ad handler Library.
     *
     * @param adContainer  The container Relative Layout used to overlay Ad View to set Banner Ad position.
     * @param listener     Handler to listen for Ad Events.
     * @param angle        Rotation angle to be applied to the Banner Ad: 0, ROTATE_CW or ROTATE_CCW.
     */
    public static synchronized void init(Activity act, String appShortName, String appPlatform,
                                         RelativeLayout adContainer, Handler listener, int angle) {
        // All setup runs inside one try. An exception logs and leaves the module uninitialized,
        // while fields set before the failure keep their values, so a later call starts again from
        // the top.
        try {
            // A second call before shutdown only logs a warning, and its arguments, such as a new
            // listener or container, are ignored.
            if (!isInitialized()) {
                sAppShortName = appShortName;
                sAppPlatformName = appPlatform;

                XIDevice.getPlayServicesVersion(act);
                if (null == sDeviceId) {
                    getDeviceId(act);
                }
                if (null == sUserAgent) {
                    sUserAgent = AdUtils.getUserAgent(act);
                    XILog.i(TAG, "User-Agent: " + sUserAgent);
                }
                if (null == sAppVersion) {
                    sAppVersion = AdUtils.getAppVersion(act);
                }

                // AdNetwork is initialized before the AdManager below is built. Only a full
                // shutdown undoes it.
                AdNetwork.init();

                DisplayMetrics displayMetrics = act.getResources().getDisplayMetrics();
                float density = displayMetrics.density;
                Point screen = XIDevice.getScreenSize(act);
                XILog.i(TAG, "Screen: " + screen.x + "x" + screen.y + " density: " + density + " dp: "
                        + (int) (screen.x / density) + "x" + (int) (screen.y / density));

                XILog.ii(TAG, "Init Ad Module: ShortName [" + sAppShortName + "] Platform [" + sAppPlatformName +
                        "] AppVersion [" + sAppVersion + "] LibVersion [" + getVersion() +
                        "] isTablet [" + XIDevice.isTablet(act) + "]");
                // With no container the banner is skipped here; initBannerAd can attach one later.
                if (null != adContainer) {
                    initBannerAd(act, adContainer, angle);
                }
                setAdListener(listener);

                // The callback forwards config completion to AdLayout.doConfigLoaded.
                sAdManager = new AdManager(act, new AdManager.ConfigLoaderListener() {
                    @Override
                    public void onConfigLoaded() {
                        AdLayout.doConfigLoaded();
                    }
                });
                // Set last so that no forwarding method sees the module as initialized while
                // sAdManager is still null.
                setInitialized(true);
            } else {
                XILog.w(TAG, "Ad Module is already Initialized!");
            }
        } catch (Exception e) {
            XILog.e(TAG, "init Exception: ", e);
        }
    }

    // The listener receives shouldRestrictDataCollection as it stands whenever the dialog is
    // dismissed. It must be non-null, because the callback uses it without a check.
    public static void showGdprDialog(Activity act, final GdprDialog.UserChoiceListener userChoiceListener) {
        GdprDialog gdprDialog = new GdprDialog(act);
        gdprDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                userChoiceListener.onUserChoiceReady(shouldRestrictDataCollection());
            }
        });
        gdprDialog.show();
    }

    /**
     * Initializes Ad handler Library.
     *
     * @param adContainer  The container Relative Layout used to overlay Ad View to set Banner Ad position.
     * @param listener     Handler to listen for Ad Events.
     */
    public static void init(Activity act, String appShortName, String appPlatform,
                            RelativeLayout adContainer, Handler listener) {
        init(act, appShortName, appPlatform, adContainer, listener, 0);
    }

    /**
     * Initializes Ad handler Library.
     *
     * @param listener     Handler to listen for Ad Events.
     */
    public static void init(Activity act, String appShortName, String appPlatform, Handler listener) {
        init(act, appShortName, appPlatform, null, listener, 0);
    }

    /**
     * Initializes Ad handler Library.
     */
    public static void init(Activity act, String appShortName, String appPlatform) {
        // Without a listener, events are still logged and counted but not delivered to the app.
        init(act, appShortName, appPlatform, null, null, 0);
    }

    // Shuts down the banner view only, or the whole module
    private static synchronized void shutdown(boolean banner) {
        try {
            // When the module is not initialized this only warns, so a repeated onDestroy does
            // nothing further.
            if (isInitialized()) {
                XILog.i(TAG, "Shutting Down " + (banner ? "Banner View" : "Ad Module"));
                // Either kind of shutdown clears the container flag, letting initBannerAd attach a
                // container again.
                sAdContainerSet = false;
                AdLayout.shutdown();
                // sAdManager is non-null here because init sets it before marking the module
                // initialized.
                sAdManager.shutdown(banner);
                // A full shutdown also drops the listener and both network filters. Banner size,
                // banner params, GDPR flags and cached identity values are kept.
                if (!banner) {
                    AdNetwork.shutdown();
                    setInitialized(false);
                    sAdManager = null;
                    sAdListener = null;
                    sBannerNetworks = null;
                    sInterNetworks = null;
                }
            } else {
                XILog.w(TAG, "Shutdown: Module is Not Initialized");
            }
        } catch (Exception e) {
            XILog.e(TAG, "shutdown Exception: ", e);
        }
    }

    public static void setTextColor(int color) {
        sTextColor = color;
    }

    public static int getTextColor() {
        return sTextColor;
    }

    protected static boolean checkConfigLoaded(String fn, boolean silent) {
        // Initialization is checked first because sAdManager is null until init completes. silent
        // hides only the not-initialized warning; a missing config is always logged.
        if (!isInitialized()) {
            if (!silent) XILog.w(TAG, fn + " AdHandler is not Initialized!");
        } else if (!sAdManager.isConfigLoaded()) {
            XILog.w(TAG, fn + " Network Config is not Loaded!");
        } else {
            return true;
        }
        return false;
    }

    protected static boolean checkConfigLoaded(String fn) {
        return checkConfigLoaded(fn, false);
    }

    protected static AdConfigExtra getConfigExtra() {
        try {
            // Returns null both when the module is not ready and when the lookup throws.
            return checkConfigLoaded("getConfigExtra") ? sAdManager.getExtra() : null;
        } catch (Exception e) {
            XILog.e(TAG, "getConfigExtra Exception: ", e);
        }
        return null;
    }

    // True means the request was handed to AdManager, not that an ad was loaded.
    protected static boolean loadBannerAd(Activity act) {
        try {
            if (checkConfigLoaded("loadBannerAd")) {
                sAdManager.loadBannerAd(act);
                return true;
            }
        } catch (Exception e) {
            XILog.e(TAG, "loadBannerAd Exception: ", e);
        }
        return false;
    }

    // Synchronized on the class, like the other public ad calls, so it cannot interleave with init
    // or shutdown. It returns false when the module is not ready or on any exception.
    public static synchronized boolean loadInterstitialAd(Activity act) {
        try {
            if (checkConfigLoaded("loadInterstitialAd")) {
                return sAdManager.loadInterstitialAd(act);
            }
        } catch (Exception e) {
            XILog.e(TAG, "loadInterstitialAd Exception: ", e);
        }
        return false;
    }

    public static synchronized boolean showInterstitialAd(Activity act) {
        try {
            if (checkConfigLoaded("showInterstitialAd")) {
                return sAdManager.showInterstitialAd(act);
            }
        } catch (Exception e) {
            XILog.e(TAG, "showInterstitialAd Exception: ", e);
        }
        return false;
    }

    public static synchronized boolean isInterstitialAdLoaded() {
        try {
            if (checkConfigLoaded("isInterstitialAdLoaded")) {
                return sAdManager.isInterstitialAdLoaded();
            }
        } catch (Exception e) {
            XILog.e(TAG, "isInterstitialAdLoaded Exception: ", e);
        }
        return false;
    }

    public static synchronized boolean loadRewardedVideoAd(Activity act) {
        try {
            if (checkConfigLoaded("loadRewardedVideoAd")) {
                return sAdManager.loadRewardedVideoAd(act);
            }
        } catch (Exception e) {
            XILog.e(TAG, "loadInterstitialAd Exception: ", e);
        }
        return false;
    }

    public static synchronized boolean showRewardedVideoAd(Activity act) {
        try {
            if (checkConfigLoaded("showRewardedVideoAd")) {
                return sAdManager.showRewardedVideoAd(act);
            }
        } catch (Exception e) {
            XILog.e(TAG, "showInterstitialAd Exception: ", e);
        }
        return false;
    }

    public static synchronized boolean isRewardedVideoAdLoaded() {
        try {
            if (checkConfigLoaded("isRewardedVideoAdLoaded")) {
                return sAdManager.isRewardedVideoAdLoaded();
            }
        } catch (Exception e) {
            XILog.e(TAG, "isRewardedVideoAdLoaded Exception: ", e);
        }
        return false;
    }

    // Has no return value: when the module is not ready, the request is dropped after the warning.
    public static synchronized void loadCustomAd(Activity act, int customType) {
        try {
            if (checkConfigLoaded("loadCustomAd")) {
                sAdManager.loadCustomAd(act, customType);
            }
        } catch (Exception e) {
            XILog.e(TAG, "loadCustomAd Exception: ", e);
        }
    }

    public static synchronized void showCustomAd(Activity act, int customType) {
        try {
            if (checkConfigLoaded("showCustomAd")) {
                sAdManager.showCustomAd(act, customType);
            }
        } catch (Exception e) {
            XILog.e(TAG, "showCustomAd Exception: ", e);
        }
    }

    public static synchronized boolean isCustomAdLoaded(int customType) {
        try {
            if (checkConfigLoaded("isCustomAdLoaded")) {
                return sAdManager.isCustomAdLoaded(customType);
            }
        } catch (Exception e) {
            XILog.e(TAG, "isCustomAdLoaded Exception: ", e);
        }
        return false;
    }

    // Lifecycle calls reach AdAdapterWrapper even when the module is not initialized, and their
    // exceptions are logged, not rethrown.
    public static synchronized void onPause(Activity act) {
        try {
            XILog.v(TAG, "onPause");
            AdAdapterWrapper.doPause(act);
        } catch (Exception e) {
            XILog.e(TAG, "onPause Exception: ", e);
        }
    }

    public static synchronized void onResume(Activity act) {
        try {
            XILog.v(TAG, "onResume");
            AdAdapterWrapper.doResume(act);
        } catch (Exception e) {
            XILog.e(TAG, "onResume Exception: ", e);
        }
    }

    /* Must be called in activity.onStart
     */
    public static synchronized void onStart(Activity act) {
        try {
            XILog.v(TAG, "onStart");
            AdAdapterWrapper.doStart(act);
        } catch (Exception e) {
            XILog.e(TAG, "onStart Exception: ", e);
        }
    }

    // Adapters are destroyed before shutdown runs. With banner true, only the banner part is torn
    // down and the module stays initialized.
    public static synchronized void onDestroy(Activity act, boolean banner) {
        try {
            XILog.v(TAG, "onDestroy");
            AdAdapterWrapper.doDestroy(act);
            shutdown(banner);
        } catch (Exception e) {
            XILog.e(TAG, "onDestroy Exception: ", e);
        }
    }

    // Initializes the module shutdown
    public static void onDestroy(Activity act) {
        onDestroy(act, false);
    }

    // Keeps the module initialized, and initBannerAd can attach a new container afterwards.
    public static synchronized void destroyBannerAd(Activity act) {
        onDestroy(act, true);
    }

    public static synchronized void onStop(Activity act) {
        try {
            XILog.v(TAG, "onStop");
            AdAdapterWrapper.doStop(act);
        } catch (Exception e) {
            XILog.e(TAG, "onStop Exception: ", e);
        }
    }

    // Returns the answer from AdNetwork.doBackPressed, or false when that call throws.
    public static synchronized boolean onBackPressed() {
        try {
            XILog.v(TAG, "onBackPressed");
            return AdNetwork.doBackPressed();
        } catch (Exception e) {
            XILog.e(TAG, "onBackPressed Exception: ", e);
        }
        return false;
    }

    // Forwarded unchanged to the adapters, whether or not the module is initialized.
    public static synchronized void onRequestPermissionsResult(int requestCode,
                                                               String permissions[],
                                                               int[] grantResults) {
        try {
            XILog.v(TAG, "onRequestPermissionsResult");
            AdAdapterWrapper.doRequestPermissionsResult(requestCode, permissions, grantResults);
        } catch (Exception e) {
            XILog.e(TAG, "onRequestPermissionsResult Exception: ", e);
        }
    }

    public static synchronized void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
        try {
            XILog.v(TAG, "onActivityResult");
            AdAdapterWrapper.doActivityResult(act, requestCode, resultCode, data);
        } catch (Exception e) {
            XILog.e(TAG, "onActivityResult Exception: ", e);
        }
    }
}
