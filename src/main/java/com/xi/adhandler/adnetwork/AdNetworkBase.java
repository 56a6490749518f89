/*
 * Holds the state and default event hooks shared by every ad network type: the settings, the
 * adapter, six app event ids and two atomic flags for loading and load-next. isAdLoaded combines
 * the subclass's availability check with the adapter's own loaded flag. The default hooks forward
 * event ids to the adapter, so mAdapter must be set before any of them runs.
 */
package com.xi.adhandler.adnetwork;

import android.app.Activity;
import android.view.ViewGroup;

import com.xi.adhandler.AdAdapter;
import com.xi.adhandler.obj.AdAdapterWrapper;
import com.xi.adhandler.obj.AdNetworkSettings;
import com.xi.adhandler.util.XILog;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AdNetworkBase {
    public static final String TAG = "AdNetworkBase";

    protected AdNetworkSettings mNetworkSettings = null;
    protected AdAdapter mAdapter = null;
    /**
     * Stays 0 until a subclass constructor sets it; the other five ids are derived from it.
     */
    protected int mEventLoadedId = 0;
    protected int mEventFailedId = 0;
    protected int mEventClickedId = 0;
    protected int mEventClosedId = 0;
    protected int mEventShownId = 0;
    protected int mEventRequestId = 0;

    /**
     * Set to true after a failed load through setAdLoadState and read by shouldLoadNext.
     */
    private AtomicBoolean mLoadNext = new AtomicBoolean(false);
    /**
     * True from the start of a load until it succeeds or fails; load results are accepted only
     * while it is set.
     */
    private AtomicBoolean mAdLoading = new AtomicBoolean(false);

    /**
     * Set by AdNetwork.doLoadAd once a load request is accepted and never cleared here.
     */
    protected boolean mInitialized = false;

    protected AdNetworkBase() {
    }

    protected boolean isBanner() {
        // Banner networks override this to return true; other types get false from this type check
        // or their own override.
        return (mNetworkSettings.networkType == AdAdapterWrapper.AD_NETWORK_BANNER);
    }

    public int getNetworkType() {
        return mNetworkSettings.networkType;
    }

    /**
     * The ids are consecutive: with a loaded id L, failed is L+1, clicked L+2, closed L+3, shown
     * L+4 and request L+5.
     */
    protected final void fillEventIds() {
        this.mEventFailedId = this.mEventLoadedId + 1;
        this.mEventClickedId = this.mEventLoadedId + 2;
        this.mEventClosedId = this.mEventLoadedId + 3;
        this.mEventShownId = this.mEventLoadedId + 4;
        this.mEventRequestId = this.mEventLoadedId + 5;
    }

    public final void setAdLoading(boolean value) {
        mAdLoading.set(value);
    }

    public final boolean isAdLoading() {
        return mAdLoading.get();
    }

    /**
     * Does nothing before an adapter exists.
     */
    public final void setAdLoaded(boolean value) {
        if (mAdapter != null) {
            mAdapter.setAdLoaded(value);
        }
    }

    public final boolean isInitialized() {
        return mInitialized;
    }

    public final boolean isAdLoadedSet() {
        return ((mAdapter != null) && mAdapter.isAdLoaded());
    }

    public boolean isPreLoaded() {
        return ((mAdapter != null) && mAdapter.isPreLoaded());
    }

    /**
     * Requires both the subclass's availability and the adapter's loaded flag; when only the flag
     * is set the ad is logged as expired and false is returned. With the default check below,
     * banner networks always get false.
     */
    public final boolean isAdLoaded() {
        boolean adapaterAdLoaded = isAdapterAdLoaded();
        XILog.v(TAG, "Ad " + mNetworkSettings + " adapaterAdLoaded = " + adapaterAdLoaded);
        if (!adapaterAdLoaded && isAdLoadedSet()) {
            XILog.w(TAG, "Ad " + mNetworkSettings + " has Expired!");
        }
        return (adapaterAdLoaded && isAdLoadedSet());
    }

    /**
     * Subclasses for full-screen types override this to ask their adapter.
     */
    public boolean isAdapterAdLoaded() {
        return false;
    }

    public final boolean shouldLoadNext() {
        return mLoadNext.get();
    }

    public final void setLoadNext(boolean value) {
        mLoadNext.set(value);
    }

    /**
     * For loaded true: loadNext false, adapter flag true, loading false; for false, loadNext
     * becomes true.
     */
    public final void setAdLoadState(boolean loaded) {
        setLoadNext(!loaded);
        setAdLoaded(loaded);
        setAdLoading(false);
    }

    protected abstract boolean loadAd(Activity activity, int reloadInterval);

    protected boolean showAd(Activity activity) {
        return false;
    }

    /**
     * Sends the request event and the request statistic each time doLoadAd starts a load.
     */
    protected void onAdRequest() {
        mAdapter.sendAppEvent(mEventRequestId);
        mAdapter.sendRequestStat();
    }

    protected void onAdLoaded(ViewGroup bannerLayout) {
        mAdapter.sendAppEvent(mEventLoadedId);
    }

    protected void onAdLoadFailed() {
        mAdapter.sendAppEvent(mEventFailedId);
    }

    protected void onAdClicked(boolean isAutomatic) {
        mAdapter.sendAppEvent(mEventClickedId);
    }

    protected void onAdClosed() {
        mAdapter.sendAppEvent(mEventClosedId);
    }

    protected void onAdShown() {
        mAdapter.sendAppEvent(mEventShownId);
    }

    protected void onCustomEvent(int eventId) {
        mAdapter.sendAppEvent(eventId);
    }

}
