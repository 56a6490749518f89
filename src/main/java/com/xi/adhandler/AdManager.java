/*
 * Periodically downloads a JSON ad configuration, turns it into separate ad-network lists for
 * banner, interstitial, rewarded and custom ads, and serves synchronized load and show calls from
 * those lists. The constructor starts a single-thread scheduler that runs ConfigLoaderRunnable at
 * once and then every hour. Each run first builds and saves an IAB vendor consent record, then
 * fetches the server config. A failed fetch moves to the next host or, once every host has failed,
 * to the SharedPreferences cache. A null mAdConfigExtra after a run signals failure and triggers a
 * one-shot retry; shutdown stops the scheduler and releases the adapters.
 */
package com.xi.adhandler;

import android.app.Activity;
import android.content.SharedPreferences;

import com.xi.ad.utils.AdUtils;
import com.xi.ad.utils.gdpr.GdprConsentSettings;
import com.xi.ad.utils.gdpr.VendorConsent;
import com.xi.adhandler.adnetwork.AdNetwork;
import com.xi.adhandler.obj.AdAdapterWrapper;
import com.xi.adhandler.obj.AdConfigExtra;
import com.xi.adhandler.util.XILog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

final class AdManager {
    private static final String TAG = "AdManager";

    /**
     * Hosts are tried in this order, and the index moves to the next one after each failed fetch;
     * an explicit host set through setConfigServerHost takes precedence over all of them.
     */
    private static final String[] SERVER_LIST = {"opt.adserver.example", "opt1.adserver.example", "opt2.adserver.example"};
    private static String sExplicitHost = null;
    /**
     * Shared across all instances because it is static, so a host switch made by one AdManager is
     * seen by the next.
     */
    private static int sActiveServerIdx = 0;
    /**
     * Retry delay in seconds after a failed load: it starts at 1 and becomes 20 once the whole
     * host list has failed, and nothing here sets it back to 1.
     */
    private static int sServerSwitchInterval = 1;

    private static final long CONFIG_UPDATE_INTERVAL = 3600; // seconds
    /**
     * Placeholders are filled in order with the host, app short name, platform, app version and
     * library version.
     */
    private static final String CONFIG_URL = "https://%s/sdk/?app=%s&platform=%s&version=%s&lib=%s";

    private AdConfigExtra mAdConfigExtra = null;
    private AdNetworkList mBannerNetworkList = null;
    private AdNetworkList mInterNetworkList = null;
    private AdNetworkList mRewardedNetworkList = null;
    private AdNetworkList mCustomNetworkList = null;

    private ScheduledExecutorService mConfigLoaderScheduler = null;
    private ScheduledFuture<?> mRetryFuture = null;
    /**
     * Atomic because the scheduler thread writes it while other threads may read it through
     * isConfigLoaded.
     */
    private AtomicBoolean mIsConfigLoaded = new AtomicBoolean(false);
    private ConfigLoaderListener mLoaderListener = null;

    public interface ConfigLoaderListener {
        void onConfigLoaded();
    }



    private static String getActiveServer() {
        // A blank or whitespace-only explicit host is ignored, so the list is used instead.
        if (sExplicitHost != null && !sExplicitHost.trim().isEmpty()) {
            return sExplicitHost;
        }
        return SERVER_LIST[sActiveServerIdx];
    }

    /**
     * Returns true while another host is left to try. With three hosts: index 0 goes to 1 and
     * returns true, 1 goes to 2 and returns true, and 2 wraps to 0, sets the 20-second interval
     * and returns false, which sends the caller to the cache.
     */
    private static boolean switchServer() {
        if (sActiveServerIdx < SERVER_LIST.length) {
            sActiveServerIdx++;
            if (sActiveServerIdx == SERVER_LIST.length) {
                sActiveServerIdx = 0;
                sServerSwitchInterval = 20;
                return false;
            }
        }
        return true;
    }

    public static void setConfigServerHost(String host) {
        sExplicitHost = host;
    }

    public boolean isConfigLoaded() {
        return mIsConfigLoaded.get();
    }

    private void setConfigLoaded(boolean v) {
        mIsConfigLoaded.set(v);
    }

    public AdManager(Activity activity, ConfigLoaderListener loaderListener) {
        mConfigLoaderScheduler = Executors.newScheduledThreadPool(1);
        mLoaderListener = loaderListener;
        setConfigLoaded(false);
        XILog.i(TAG, "Schedule Config Update every [" + CONFIG_UPDATE_INTERVAL + "] sec");
        // An initial delay of 0 starts the first fetch at once, but on the scheduler thread, so
        // the constructor returns before any config exists.
        mConfigLoaderScheduler.scheduleAtFixedRate(new ConfigLoaderRunnable(activity, this), 0, CONFIG_UPDATE_INTERVAL, TimeUnit.SECONDS);
    }

    public final AdConfigExtra getExtra() {
        return mAdConfigExtra;
    }

    private void parseBannerNetworksJson(JSONArray networks, Activity activity) {
        XILog.v(TAG, "Parsing Banner Networks");
        XILog.v(TAG, "Banner Networks Json: " + networks);
        // The banner list is built with mAdConfigExtra, so parseExtraJson must run before this, as
        // parseConfiguration orders it.
        mBannerNetworkList = new AdNetworkList(networks, activity, AdAdapterWrapper.AD_NETWORK_BANNER, mAdConfigExtra);
    }

    private void parseInterstitialNetworksJson(JSONArray networks, Activity activity) {

        XILog.v(TAG, "Parsing Inter Networks");

        // Placement ids are cleared once here, before the three lists are built from the same
        // inetworks array, each with a different ad type constant.
        AdNetwork.clearPlacementIds();

        XILog.v(TAG, "Inter Networks Json: " + networks);
        mInterNetworkList = new AdNetworkList(networks, activity, AdAdapterWrapper.AD_NETWORK_INTER, mAdConfigExtra);

        XILog.v(TAG, "Parsing Rewarded Video Networks");
        mRewardedNetworkList = new AdNetworkList(networks, activity, AdAdapterWrapper.AD_NETWORK_REWARDED, mAdConfigExtra);

        XILog.v(TAG, "Parsing Custom Video Networks");
        mCustomNetworkList = new AdNetworkList(networks, activity, AdAdapterWrapper.AD_NETWORK_CUSTOM, mAdConfigExtra);
    }

    private void parseExtraJson(JSONObject extra) {
        mAdConfigExtra = new AdConfigExtra(extra);
        XILog.d(TAG, "Extra: " + this.mAdConfigExtra);
    }

    /**
     * Synchronized on the same lock as the load and show methods, so the lists are never swapped
     * in the middle of an ad call. A missing key throws inside the try and returns false. Fields
     * assigned before the failure, such as mAdConfigExtra, stay replaced, which is why the callers
     * null mAdConfigExtra on failure.
     */
    private synchronized boolean parseConfiguration(String json, Activity activity) {
        XILog.d(TAG, "parseConfiguration");
        if (json != null) {
            try {
                JSONObject config = new JSONObject(json);
                parseExtraJson(config.getJSONObject("extra"));
                AdHandler.printNetworkFilters();
                parseBannerNetworksJson(config.getJSONArray("networks"), activity);
                parseInterstitialNetworksJson(config.getJSONArray("inetworks"), activity);
                return true;
            } catch (Exception e) {
                XILog.e(TAG, "parseConfiguration Unexpected Exception", e);
            }
        }
        return false;
    }

    /**
     * Stores the raw JSON with a millisecond timestamp; apply writes to disk in the background.
     */
    private void saveConfig(String json, SharedPreferences sp) {
        SharedPreferences.Editor e = sp.edit();
        e.putString("xim_config", json);
        e.putLong("xim_timestamp", System.currentTimeMillis());
        e.apply();
    }

    public void fetchServerConfig(Activity activity) {
        XILog.v(TAG, "getServerConfig: " + this);
        String json = null;
        String pkgName = AdHandler.getAppShortName();
        String platform = AdHandler.getPlatform();
        String version = AdHandler.getAppVersion();
        SharedPreferences sp = activity.getSharedPreferences(pkgName, Activity.MODE_PRIVATE);
        String url = String.format(CONFIG_URL, getActiveServer(), pkgName, platform, version, AdHandler.getVersion());
        String agent = AdHandler.getUserAgent();

        // A test config replaces the network fetch entirely, but a parse failure still advances
        // the host index.
        if (AdHandler.getTestConfig() != null) {
            XILog.e(TAG, "Using Test Config JSON", true);
        } else {
            XILog.i(TAG, "Server URL : " + url, true);
        }

        json = AdHandler.getTestConfig() != null ? AdHandler.getTestConfig() : AdUtils.fetchHttpUrl(url, agent, true);

        // The cache is written only after a successful parse, so it holds JSON that parsed when it
        // was stored.
        if (json != null && parseConfiguration(json, activity)) {
            XILog.i(TAG, "Json from server", true);
            saveConfig(json, sp);
        } else {
            XILog.w(TAG, "Failed to fetch config from server: [" + getActiveServer() + "]");
            if (switchServer()) {
                XILog.w(TAG, "Switching to server: [" + getActiveServer() + "]");
                // Clearing this makes the runnable schedule a retry after sServerSwitchInterval
                // seconds, which is 1 on the first pass, against the next host.
                mAdConfigExtra = null;
            } else {
                XILog.w(TAG, "Server Config is not available - reading from cache");
                XILog.i(TAG, "Json from history", true);
                // The cache is only read once all hosts have failed. If nothing is cached,
                // mAdConfigExtra is cleared so the runnable retries.
                json = sp.getString("xim_config", null);
                if (json != null) {
                    if (!parseConfiguration(json, activity)) {
                        mAdConfigExtra = null;
                    }
                } else {
                    mAdConfigExtra = null;
                }
            }
        }
        // On the cache path this logs the cached string, or null when nothing was cached.
        XILog.i(TAG, "Json:\n" + json);
        XILog.i(TAG, "initCompleted");
    }

    private void fetchAndSaveIABConfig(Activity activity) {
        // Skipped once a vendor list has loaded. A failed download leaves the flag unset, so the
        // next run fetches again, and meanwhile a record with the defaults below is still saved.
        if (GdprConsentSettings.isJsonLoaded()) return;
        XILog.v(TAG, "fetchAndSaveIABConfig" + ": " + this);
        String jsonString = AdUtils.fetchHttpUrl("https://vendorlist.consensu.org/vendorlist.json", null, true);
        int listVersion = 1;
        int maxVendorId = 1;
        int availablePurposes = 0;
        boolean defaultConsent = false;
        List<Integer> allowedVendorIds = new ArrayList<>();
        List<Integer> allowedPurposeIds = new ArrayList<>();
        // When data collection is restricted, the allowed purpose and vendor lists stay empty and
        // defaultConsent stays false. Only the purpose count, list version and highest vendor id
        // come from the downloaded list.
        boolean isSubjectToGdprDialog = AdHandler.shouldRestrictDataCollection();

        if (jsonString != null) {
            XILog.ii(TAG, "IAB Vendor list successfully loaded");
            XILog.v(TAG, "IAB json:\n" + jsonString);
            // The flag is set before parsing, so a list that downloads but fails to parse is not
            // fetched again.
            GdprConsentSettings.setJsonLoaded();

            try {
                JSONObject rootObject = new JSONObject(jsonString);
                listVersion = rootObject.getInt("vendorListVersion");

                JSONArray purposes = rootObject.getJSONArray("purposes");
                // Counted whether or not the purposes are marked as allowed.
                availablePurposes = purposes.length();

                // enable by default
                if (!isSubjectToGdprDialog) {
                    // add allowed Purposes
                    for (int i = 0; i < purposes.length(); i++) {
                        JSONObject purpose = purposes.getJSONObject(i);
                        allowedPurposeIds.add(purpose.getInt("id"));
                    }
                    defaultConsent = true;
                }

                JSONArray vendors = rootObject.getJSONArray("vendors");
                for (int i = 0; i < vendors.length(); i++) {
                    JSONObject item = vendors.getJSONObject(i);
                    int vendorId = item.getInt("id");

                    if (!isSubjectToGdprDialog) {
                        // add allowed vendors
                        allowedVendorIds.add(vendorId);
                    }

                    // Tracks the highest id, starting from 1; vendor ids 3, 10 and 7 give 10.
                    if (maxVendorId < vendorId) {
                        maxVendorId = vendorId;
                    }
                }

            } catch (Exception exception) {
                XILog.w(TAG, "IAB Parse error: ", exception);
            }
        } else {
            XILog.ww(TAG, "IAB Vendor list load failed.");
        }

        // The consent metadata fields are fixed; only the list version, purposes, max vendor id,
        // default consent and vendor bit field vary with the download.
        VendorConsent vendorConsent = new VendorConsent.Builder().withVersion(1)
                .withConsentRecordCreatedOn(new Date())
                .withConsentRecordLastUpdatedOn(new Date())
                .withCmpID(0)
                .withCmpVersion(1)
                .withConsentScreenID(1)
                .withConsentLanguage("en")
                .withVendorListVersion(listVersion)
                .withAllowedPurposes(allowedPurposeIds)
                .withMaxVendorId(maxVendorId)
                .withVendorEncodingType(0)
                .withDefaultConsent(defaultConsent)
                .withBitField(allowedVendorIds)
                .build();

        GdprConsentSettings.saveIABConfig(activity, AdHandler.getSubjectToGdpr(), availablePurposes, vendorConsent);
    }

    /**
     * Holds weak references so the scheduler does not keep the Activity or AdManager alive. If
     * either has been collected, run returns without scheduling a retry, though the hourly
     * schedule keeps firing.
     */
    private static class ConfigLoaderRunnable implements Runnable {
        private WeakReference<Activity> activityRef;
        private WeakReference<AdManager> adManagerRef;

        public ConfigLoaderRunnable(Activity activity, AdManager adManager) {
            activityRef = new WeakReference<>(activity);
            adManagerRef = new WeakReference<>(adManager);
        }

        public void run() {
            XILog.i(TAG, "ConfigLoaderRunnable THREADING START");
            AdManager adManager = adManagerRef.get();
            if (adManager == null) {
                XILog.w(TAG, "AdManager Ref Expired");
                return;
            }
            Activity activity = activityRef.get();
            if (activity == null) {
                XILog.w(TAG, "Activity Ref Expired");
                return;
            }
            // Cleared before every reload, so isConfigLoaded reads false during an hourly refresh
            // even when the previous config was good.
            adManager.setConfigLoaded(false);
            adManager.fetchAndSaveIABConfig(activity);
            adManager.fetchServerConfig(activity);
            // fetchServerConfig leaves mAdConfigExtra null whenever neither the server nor the
            // cache produced a parsed config.
            if (adManager.mAdConfigExtra == null) {
                XILog.ww(TAG, "Failed to Load Config");
                XILog.w(TAG, "Failed to Load Config - reschedule in " + sServerSwitchInterval + " sec");
                // This is a one-shot retry added alongside the fixed-rate schedule; the
                // single-thread pool runs them one at a time and a new retry replaces a pending one.
                if (adManager.mRetryFuture != null) adManager.mRetryFuture.cancel(false);
                adManager.mRetryFuture = adManager.mConfigLoaderScheduler.schedule(this, sServerSwitchInterval, TimeUnit.SECONDS);
            } else {
                XILog.ii(TAG, "Server Config Loaded");
                XILog.i(TAG, "Rotation is: " + (adManager.mAdConfigExtra.rotation ? "ON" : "OFF"), true);
                adManager.setConfigLoaded(true);
                AdHandler.sendAppEvent(AdEvent.CONFIG_LOADED, null);
                if (adManager.mLoaderListener != null) {
                    // The listener fires only once, and only when banner networks exist. Nulling
                    // it keeps later hourly reloads from calling it again. An empty banner list
                    // leaves it set, so the next successful load tries again.
                    if (!adManager.mBannerNetworkList.isEmpty()) {
                        adManager.mLoaderListener.onConfigLoaded();
                        adManager.mLoaderListener = null;
                    } else {
                        XILog.w(TAG, "No Banner Networks - Banner will be loaded on next Config Update");
                    }
                }
            }
            XILog.i(TAG, "ConfigLoaderRunnable THREADING END");
        }
    }

    /**
     * These calls read the lists directly, and the lists are null before the first successful
     * parse and after shutdown(false), so they depend on isConfigLoaded being true.
     */
    public synchronized boolean loadBannerAd(Activity activity) {
        return this.mBannerNetworkList.loadAd(activity);
    }

    public synchronized boolean loadInterstitialAd(Activity activity) {
        return this.mInterNetworkList.loadAd(activity);
    }

    public synchronized boolean showInterstitialAd(Activity activity) {
        return this.mInterNetworkList.showAd(activity);
    }

    public synchronized boolean isInterstitialAdLoaded() {
        return this.mInterNetworkList.isAdLoaded();
    }

    public synchronized boolean loadRewardedVideoAd(Activity activity) {
        return this.mRewardedNetworkList.loadAd(activity);
    }

    public synchronized boolean showRewardedVideoAd(Activity activity) {
        return this.mRewardedNetworkList.showAd(activity);
    }

    public synchronized boolean isRewardedVideoAdLoaded() {
        return this.mRewardedNetworkList.isAdLoaded();
    }

    /**
     * Custom ads are addressed by an id that is passed on to the custom network list.
     */
    public synchronized void loadCustomAd(Activity activity, int id) {
        this.mCustomNetworkList.loadCustomAd(activity, id);
    }

    public synchronized void showCustomAd(Activity activity, int id) {
        this.mCustomNetworkList.showCustomAd(activity, id);
    }

    public synchronized boolean isCustomAdLoaded(int id) {
        return this.mCustomNetworkList.isCustomAdLoaded(id);
    }

    /**
     * With banner true only the banner adapter is released and its list is kept. With false every
     * adapter is released and all four lists are nulled.
     */
    private void releaseAdapters(boolean banner) {
        if (mBannerNetworkList != null) {
            mBannerNetworkList.releaseAdapter();
            if (!banner) mBannerNetworkList = null;
        }
        if (!banner) {
            if (mInterNetworkList != null) {
                mInterNetworkList.releaseAdapter();
                mInterNetworkList = null;
            }
            if (mRewardedNetworkList != null) {
                mRewardedNetworkList.releaseAdapter();
                mRewardedNetworkList = null;
            }
            if (mCustomNetworkList != null) {
                mCustomNetworkList.releaseAdapter();
                mCustomNetworkList = null;
            }
        }
    }

    public synchronized void shutdown(boolean banner) {
        if (!banner) {
            // shutdownNow interrupts a fetch in progress and cancels pending runs. The scheduler
            // field is then null, so the runnable must not run again on this instance.
            mConfigLoaderScheduler.shutdownNow();
            mConfigLoaderScheduler = null;
            setConfigLoaded(false);
        }
        releaseAdapters(banner);
    }
}
