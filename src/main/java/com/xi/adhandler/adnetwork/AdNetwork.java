/*
 * Base for one configured ad source of a given type, built from a JSON entry by create, which
 * picks the subclass, derives its event ids and registers interstitial and rewarded placements.
 * doLoadAd creates the adapter lazily, marks the network as loading, schedules a timeout and calls
 * the subclass loadAd. Adapter results come back through the handle methods, which require init
 * and act on load results only while loading. doShowAd shows a full-screen ad only while no other
 * adapter holds the static active slot, and releaseAdapter frees it. The timeout handler,
 * placement map, init flag and active slot are static and shared by every instance until shutdown.
 */
package com.xi.adhandler.adnetwork;

import android.app.Activity;
import android.os.Handler;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.xi.adhandler.AdAdapter;
import com.xi.adhandler.AdHandler;
import com.xi.adhandler.obj.AdAdapterWrapper;
import com.xi.adhandler.obj.AdNetworkDef;
import com.xi.adhandler.obj.AdNetworkSettings;
import com.xi.adhandler.obj.AdSdkRegistry;
import com.xi.adhandler.util.XILog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public abstract class AdNetwork extends AdNetworkBase implements Comparable<AdNetwork> {
    public static final String TAG = "AdNetwork";

    /**
     * The constructor skips the enabled check for this id, so a no-ad entry can still be built.
     */
    public static final int NO_AD_CODE = 999;
    public static final int ADMOB_CODE = 101;
    public static final int MM_CODE = 102;
    public static final int INMOBI_CODE = 103;
    public static final int SMAATO_CODE = 104;
    public static final int MMNEXAGE_CODE = 113;
    public static final int MOPUB_CODE = 138;
    public static final int CHARTBOOST_CODE = 217;
    public static final int APPLOVIN_CODE = 206;
    public static final int YANDEX_CODE = 501;
    public static final int AMAZON_CODE = 438;
    public static final int ADCOLONY_CODE = 439;
    public static final int AUDIENCE_CODE = 465;
    public static final int TAPJOY_CODE = 512;
    public static final int XIMAD_CODE = 107;
    public static final int XIMAD_OPENRTB_CODE = 510;
    public static final int OPENX_CODE = 478;
    public static final int UNITY_ADS_CODE = 484;
    public static final int VUNGLE_CODE = 494;
    public static final int AERSERV_CODE = 505;
    public static final int SUPERSONIC_CODE = 504;
    public static final int CROSSPROMO_CODE = 525;
    public static final int YOUAPPI_CODE = 526;
    public static final int ADTRUE_CODE = 528;
    public static final int ADMOBNATIVE_CODE = 533;
    public static final int MYTARGET_CODE = 531;
    public static final int PREBID_CODE = 536;
    public static final int APPMONET_CODE = 539;
    public static final int MAX_CODE = 540;
    public static final int APPONBOARD_CODE = 541;

    /**
     * Created by init; a no-argument Handler posts to the Looper of the thread that called init,
     * so timeouts fire on that thread.
     */
    private static Handler sTimeoutHandler = null;
    /**
     * Non-null while this instance has a timeout scheduled; addTimeoutHandler keeps it to at most
     * one.
     */
    private Runnable mTimeoutRunnable = null;
    /**
     * Holds at most one adapter process-wide. doShowAd refuses to show while it is set, and
     * releasing that adapter or shutdown clears it.
     */
    protected static AdAdapter sActiveFullscreenAdapter = null;
    /**
     * Set by init and cleared by shutdown; checkInit makes every handle and do method a no-op
     * while it is false.
     */
    private static AtomicBoolean sInitialized = new AtomicBoolean(false);
    /**
     * Keyed by network id; each inner map takes a placement id to its preloaded flag.
     */
    private static SparseArray<ConcurrentMap<String, Boolean>> sPlacementIds =
            new SparseArray<ConcurrentMap<String, Boolean>>();

    private final AdNetworkDef mNetworkDef;
    private String mTag = TAG;

    public static void clearPlacementIds() {
        sPlacementIds.clear();
    }

    /**
     * Creates the network's map on first use; adding a placement that already exists resets its
     * flag to false.
     */
    public static void addPlacementId(int networkId, String placementId) {
        ConcurrentMap<String, Boolean> placementMap = sPlacementIds.get(networkId);
        if (placementMap == null) {
            placementMap = new ConcurrentHashMap<String, Boolean>();
            sPlacementIds.put(networkId, placementMap);
        }
        placementMap.put(placementId, false);
    }

    /**
     * Returns null rather than an empty array when the network has no placements; the order is
     * that of the map's key set.
     */
    public static String[] getPlacementIds(int networkId) {
        String[] ret = null;
        Map<String, Boolean> placementMap = sPlacementIds.get(networkId);
        if (placementMap != null) {
            ret = placementMap.keySet().toArray(new String[placementMap.size()]);
        }
        return ret;
    }

    /**
     * Ignored for a network with no registered placements, but a new placement id under a known
     * network is added with the given flag.
     */
    public static void markAsPreloaded(int networkId, String placementId, boolean loaded) {
        Map<String, Boolean> placementMap = sPlacementIds.get(networkId);
        if (placementMap != null) {
            placementMap.put(placementId, loaded);
        }
    }

    public void markAsPreloaded(String placementId, boolean loaded) {
        markAsPreloaded(mNetworkSettings.id, placementId, loaded);
    }

    /**
     * True only when the stored flag is TRUE; an unknown network or placement gives false.
     */
    public boolean isPlacementLoaded(String placementId) {
        Map<String, Boolean> placementMap = sPlacementIds.get(mNetworkSettings.id);
        if (placementMap != null) {
            return Boolean.TRUE.equals(placementMap.get(placementId));
        }
        return false;
    }

    public static void init() {
        // Only the first call until shutdown creates the handler; later calls just log.
        if (!sInitialized.get()) {
            sInitialized.set(true);
            sTimeoutHandler = new Handler();
        } else {
            XILog.w(TAG, "AdAdapter is already initialized!");
        }
    }

    protected boolean checkInit(String tag) {
        boolean ret = sInitialized.get();
        if (!ret) {
            XILog.w(mTag, tag + " AdNetwork is not Initialized");
        }
        return ret;
    }

    /**
     * Banner is the only type among the four that create handles that is not full-screen.
     */
    public static boolean isFullscreen(int type) {
        return ((type == AdAdapterWrapper.AD_NETWORK_INTER) ||
                (type == AdAdapterWrapper.AD_NETWORK_REWARDED) ||
                (type == AdAdapterWrapper.AD_NETWORK_CUSTOM));
    }

    /**
     * Steps run in order and each failure throws InstantiationException, which create turns into
     * null: parse the settings, check the network is enabled (not for NO_AD_CODE), then require a
     * registry definition that supports this type before naming and initializing the adapter.
     */
    protected AdNetwork(JSONObject json, Activity activity, int type) throws InstantiationException {
        mNetworkSettings = AdNetworkSettings.getSettingsFromJson(json, type);
        if (mNetworkSettings == null) {
            throw new InstantiationException("Invalid Network JSON");
        }

        String typeStr = AdAdapterWrapper.getNetworkTypeCode(type);
        if (!AdHandler.isAdNetworkEnabled(mNetworkSettings.id, AdNetwork.isFullscreen(type))
                && (mNetworkSettings.id != AdNetwork.NO_AD_CODE)) {
            throw new InstantiationException(typeStr + " Network [" + mNetworkSettings.id + "] is disabled");
        }

        mNetworkDef = AdSdkRegistry.getNetworkDef(mNetworkSettings.id);
        if ((mNetworkDef == null) || (!mNetworkDef.isSupportedNetworkType(type))) {
            XILog.i(TAG, typeStr + " Ad Network [" + mNetworkSettings.id + "] is not " +
                    ((mNetworkDef == null) ? "registered" : "supported"));
            throw new InstantiationException("Network [" + mNetworkSettings.id + "] is not " +
                    ((mNetworkDef == null) ? "registered" : "supported"));
        }

        mNetworkSettings.networkName = mNetworkDef.getSdkName();
        mNetworkDef.initAdapter(activity, mNetworkSettings);
    }

    public boolean isAutoLoad() {
        return mNetworkDef.isAutoLoad();
    }

    /**
     * Returns null for an unrecognized type or when any constructor check fails. For an
     * interstitial whose settings have param2 "abc", the placement "abc" is registered under the
     * network id with flag false.
     */
    public static AdNetwork create(JSONObject json, Activity activity, int type) {
        AdNetwork network = null;
        try {
            if (type == AdAdapterWrapper.AD_NETWORK_BANNER) {
                network = new AdBannerNetwork(json, activity);
            } else if (type == AdAdapterWrapper.AD_NETWORK_INTER) {
                network = new AdInterNetwork(json, activity);
            } else if (type == AdAdapterWrapper.AD_NETWORK_REWARDED) {
                network = new AdRewardedNetwork(json, activity);
            } else if (type == AdAdapterWrapper.AD_NETWORK_CUSTOM) {
                network = new AdCustomNetwork(json, activity);
            }
            if (network != null) {
                // mTag stays TAG until here, so messages logged during construction use the base
                // tag.
                network.mTag = network.getClass().getSimpleName();
                // Subclass constructors have already set mEventLoadedId, so the derived ids are
                // correct offsets.
                network.fillEventIds();

                if ((type == AdAdapterWrapper.AD_NETWORK_INTER) || (type == AdAdapterWrapper.AD_NETWORK_REWARDED)) {
                    AdNetwork.addPlacementId(network.mNetworkSettings.id, network.mNetworkSettings.param2);
                }
            }
        } catch (InstantiationException e) {
            network = null;
        }
        return network;
    }

    /**
     * The adapter gets a reference back to this network so its results can reach the handle
     * methods.
     */
    private AdAdapter createAdapter(Activity activity) {
        AdAdapter adapter = mNetworkDef.createAdapter(mNetworkSettings, activity);
        adapter.setNetwork(this);
        return adapter;
    }

    private boolean checkActivity(Activity activity, String tag) {
        if (activity == null) {
            XILog.w(mTag, tag + " Null Activity Passed");
        }
        return (activity != null);
    }

    /**
     * The timeout is in milliseconds: 30000 logs "30s Timed Out" and then reports a load failure.
     * Nothing is scheduled before init, and a second call while one is pending only logs.
     */
    protected void addTimeoutHandler(final int timeout) {
        if ((sTimeoutHandler != null) && (mTimeoutRunnable == null)) {
            mTimeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    XILog.w(mTag, "Ad " + mNetworkSettings + " " + timeout / 1000 + "s Timed Out");
                    handleAdLoadFailed();
                }
            };
            sTimeoutHandler.postDelayed(mTimeoutRunnable, timeout);
        } else if (mTimeoutRunnable != null) {
            XILog.w(mTag, "Timeout Handler is already added for " + mNetworkSettings);
        }
    }

    /**
     * Clearing the field lets the next addTimeoutHandler schedule again.
     */
    protected void removeTimeoutHandler() {
        if ((sTimeoutHandler != null) && (mTimeoutRunnable != null)) {
            XILog.v(mTag, "removeTimeoutHandler for: " + mNetworkSettings);
            sTimeoutHandler.removeCallbacks(mTimeoutRunnable);
            mTimeoutRunnable = null;
        }
    }

    /**
     * Success cancels the timeout; failure releases the adapter, which also cancels it.
     * setAdLoadState then ends loading and sets loadNext to the opposite of the result.
     */
    public void onAdLoadEvent(boolean loaded) {
        if (loaded) {
            XILog.i(mTag, "Ad " + mNetworkSettings + " Success");
            removeTimeoutHandler();
        } else {
            XILog.w(mTag, "Ad " + mNetworkSettings + " Failure");
            releaseAdapter();
        }
        setAdLoadState(loaded);
    }

    public final void handleAdLoaded(ViewGroup bannerLayout) {
        if (checkInit("onAdLoaded")) {
            // A result arriving while not loading, such as a late success after a timeout already
            // failed, is only logged, so no loaded event is sent twice.
            if (isAdLoading()) {
                onAdLoadEvent(true);
                onAdLoaded(bannerLayout);
            } else {
                XILog.i(mTag, "Ad " + mNetworkSettings + " PreLoaded");
            }
        }
    }

    public final void handleAdLoadFailed() {
        if (checkInit("onAdLoadFailed")) {
            // The same guard keeps a timeout and an adapter failure from both running the failure
            // path.
            if (isAdLoading()) {
                onAdLoadEvent(false);
                onAdLoadFailed();
            } else {
                XILog.w(mTag, "Ad " + mNetworkSettings + " PreLoad Failed");
            }
        }
    }

    public final void handleAdClicked(boolean isAutomatic) {
        if (checkInit("onAdClicked")) {
            onAdClicked(isAutomatic);
        }
    }

    public final void handleAdClosed() {
        if (checkInit("onAdClosed")) {
            // The adapter is released first, so the full-screen slot is already free when the
            // closed hooks run.
            releaseAdapter();
            onAdClosed();
        }
    }

    public final void handleAdShown() {
        if (checkInit("onAdShown")) {
            onAdShown();
        }
    }

    public final void handleCustomEvent(int eventId) {
        if (checkInit("onCustomEvent")) {
            onCustomEvent(eventId);
        }
    }

    /**
     * The adapter is created once and reused on later loads. Loading is set before onAdRequest and
     * loadAd so that callbacks during the call are accepted. If the adapter already holds an ad it
     * is reported loaded at once with no timeout and false is returned; otherwise the timeout is
     * scheduled before loadAd, and true means only that the request was accepted.
     */
    public boolean doLoadAd(Activity activity, int reloadInterval) {
        boolean ret = false;
        if (checkInit("loadAd") && checkActivity(activity, "loadAd")) {
            if (mAdapter == null) {
                mAdapter = createAdapter(activity);
            }
            if (mAdapter != null) {
                XILog.v(mTag, "Loading Ad [" + mNetworkSettings.fullString() + "]");
                mAdapter.activate();
                setAdLoaded(false);
                setAdLoading(true);
                onAdRequest();
                if (isAdapterAdLoaded()) {
                    handleAdLoaded(null);
                } else {
                    addTimeoutHandler(reloadInterval);
                    ret = loadAd(activity, reloadInterval);
                    if (ret) {
                        mInitialized = true;
                    } else {
                        XILog.w(TAG, this + " loadAd() returned false");
                        handleAdLoadFailed();
                    }
                }
            }
        }
        return ret;
    }

    public boolean doShowAd(Activity activity) {
        boolean ret = false;
        if (checkInit("showAd") && checkActivity(activity, "showAd")) {
            // A show needs a loaded adapter and a free process-wide slot, so only one full-screen
            // ad is on screen at a time.
            if ((mAdapter != null) && (sActiveFullscreenAdapter == null)) {
                XILog.i(mTag, "Ad " + mNetworkSettings.fullString() + " Show");
                XILog.addText("Ad " + toEventString("AD_SHOW"), false);
                if (isAdapterAdLoaded()) {
                    // The loaded flag is cleared before showing, so the same ad is not reported as
                    // loaded again.
                    setAdLoaded(false);
                    ret = showAd(activity);
                    if (ret) {
                        // Holding the slot blocks every other network's show until releaseAdapter
                        // or shutdown clears it.
                        sActiveFullscreenAdapter = mAdapter;
                    } else {
                        XILog.w(TAG, this + ".showAd() returned false");
                    }
                } else {
                    // Loading is set first so that handleAdLoadFailed takes the failure path
                    // instead of logging a preload failure.
                    setAdLoading(true);
                    handleAdLoadFailed();
                }
            } else if (mAdapter == null) {
                XILog.w(mTag, "showAd " + mNetworkSettings.networkTypeString() + " is not yet Loaded!");
            } else {
                XILog.w(mTag, "showAd " + sActiveFullscreenAdapter + " is already Shown!");
            }
        }
        return ret;
    }

    public static boolean isFullscreenAdShown() {
        return (sActiveFullscreenAdapter != null);
    }

    /**
     * Clears the shared fullscreen slot only if this adapter holds it. mAdapter is kept, so the next
     * doLoadAd reuses it.
     */
    public void releaseAdapter() {
        if (mAdapter != null) {
            removeTimeoutHandler();
            mAdapter.release();
            if (sActiveFullscreenAdapter == mAdapter) {
                sActiveFullscreenAdapter = null;
            }
        }
    }

    public int id() {
        return mNetworkSettings.id;
    }

    public static void shutdown() {
        clearPlacementIds();
        sActiveFullscreenAdapter = null;
        sInitialized.set(false);
        sTimeoutHandler = null;
    }

    /**
     * The back press goes only to the adapter currently showing; false when none is shown.
     */
    public static boolean doBackPressed() {
        return (sActiveFullscreenAdapter != null) &&
                sActiveFullscreenAdapter.onBackPressed();
    }

    public int priority() {
        return (mNetworkSettings != null) ? mNetworkSettings.priority : 0;
    }

    public int requestCount() {
        return (mNetworkSettings != null) ? mNetworkSettings.requestCount : 1;
    }

    /**
     * Orders networks by ascending priority value.
     */
    @Override
    public int compareTo(AdNetwork other) {
        return mNetworkSettings.priority - other.mNetworkSettings.priority;
    }

    @Override
    public String toString() {
        String ret = "";
        if (mNetworkSettings != null) {
            ret = mNetworkSettings.id + " " + mNetworkDef.getSdkName();
            // Rewarded networks add a load-mode marker, e.g. id 494 gives "494 <sdk name>
            // [manual]" when not auto-loading.
            if (mNetworkSettings.networkType == AdAdapterWrapper.AD_NETWORK_REWARDED) {
                ret += (" " + (isAutoLoad() ? "[auto]" : "[manual]"));
            }
        }
        return ret;
    }

    private String toEventString(String type) {
        return (mNetworkSettings != null) ? mNetworkSettings.eventString(type) : "";
    }

}
