package com.xi.adhandler;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.xi.adhandler.adnetwork.AdNetwork;
import com.xi.adhandler.obj.AdAdapterWrapper;
import com.xi.adhandler.obj.AdNetworkSettings;
import com.xi.adhandler.util.XIDevice;
import com.xi.adhandler.util.XILog;

import java.util.Arrays;

/**
 * Abstract Base Class for Network Specific Ad Adapters. Every Ad Network must provide an Adapter which
 * subclasses this class. <p>
 * This base-class acts as bridge between an Ad Network and the AdHandler library.
 */
public abstract class AdAdapter extends AdAdapterWrapper {
    /** Log Tag for logcat */
    public static final String TAG = "AdAdapter";

    /** this Adapter's parent-instance of AdNetwork class */
    private AdNetwork mNetwork = null; // can be null for some Network Adapters

    /** this Adapter's Ad Network Settings information */
    private AdNetworkSettings mNetworkSettings = null; // can be null for some Network Adapters

    /** this Adapter's Active state, see {@link #isActive()} for more details */
    private boolean mActive = false;

    /** is this Adapter running on a Tablet device? — true if yes, false otherwise */
    private boolean mIsTablet = false;

    /** device Banner-Ad width — useful for Banner Ads */
    private int mBannerWidth = 0;

    /** device Banner-Ad height — useful for Banner Ads */
    private int mBannerHeight = 0;

    /**
     * Constructor called by subclass Ad Adapters, takes two Parameters as input,
     * <ul>
     *  <li><b>adNetworkSettings</b> - this Adapter's Ad Network Settings information</li>
     *  <li><b>activity</b> - can be null; if given, the Activity is used to determine "mIsTablet",
     *                        "mBannerWidth" and "mBannerHeight". If null, these keep their default
     *                        values.</li>
     * </ul>
     */
    protected AdAdapter(AdNetworkSettings adNetworkSettings, Activity activity) {
        mNetworkSettings = adNetworkSettings;
        if(activity!=null) {
            mIsTablet   = XIDevice.isTablet(activity);
            mBannerWidth    = AdHandler.getBannerWidth(activity);
            mBannerHeight   = AdHandler.getBannerHeight(activity);
        }
    }

    /**
     * Checks if the Adapter is properly initialized (with parent AdNetwork instance, and NetworkSettings)
     * before making any call for Ad Action such as User's Click Event or Ad Load Success or Failed.
     * @param fn function where this method is called
     * @return boolean result of the check, true if successful, false otherwise
     */
    private boolean checkInit(String fn) {
        // The two log calls only report state; the return value is decided solely by the last
        // line.
        if(mNetwork==null) {
            XILog.e(getTag(), fn+"API Error: Adapter has No Network");
        } else {
            if(!mActive) {
                XILog.w(getTag(), fn+" Adapter is Not Active");
            }
        }
        // This is false both before activate() and after release(), which turns late network
        // callbacks into no-ops.
        return mActive && mNetworkSettings!=null;
    }

    /**
     * Set this Ad Adapter's parent Network Class instance
     * @param network parent Ad Network class instance
     */
    public void setNetwork(AdNetwork network) {
        mNetwork = network;
    }

    // Getters
    /** Network Settings getter for use by Ad Network Adapters */
    protected final AdNetworkSettings getNetworkSettings() {
        return  mNetworkSettings;
    }

    /** Network Type String Getter for use by Ad Network Adapters */
    protected final String getNetworkTypeString() {
        return mNetworkSettings!=null? mNetworkSettings.networkTypeString() : "";
    }

    /** Network Type Getter for use by Ad Network Adapters */
    protected final int getNetworkType() {
        return mNetworkSettings!=null? mNetworkSettings.networkType : 0;
    }

    /** Is Android Tablet Device Getter for use by Ad Network Adapters */
    protected final boolean isTablet() {
        return mIsTablet;
    }

    // Device Getters
    /**
     * Device Banner-Ad width Getter for use by Ad Network Adapters
     * @return device banner-ad width in integral data type int
     */
    protected final int getBannerWidth() {
        return mBannerWidth;
    }

    /**
     * Device Banner-Ad height Getter for use by Ad Network Adapters
     * @return device banner-ad height in integral data type int
     */
    protected final int getBannerHeight() {
        return mBannerHeight;
    }

    /**
     * Decides proper Ad ID to use for this Ad Network, in case the Network has different Ad IDs for
     * Android Tablet as well as the normal Android Handheld device.
     * @param adIds comma delimited list of Ad IDs specific to the parent Ad Network of this Ad
     *              Network Adapter. The first ID in the list is used for Android Handheld devices
     *              and the 2nd one for an Android Tablet device
     * @return String representation of the device appropriate Ad Id
     */
    protected String getAdId(String adIds) {
        String adId = null;
        // A null list yields a null ID.
        if (adIds!=null) {
            // For example, "h1,t1" gives "t1" on a tablet and "h1" otherwise. Entries are not
            // trimmed, so "h1, t1" yields " t1" on a tablet, and entries past the second are
            // ignored.
            String[] ids = adIds.split(",");
            if(ids.length>1) {
                if(isTablet()) {
                    adId = ids[1];
                } else {
                    adId = ids[0];
                }
            } else {
                // With a single ID, the whole input string is returned and used on both device
                // kinds.
                adId = adIds;
            }
        }
        XILog.d(TAG,"AdId = "+adId);
        return adId;
    }

    /**
     * Gets the device identification value provided by AdHandler.
     * @return device id value as a String representation
     */
    protected final String getDeviceId() {
        return AdHandler.getDeviceId();
    }

    // Layout Handling
    /**
     * Provides appropriate Layout Parameters for a Banner Ad view, hiding all the additional logic
     * behind the scenes to keep it independent from specific Ad Network.
     * @return Layout Parameters for an Ad View
     */
    protected final RelativeLayout.LayoutParams getBannerLayoutParams() {
        return AdHandler.getBannerLayoutParams();
    }

    // Ad Network Parameter Getters
    /**
     * Gets Ad Network Id passed in the AdNetworkSettings parameter at creation
     * @return Ad Network Id value
     */
    protected final int networkId() {
        // Unlike getNetworkType(), this accessor reads the settings without a null check, as do
        // param1(), param2(), getPlacementIds(), handleAdRewarded() and toString(). Each throws
        // NullPointerException when the adapter was built without settings.
        return mNetworkSettings.id;
    }

    /**
     * Gets Parameter 1 (param1) value of the AdNetworkSettings passed to Adapter, which is an
     * Ad Network specific information Field.
     * @return String value of param1
     */
    protected final String param1() {
        return mNetworkSettings.param1;
    }

    /**
     * Gets Parameter 2 (param2) value of the AdNetworkSettings passed to Adapter, which is an
     * Ad Network specific information Field.
     * @return String value of param2
     */
    protected final String param2() {
        return mNetworkSettings.param2;
    }

    /**
     * Is another Ad Call in progress for this Ad Network
     * @return true if Ad Call in progress, false otherwise
     */
    protected final boolean isAdLoading() {
        // This requires setNetwork() to have been called first; the same holds for
        // markAsPreloaded(String, boolean) and isPlacementLoaded().
        return mNetwork.isAdLoading();
    }

    /**
     * Gets all the Ad Placement IDs of the Ad Network
     * @return array of Strings of Placement IDs
     */
    protected final String[] getPlacementIds() {
        return AdNetwork.getPlacementIds(mNetworkSettings.id);
    }

    /**
     * Converts all the Ad Placement IDs of the Ad Network into a String representation
     * @return String representation of all Ad Placement IDs
     */
    protected final String getPlacementIdsString() {
        return Arrays.toString(getPlacementIds());
    }

    /**
     * Marks a specific Ad Placement as having an Ad loaded or Un-Marks it depending on the
     * parameter value passed.
     * @param placementId Placement ID of the Ad Network to be marked/un-marked for Ad Availability
     * @param loaded is Ad Ready to Show for this Placement
     */
    protected void markAsPreloaded(String placementId, boolean loaded) {
        mNetwork.markAsPreloaded(placementId, loaded);
    }

    /**
     * Marks a specific Ad Placement as having an Ad loaded or Un-Marks it depending on the
     * parameter value passed.
     * <p>
     * This is a Static version of non-static function {@link #markAsPreloaded(String, boolean)}
     * above, useful for callers which have no access to an AdAdapter instance.
     * @param networkId Network ID of the Ad Network
     * @param placementId Placement ID of the Ad Network to be marked/un-marked for Ad Availability
     * @param loaded is Ad Ready to Show for this Placement
     */
    protected static void markAsPreloaded(int networkId, String placementId, boolean loaded) {
        // The static form goes straight to AdNetwork by network ID, so it works without an adapter
        // instance or a network set on one.
        AdNetwork.markAsPreloaded(networkId, placementId, loaded);
    }

    /**
     * Is an Ad Loaded for a specific Placement of this Ad Network
     * @param placementId Placement ID of the Ad Network to be used for the Ad Load Check
     * @return true if Ad is Loaded for the input placementId, false otherwise
     */
    protected boolean isPlacementLoaded(String placementId) {
        return mNetwork.isPlacementLoaded(placementId);
    }

    /**
     * Gets the shared AdLayout instance, used by Ad Load/Click handler functions from this class
     * to forward Ad Action notifications to.
     * @param fn The function call from which the method call is made, used for Logging purposes
     * @return AdLayout instance reference, or null if it is no longer available
     */
    private AdLayout getAdLayout(String fn) {
        // AdLayout.get() can return null. Every caller here checks for that and then skips the
        // layout call, leaving only this warning.
        AdLayout adLayout = AdLayout.get();
        if(adLayout==null) {
            XILog.w(TAG,fn+" adLayoutRef Expired");
        }
        return adLayout;
    }

    /**
     * Adds a View as Ad Content to the Banner Ad container of the AdLayout.
     * @param adContent ViewGroup object instance of the Ad Content view to be added to the parent
     *                  AdLayout
     */
    protected final void addBannerAdView(ViewGroup adContent) {
        // Exceptions are caught and logged here, so a failure while adding the view never
        // propagates back into the network's own callback.
        try {
            if(checkInit("addBannerAdView")) {
                AdLayout adLayout = getAdLayout("addBannerAdView");
                if(adLayout!=null) adLayout.addBannerAdView(adContent, false);
            }
        } catch (Exception e) {
            XILog.e(TAG, "addBannerAdView Exception: ",e);
        }
    }

    // Ad Handling
    // handleAdLoaded
    /**
     * Handles Ad Call Success, i.e Ad was loaded successfully
     * <ul>
     *     <li><b>adContent</b> - a Ad Placement Specific Ad content view to be added to Ad
     *                            container view, not always required for some Ad Networks</li>
     *     <li><b>loadNextNetwork</b> - if true, the next Network is forced on the next Load</li>
     * </ul>
     */
    protected final synchronized void handleAdLoaded(ViewGroup adContent, boolean loadNextNetwork) {
        // The method is synchronized on the adapter, so the event handlers and release() do not
        // interleave when a network reports from another thread. Any exception is logged and
        // swallowed so that it does not surface in the network's callback.
        try {
            if(checkInit("onAdLoaded")) {
                // The load is reported before the flag is set, so the flag only affects the
                // following load. If the report throws, the flag is not set.
                mNetwork.handleAdLoaded(adContent);
                if(loadNextNetwork) {
                    mNetwork.setLoadNext(true);
                    XILog.i(TAG,"Forcing Next Network on next Load");
                }
            }
        } catch (Exception e) {
            XILog.e(TAG, "onAdLoaded Exception: ",e);
        }
    }

    /**
     * Handles Ad Call Success, i.e Ad was loaded successfully
     * <ul>
     *     <li><b>adContent</b> - a Ad Placement Specific Ad content view to be added to Ad
     *                            container view, not always required for some Ad Networks</li>
     * </ul>
     */
    protected final void handleAdLoaded(ViewGroup adContent) {
        handleAdLoaded(adContent,false);
    }

    /**
     * Handles Ad Call Success, i.e Ad was loaded successfully.<p> This function does not take an
     * Ad content view.
     */
    protected final void handleAdLoaded() {
        handleAdLoaded(null,false);
    }

    /**
     * Handles Ad Call Success, i.e Ad was loaded successfully.<p> This function does not take an
     * Ad content view.
     * <ul>
     *     <li><b>loadNextNetwork</b> - if true, the next Network is forced on the next Load</li>
     * </ul>
     */
    protected final void handleAdLoaded(boolean loadNextNetwork) {
        handleAdLoaded(null,loadNextNetwork);
    }

    // handleAdLoadFailed
    /**
     * Handles Ad Call Failure, i.e Ad Call Failed to load successfully
     */
    protected final synchronized void handleAdLoadFailed() {
        // This uses the same guard, lock and exception handling as handleAdLoaded; a failure
        // reported after release() is dropped.
        try {
            if(checkInit("onAdLoadFailed")) {
                mNetwork.handleAdLoadFailed();
            }
        } catch (Exception e) {
            XILog.e(TAG, "onAdLoadFailed Exception: ",e);
        }
    }

    //handleAdClicked
    /**
     * Handles User Clicked a loaded Ad
     */
    protected final synchronized void handleAdClicked() {
        try {
            if(checkInit("onAdClicked")) {
                mNetwork.handleAdClicked(false);
            }
        } catch (Exception e) {
            XILog.e(TAG, "onAdClicked Exception: ",e);
        }
    }

    //handleAdClosed
    /**
     * Handles Ad View Closed
     */
    protected final synchronized void handleAdClosed() {
        try {
            if(checkInit("onAdClosed")) {
                mNetwork.handleAdClosed();
            }
        } catch (Exception e) {
            XILog.e(TAG, "onAdClosed Exception: ", e);
        }
    }

    //handleAdShown
    /**
     * Handles Ad View Showing for a loaded Ad
     */
    protected final synchronized void handleAdShown() {
        try {
            if(checkInit("onAdShown")) {
                mNetwork.handleAdShown();
            }
        } catch (Exception e) {
            XILog.e(TAG,"onAdShown Exception: " ,e);
        }
    }

    /**
     * Handles an event custom to a particular Ad Network.
     * @param intID integral int data type value pre-defined in AdEvent class
     */
    protected final synchronized void handleCustomEvent(int intID) {
        try {
            if(checkInit("onCustomEvent")) {
                // intID is passed through unchanged and is expected to be one of the AdEvent IDs.
                mNetwork.handleCustomEvent(intID);
            }
        } catch (Exception e) {
            XILog.e(TAG, "onCustomEvent Exception: ",e);
        }
    }

    /**
     * Notifies that the user has been rewarded, only for Networks of type 4
     */
    protected final void handleAdRewarded() {
        // 4 is the same value as AdEvent.AD_RV (REWARDED_AD_LOADED 40 / 10). This method is not
        // synchronized itself, but handleCustomEvent is.
        if (mNetworkSettings.networkType == AdAdapterWrapper.AD_NETWORK_REWARDED)
            handleCustomEvent(AdEvent.REWARDED_AD_COMPLETE);
    }

    /**
     * Is this Adapter Active
     * @return boolean value of Adapter's active state
     */
    public boolean isActive() {
        return mActive;
    }

    /** Marks this Adapter Active, opposite action of {@link #release()} */
    public void activate() {
        XILog.d(TAG,"Activating "+getNetworkTypeString()+" adapter ["+getTag()+"]");
        mActive = true;
    }

    /**
     * Releases the Ad using the Ad Network-specific {@code releaseAd()} and marks this Adapter
     * not Active.
     */
    public final synchronized void release() {
        XILog.d(TAG,"Releasing "+getNetworkTypeString()+" adapter ["+getTag()+"]");
        // The network-specific release runs while the adapter is still active, and the flag is
        // cleared only afterwards. From then on checkInit fails and callbacks are dropped until
        // activate() is called again.
        releaseAd();
        mActive = false;
    }

    /** Send Impression Statistics for this Ad Network, used for Monitoring by AdStatistics class */
    public void sendImpressionStat() {
        AdStatistics.sendImpressionEvent(mNetworkSettings);
    }

    /** Send Ad Request Statistics for this Ad Network, used for Monitoring by AdStatistics class */
    public void sendRequestStat() {
        AdStatistics.sendRequestEvent(mNetworkSettings);
    }

    /** Send Click Statistics for this Ad Network, used for Monitoring by AdStatistics class */
    public void sendClickStat() {
        AdStatistics.sendClickEvent(mNetworkSettings);
    }

    /** Send Application Event for this Ad Network through AdHandler */
    public void sendAppEvent(int intID) {
        AdHandler.sendAppEvent(intID, mNetworkSettings);
    }

    // AdLayout Wrappers
    /**
     * Wrapper for AdLayout showBannerAd function.
     * @param adContent the Ad content view to be shown
     * @param adNetworkSettings the Ad Network Settings of the Ad Network showing the Ad
     */
    public final void showBannerAd(ViewGroup adContent, AdNetworkSettings adNetworkSettings) {
        // The string only labels the warning logged when the layout is gone; the same applies to
        // the two wrappers below.
        AdLayout adLayout = getAdLayout("onAdLoaded");
        if(adLayout!=null) adLayout.showBannerAd(adContent, adNetworkSettings);
    }

    /**
     * Wrapper for AdLayout onBannerAdLoadFailed function.
     * Notifies the AdLayout about a Banner Ad Call failure.
     */
    public final void onBannerAdLoadFailed() {
        AdLayout adLayout = getAdLayout("onAdLoadFailed");
        if(adLayout!=null) adLayout.onBannerAdLoadFailed();
    }

    /**
     * Wrapper for AdLayout handleClickEvent function.
     * @param adSettings the Ad Network Settings of the Ad Network whose Ad was clicked
     */
    public final void handleClickEvent(AdNetworkSettings adSettings) {
        AdLayout adLayout = getAdLayout("onAdClicked");
        if(adLayout!=null) adLayout.handleClickEvent(adSettings);
    }

    @Override public String toString() {
        return mNetworkSettings.toString();
    }

    // Utility Members
    /**
     * Reads the value of a public static String field from a class looked up by its name.
     * @param clName name of the Class which contains the field
     * @param strName name of the field within that class
     * @return String value of the field, or "unknown" if it cannot be read
     */
    protected final String readStaticString(String clName, String strName) {
        String strVal = "unknown";
        try {
            // Class.forName throws instead of returning null. A missing class therefore ends in
            // the catch below, and this check always passes.
            if(Class.forName(clName)!=null) {
                // This falls into the catch and yields "unknown" in several cases: the field is
                // missing or not public, it is an instance field (get(null) throws), or it holds a
                // non-String value. A static String field that holds null returns null, not
                // "unknown".
                strVal = (String) Class.forName(clName).getField(strName).get(null);
            }
        } catch (Exception e) {
            // Every failure kind is logged at verbose level under the same text, whether the class
            // or only the field was missing.
            XILog.v(TAG, "No Class Found: [" + clName + "] " + e);
        }
        return strVal;
    }

    /**
     * Same as {@link #readStaticString(String, String)} except the Class object is given as input
     * instead
     *
     * @param cl - Class object instance of the class as input (instead of classname String).
     * @param strName - name of the field within that class
     * @return String value of the field, or "unknown" if it cannot be read
     */
    protected final String readStaticString(Class cl, String strName) {
        String strVal = "unknown";
        try {
            strVal = (String) cl.getField(strName).get(null);
        } catch (Exception e) {
            XILog.v(TAG, "No Class Found: [" + cl.getName() + "] " + e);
        }
        return strVal;
    }

    /**
     * Reads the value of a public static int field from the given class.
     * @param cl Class object instance of the class as input
     * @param strName name of the field within that class
     * @return int value of the field, or 0 if it cannot be read
     */
    protected final int readStaticInt(Class cl, String strName) {
        int intVal = 0;
        try {
            // The value is cast to Integer. An int or Integer field works, but a long, short or
            // other numeric field throws ClassCastException and yields 0. A static Integer holding
            // null also yields 0, because unboxing it throws.
            intVal = (Integer) cl.getField(strName).get(null);
        } catch (Exception e) {
            XILog.v(TAG, "No Class Found: [" + cl.getName() + "] " + e);
        }
        return intVal;
    }
}
