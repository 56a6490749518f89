/*
 * Builds an ordered rotation of ad networks for one ad type from a JSON array of entries, and
 * loads and shows ads through whichever network is active. Networks are grouped into slots keyed
 * by priority in a TreeMap, so the values view walks slots in ascending priority order. A shared
 * iterator over that view tracks where the next load resumes. loadAd releases the previous active
 * network, asks getNext for the next one and starts its load with the configured timeout; showAd
 * then works only through that same active network. Custom-type networks are also indexed by id so
 * they can be loaded and shown directly, outside the rotation.
 */
package com.xi.adhandler;

import android.app.Activity;
import android.util.SparseArray;

import com.xi.adhandler.adapters.NoAdAdapter;
import com.xi.adhandler.adnetwork.AdNetwork;
import com.xi.adhandler.adnetwork.AdSlot;
import com.xi.adhandler.obj.AdAdapterWrapper;
import com.xi.adhandler.obj.AdConfigExtra;
import com.xi.adhandler.util.XILog;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AdNetworkList {

    public static final String TAG = "AdNetworkList";

    /**
     * Slots keyed by priority value; TreeMap keeps keys ascending, so lower values are tried
     * first, and networks sharing a priority share one slot.
     */
    private Map<Integer, AdSlot> mNetworkMap = new TreeMap<Integer, AdSlot>();
    /**
     * Live values view of mNetworkMap, taken once all networks are added; isEmpty and every
     * iterator read through it.
     */
    private Collection<AdSlot> mNetworkList = null;
    /**
     * Filled only for AD_NETWORK_CUSTOM lists and keyed by network id, so a later entry with the
     * same id replaces the earlier one.
     */
    private SparseArray<AdNetwork> mCustomINetworks = new SparseArray<AdNetwork>();
    /**
     * Next slot to try; stays null when no networks were found, and getNext checks mNetworkList
     * for emptiness before touching it.
     */
    private Iterator<AdSlot> mNetworkIterator = null;

    /**
     * When true, getNext keeps advancing through the slots instead of restarting from the first
     * slot on each load.
     */
    private boolean mRotation = false;
    /**
     * Only rewarded lists with usePreloadedRV take the searchPreLoaded path.
     */
    private boolean mUsePreLoaded = false;
    /**
     * Set by addNetwork when any added network is auto-load; without one, searchPreLoaded skips
     * its whole search.
     */
    private boolean mHasAutoLoaded = false;
    private int mTimeoutMs = 30000;

    private String mNetworkTypeString;
    private int mNetworkType = 0;
    private AdNetwork mActiveNetwork = null;

    public AdNetworkList(final JSONArray json, final Activity activity,
                         int networkType, AdConfigExtra configExtra) {

        mRotation = configExtra.rotation;
        mUsePreLoaded = networkType == AdAdapterWrapper.AD_NETWORK_REWARDED && configExtra.usePreloadedRV;
        // Config timeouts are multiplied by 1000 into milliseconds; banners use bannerTimeout and
        // every other type uses interTimeout, e.g. 15 becomes 15000 ms.
        mTimeoutMs = 1000 * ((networkType == AdAdapterWrapper.AD_NETWORK_BANNER) ? configExtra.bannerTimeout : configExtra.interTimeout);
        mNetworkType = networkType;
        mNetworkTypeString = AdAdapterWrapper.getNetworkTypeString(networkType);
        mActiveNetwork = null;

        try {
            // A JSONException on any entry ends the loop, but networks added before it stay in the
            // list.
            for (int i = 0; i < json.length(); i++) {
                JSONObject jsonRation = json.getJSONObject(i);
                if (jsonRation != null) { // if got corrupt data, as well just ignore it and continue
                    // Entries for which create returns null are skipped.
                    AdNetwork network = AdNetwork.create(jsonRation, activity, networkType);
                    if (network != null) {
                        addNetwork(network);
                        if (networkType == AdAdapterWrapper.AD_NETWORK_CUSTOM) {
                            mCustomINetworks.put(network.id(), network);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            XILog.w(TAG, TAG + " " + mNetworkTypeString + " JSONException" + e);
        }

        // Banner lists always get one extra network built from NoAdAdapter.JSON_RATION, placed in
        // the slot for its own priority.
        if (networkType == AdAdapterWrapper.AD_NETWORK_BANNER) {
            try {
                AdNetwork network = AdNetwork.create(new JSONObject(NoAdAdapter.JSON_RATION), activity, networkType);
                if (network != null) {
                    addNetwork(network);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        mNetworkList = mNetworkMap.values();

        if (mNetworkList.isEmpty()) {
            XILog.w(TAG, "No " + mNetworkTypeString + " Networks found in Config", true);
        } else {
            XILog.i(TAG, mNetworkTypeString + " Networks: " +
                    ((networkType == AdAdapterWrapper.AD_NETWORK_CUSTOM) ? mCustomINetworks : mNetworkList), true);
            // Starts at the slot with the lowest priority value.
            mNetworkIterator = mNetworkList.iterator();
        }
    }

    /**
     * Puts the network into the slot for its priority, creating that slot on first use, and
     * records whether any auto-load network exists.
     */
    private void addNetwork(AdNetwork network) {
        AdSlot adSlot = mNetworkMap.get(network.priority());
        if (adSlot == null) {
            adSlot = new AdSlot();
            mNetworkMap.put(network.priority(), adSlot);
        }
        adSlot.addNetwork(network);
        if (network.isAutoLoad()) {
            mHasAutoLoaded = true;
        }
    }

    public boolean isEmpty() {
        return mNetworkList.isEmpty();
    }

    /**
     * Advances the shared iterator one slot. If that slot's network is initialized but not
     * preloaded, it rescans all slots from the start for a preloaded network and, on a hit,
     * continues the shared iterator from there. With none found, it keeps the current slot's
     * manual network unless the current network is auto-load and some slot has manual networks; in
     * that case it takes the first such slot's manual network.
     */
    private AdNetwork searchPreLoaded() {

        XILog.d(TAG, "Searching PreLoaded [" + mNetworkTypeString + "] Networks");
        AdSlot curAdSlot = mNetworkIterator.next();

        AdNetwork network = null;

        // Without auto-load networks nothing can be preloaded, so the slot's plain choice is used.
        if (!mHasAutoLoaded) {
            XILog.d(TAG, "List [" + mNetworkTypeString + "] has no Auto Networks");
            network = curAdSlot.getNetwork();
        } else {

            network = curAdSlot.getNetwork(AdSlot.NetType.CHECK_INIT);

            // A network that is not initialized is returned as is, with no search.
            if (network.isInitialized()) {

                XILog.i(TAG, "Next Network " + network +
                        " Slot (" + curAdSlot.pri() + ") is " +
                        (network.isPreLoaded() ? "PreLoaded" : "NOT PreLoaded - search PreLoaded Networks"));

                if (!network.isPreLoaded()) {

                    // A fresh iterator makes the search cover the slots before the current one as
                    // well.
                    Iterator<AdSlot> iter = mNetworkList.iterator(); // iterator from beginning
                    AdSlot adSlot = iter.next();
                    AdNetwork net = null;

                    // The first slot is checked here because the loop below only records slots it
                    // advances to.
                    AdSlot nextManualSlot = adSlot.hasManual() ? adSlot : null;

                    while (true) {
                        net = adSlot.getNetwork(AdSlot.NetType.PRELOADED);
                        if (net != null) {
                            break;
                        }
                        if (!iter.hasNext()) {
                            break;
                        }
                        adSlot = iter.next();

                        if (nextManualSlot == null && adSlot.hasManual()) {
                            // remember the first Slot having manual Networks
                            nextManualSlot = adSlot;
                        }
                    }

                    if (net != null) {

                        network = net;
                        // Replacing the shared iterator makes the next getNext continue after the
                        // slot where the preloaded network was found.
                        mNetworkIterator = iter;
                        XILog.i(TAG, "Network " + network +
                                " Slot (" + adSlot.pri() + ") is " +
                                (network.isPreLoaded() ? "PreLoaded" : "Not Initialized") +
                                ", use as next");
                    } else {
                        XILog.i(TAG, "No PreLoaded Networks found");
                        // E.g. if the current network is manual, or no slot has manual networks,
                        // stay on the current slot's manual network.
                        if (!network.isAutoLoad() || nextManualSlot == null) {
                            network = curAdSlot.getNetwork(AdSlot.NetType.MANUAL);
                            XILog.i(TAG, "Use current Network " + network + " Slot (" + adSlot.pri() + ")");
                        } else {

                            network = nextManualSlot.getNetwork(AdSlot.NetType.MANUAL);
                            XILog.i(TAG, "Switch to next manual Network " + network + " Slot (" + adSlot.pri() + ")");
                        }
                    }
                }
            }
        }

        return network;
    }

    /**
     * Without rotation, restarts from the first slot unless the active network reports
     * shouldLoadNext. With rotation, it just advances, wrapping to the start after the last slot.
     * Returns null when the list is empty.
     */
    private AdNetwork getNext() {

        // E.g. rotation off and no active network yet: rewind, so the first slot is used.
        boolean doRewind = (!mRotation && (mActiveNetwork == null || !mActiveNetwork.shouldLoadNext()))
                ? true : false;

        AdNetwork network = null;

        if (!mNetworkList.isEmpty()) {
            if (doRewind || !mNetworkIterator.hasNext()) {
                mNetworkIterator = mNetworkList.iterator();
            }
            if (mUsePreLoaded) {
                network = searchPreLoaded();
            } else {
                network = mNetworkIterator.next().getNetwork();
            }
        }
        return network;
    }

    public String getActiveNetworkString() {
        return mNetworkTypeString + " [" + mActiveNetwork + "]";
    }

    public boolean isAdLoaded() {
        return (mActiveNetwork != null) && mActiveNetwork.isAdLoaded();
    }

    public boolean isAdLoadedSet() {
        return (mActiveNetwork != null) && mActiveNetwork.isAdLoadedSet();
    }

    private boolean isAdLoading() {
        return (mActiveNetwork != null) && mActiveNetwork.isAdLoading();
    }

    private boolean checkFullscreenAdShown() { // false while a Fullscreen Ad of this type is shown
        // True when there is no active network, its type differs from this list's, or this type is
        // not fullscreen or no fullscreen ad is currently shown.
        return (mActiveNetwork == null || mActiveNetwork.getNetworkType() != mNetworkType ||
                !(AdNetwork.isFullscreen(mNetworkType) && AdNetwork.isFullscreenAdShown()));
    }

    /**
     * Refuses to load while a fullscreen ad of this type is shown or the active network already
     * has an ad loaded or loading. Returns doLoadAd's result, or false when nothing was started.
     */
    public boolean loadAd(final Activity activity) {
        boolean res = false;
        if (!checkFullscreenAdShown()) {
            XILog.w(TAG, "Fullscreen Ad [" + getActiveNetworkString() + "] is currently Shown - cannot Load new Fullscreen Ad");
        } else {
            final boolean isAdLoaded = isAdLoaded();
            final boolean isAdLoading = isAdLoading();

            if (isAdLoaded || isAdLoading) {
                XILog.w(TAG, getActiveNetworkString() + " is " + (isAdLoaded ? "already Loaded!" : "currently Loading!"));
            } else {
                if (mActiveNetwork != null) {
                    // Released before mActiveNetwork is overwritten, since the reference to it is
                    // lost afterwards.
                    mActiveNetwork.releaseAdapter();
                }
                mActiveNetwork = getNext();
                if (mActiveNetwork != null) {
                    res = mActiveNetwork.doLoadAd(activity, mTimeoutMs);
                } else {
                    XILog.w(TAG, "loadAd No " + mNetworkTypeString + " Networks");
                }
            }
        }
        return res;
    }

    public boolean showAd(final Activity activity) {
        boolean res = false;
        // Shows only through the network picked by the last loadAd, and only when it reports
        // isAdLoadedSet.
        if (isAdLoadedSet()) {
            res = mActiveNetwork.doShowAd(activity);
        } else {
            XILog.w(TAG, "showAd " + getActiveNetworkString() + " Ad is Not Loaded");
        }
        return res;
    }

    /**
     * Loads a custom network by id, without touching mActiveNetwork or the rotation; unknown ids
     * and networks already loaded or loading are only logged.
     */
    public void loadCustomAd(final Activity activity, final int id) {
        final AdNetwork network = mCustomINetworks.get(id);
        if (network != null) {

            final boolean isAdLoaded = network.isAdLoaded();
            final boolean isAdLoading = network.isAdLoading();
            if (isAdLoaded || isAdLoading) {
                XILog.w(TAG, "loadCustomAd " + mNetworkTypeString + " [" + network + "] is " +
                        (isAdLoaded ? "already Loaded!" : "currently Loading!"));
            } else {
                network.doLoadAd(activity, mTimeoutMs);
            }
        } else {
            XILog.w(TAG, "loadCustomAd No Custom Network for ID [" + id + "]");
        }
    }

    public void showCustomAd(final Activity activity, final int id) {

        final AdNetwork network = mCustomINetworks.get(id);

        // Unknown ids and networks whose ad is not set are only logged.
        if (network != null && network.isAdLoadedSet()) {
            network.doShowAd(activity);
        } else if (network == null) {
            XILog.w(TAG, "showCustomAd No Custom Network for ID [" + id + "]");
        } else {
            XILog.w(TAG, "showCustomAd " + mNetworkTypeString + " [" + network + "] Ad is Not Loaded");
        }
    }

    public boolean isCustomAdLoaded(int id) {

        boolean isLoaded = false;
        final AdNetwork network = mCustomINetworks.get(id);

        // Unknown ids report false, just like networks that are not loaded.
        if (network != null) {
            isLoaded = network.isAdLoaded();
        } else {
            XILog.w(TAG, "isCustomAdLoaded No Custom Network for ID [" + id + "]");
        }
        return isLoaded;
    }

    public void releaseAdapter() {
        if (mActiveNetwork != null) {
            mActiveNetwork.releaseAdapter();
            // Clearing the field means the next loadAd releases nothing again, and the status
            // checks report false until a new network is active.
            mActiveNetwork = null;
        }
    }
}
