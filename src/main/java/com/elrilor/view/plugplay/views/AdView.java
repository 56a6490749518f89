package com.elrilor.view.plugplay.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.elrilor.view.plugplay.errors.AdException;
import com.elrilor.view.plugplay.interstitial.InterstitialManager;
import com.elrilor.view.plugplay.interstitial.InterstitialManagerDelegate;
import com.elrilor.view.plugplay.interstitial.InterstitialVideo;
import com.elrilor.view.plugplay.interstitial.InterstitialVideoProperties;
import com.elrilor.view.plugplay.listeners.AdEventsListener;
import com.elrilor.view.plugplay.loading.OxTransaction;
import com.elrilor.view.plugplay.models.AbstractCreative;
import com.elrilor.view.plugplay.models.AdConfiguration;
import com.elrilor.view.plugplay.models.AdDetails;
import com.elrilor.view.plugplay.models.CreativeModel;
import com.elrilor.view.plugplay.models.HTMLCreative;
import com.elrilor.view.plugplay.networking.parameters.UserParameters;
import com.elrilor.view.plugplay.sdk.OXMManagersResolver;
import com.elrilor.view.plugplay.sdk.OXSettings;
import com.elrilor.view.plugplay.sdk.deviceData.listeners.SDKInitListener;
import com.elrilor.view.plugplay.utils.helpers.Utils;
import com.elrilor.view.plugplay.utils.logger.OXLog;
import com.elrilor.view.plugplay.video.VideoAdEvent;
import com.elrilor.view.plugplay.video.VideoCreativeModel;
import com.elrilor.view.plugplay.views.webview.mraid.Views;

import java.util.ArrayList;

/**
 * <p/>
 * This is the view of the pub app, supports vast video and openx MRAID creative
 */
public class AdView extends FrameLayout {

    private static String TAG = AdView.class.getSimpleName();
    // ad unit identifer
    public String domain;
    private String adUnitId;
    private AdConfiguration.AdUnitIdentifierType adType;

    // vast url
    private String vastUrl;

    private Context context;

    private String autoDisplayOnLoadString;
    private String autoRefreshDelayString;
    private String autoRefreshMaxString;
    private int mScreenVisibility;
    private String flexAdSizeString;


    // the interstitial display properties taken from the interstitial manager
    public InterstitialManager.InterstitialDisplayPropertiesPublic interstitialDisplayProperties;
    // the interstital view manager which manages all the properties and state of the interstitial view
    protected InterstitialManager interstitialManager;

    // the adViewManager which manages the load/display of ads
    private AdViewManager adViewManager;

    // the adList of AdEventsListener
    private ArrayList<AdEventsListener> adEventListeners = new ArrayList<AdEventsListener>();

    /**
     * True only while a load() request is waiting for SDK initialization. It is set in load() and
     * cleared by the init callback.
     */
    private boolean hasStartedLoading = false;

    // the event delegate from AdViewManager into which all the events from the AdView comes and send out
    // to the adEventListeners
    private AdViewManagerListener onAdViewManagerListener = new AdViewManagerListener() {

        @Override
        public void adLoaded(OxTransaction transaction) {
            try {
                final AdDetails details = new AdDetails();
                if (transaction != null) {
                    // With a null transaction, details keeps its default transactionId.
                    details.transactionId = transaction.getTransactionState();
                }

                for (final AdEventsListener adEventListener : adEventListeners) {
                    // Each callback is posted to the main looper, so listeners always run
                    // asynchronously on the UI thread, even when the event arrives there. All
                    // listeners share the same details object.
                    Handler m_handler = new Handler(Looper.getMainLooper());
                    m_handler.post(new Runnable() {
                        @Override
                        public void run() {
                            adEventListener.adDidLoad(AdView.this, details);
                        }
                    });
                }
            }
            catch (Exception e) {
                // A failure while dispatching is only reported through phoneHome. Listeners are
                // not told of it.
                OXLog.phoneHome(context, TAG, "adLoaded failed: " + Log.getStackTraceString(e));
            }
        }

        @Override
        public void creativeReadyForImmediateDisplay(final AbstractCreative creative) {
            // A creative without a view is only logged. Nothing is displayed, no listener is told,
            // and currentCreativeLoaded keeps its previous value.
            if (null == creative.view) {
                OXLog.error(TAG, "Creative has no view");
            } else {
                currentCreativeLoaded = creative;

                // fire video application lifecycle event "adDidDisplay"
                boolean shouldFireDelegate = true;
                // An HTML creative marked as an end card still replaces the view but does not fire
                // adDidDisplay.
                if (creative instanceof HTMLCreative) {
                    if (((HTMLCreative) creative).isEndCard()) {
                        shouldFireDelegate = false;
                    }
                }
                // The adDidDisplay callbacks are posted to the main looper. When this runs on the
                // main thread, they execute after the view swap and display() below have
                // completed.
                if (shouldFireDelegate) {
                    for (final AdEventsListener adEventListener : adEventListeners) {
                        Handler m_handler = new Handler(Looper.getMainLooper());
                        m_handler.post(new Runnable() {
                            @Override
                            public void run() {
                                adEventListener.adDidDisplay(AdView.this);
                            }
                        });
                    }
                }
                // The shown creative is recorded before the view swap. removeAllViews() drops the
                // previous creative's view, and display() is called only after the new view is
                // attached.
                currentCreativeShown = creative;
                removeAllViews();
                addView(currentCreativeShown.getCreativeView());
                currentCreativeShown.display();

            }
        }

        @Override
        public void failedToLoad(final AdException error) {

            for (final AdEventsListener adEventListener : adEventListeners) {
                Handler m_handler = new Handler(Looper.getMainLooper());
                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adEventListener.adDidFailToLoad(AdView.this, error);
                    }
                });

            }


        }

        @Override
        public void removeCreativeFromDisplay(AbstractCreative creative) {
            // Only the creative currently shown is removed. A call for any other creative, or when
            // nothing is shown, does nothing.
            if ((null != currentCreativeShown) && currentCreativeShown.equals(creative)) {

                removeView(currentCreativeShown.getCreativeView());
                currentCreativeShown = null;
            }
        }

        @Override
        public void adCompleted() {
            final Handler handler = new Handler(Looper.getMainLooper());
            for (final AdEventsListener adEventListener : adEventListeners) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adEventListener.adDidComplete(AdView.this);
                    }
                });
            }
            // The custom close button is rendered only for an interstitial video with
            // showCloseBtnOnComplete. It is posted after the adDidComplete callbacks on the same
            // handler, so it runs after all of them.
            if (interstitialVideo != null && interstitialVideo.showCloseBtnOnComplete) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        interstitialVideo.renderCustomClose();
                    }
                });
            }
        }

        @Override
        public void creativeWasClicked(AbstractCreative creative, String url) {
            for (final AdEventsListener adEventListener : adEventListeners) {
                Handler m_handler = new Handler(Looper.getMainLooper());
                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adEventListener.adWasClicked(AdView.this);
                    }
                });
            }
        }

        @Override
        public void creativeInterstitialDidClose(AbstractCreative creative) {
            for (final AdEventsListener adEventListener : adEventListeners) {
                OXLog.debug(TAG, "refresh: creativeInterstitialDidClose");
                Handler m_handler = new Handler(Looper.getMainLooper());
                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adEventListener.adInterstitialDidClose(AdView.this);
                    }
                });
            }
        }

        @Override
        public void creativeClickthroughDidClose(AbstractCreative creative) {
            for (final AdEventsListener adEventListener : adEventListeners) {
                Handler m_handler = new Handler(Looper.getMainLooper());
                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adEventListener.adClickThroughDidClose(AdView.this);
                    }
                });
            }
        }

        @Override
        public void creativeDidExpand(AbstractCreative creative) {
            for (final AdEventsListener adEventListener : adEventListeners) {

                Handler m_handler = new Handler(Looper.getMainLooper());
                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adEventListener.adDidExpand(AdView.this);
                    }
                });

            }
        }

        @Override
        public void creativeDidCollapse(AbstractCreative creative) {
            for (final AdEventsListener adEventListener : adEventListeners) {
                Handler m_handler = new Handler(Looper.getMainLooper());
                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adEventListener.adDidCollapse(AdView.this);
                    }
                });
            }
        }

        @Override
        public void replaceWithCreative(final AbstractCreative creative) {
            // currentCreativeShown is replaced even when the creative or its view is null. The
            // previously attached view is not removed here.
            currentCreativeShown = creative;
            if ((null != creative) && (null != creative.view)) {
                Handler photoUpdateHandler = new Handler(Looper.getMainLooper());
                photoUpdateHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A View can have only one parent; addView throws IllegalStateException if
                        // the view is still attached elsewhere.
                        Views.removeFromParent(creative.view);
                        addView(creative.view);
                    }
                });

            }
        }

        @Override
        public boolean isCurrentlyDisplayingACreative() {
            // "Displaying" here means only that currentCreativeShown is non-null.
            return (null != currentCreativeShown);
        }

        /**
         * set the auto refresh display string from xml attribute
         *
         * @param autoDisplayOnLoadString
         */
        private void setAutoDisplayOnLoad(String autoDisplayOnLoadString) {
            if (!TextUtils.isEmpty(autoDisplayOnLoadString)) {
                if (autoDisplayOnLoadString.equals("true")) {
                    adViewManager.autoDisplayOnLoad = true;
                } else if (autoDisplayOnLoadString.equals("false")) {
                    adViewManager.autoDisplayOnLoad = false;
                } else {
                    adViewManager.autoDisplayOnLoad = true;
                }

            } else {
                // default value is true.
                adViewManager.autoDisplayOnLoad = true;
            }
        }

    };

    // the current visible creative / model, get from top this is set after ad is succesfully loaded
    // this is used when you might be getting multiple ads in differnt view which are hidden but
    // loaded.

    private AbstractCreative currentCreativeShown;
    /**
     * Set for every creative that arrives with a view. In this class it is read only by destroy().
     */
    private AbstractCreative currentCreativeLoaded;

    /**
     * <p/>
     * Creates a new ad view for the purpose of showing ad. It creates an AdViewManager object and sets the ad
     * unit identifier to it.
     *
     * @param context
     * @param attrs
     */
    public AdView(Context context, AttributeSet attrs) throws AdException {

        super(context, attrs);
        this.context = context;
        // Attributes must be read before init(), because init() copies these fields into the
        // AdViewManager.
        reflectAttrs(attrs);
        init();


    }

    /**
     * <p/>
     * Creates a new ad view for the purpose of showing ad. It creates an AdViewManager object and sets the ad
     * unit identifiers. This is the constructor which should be called when creating vast ads dynamically
     *
     * @param context     activity/application context in which the ad needs to be displayed
     * @param vastUrl     url of the vast ad
     */

    public AdView(Context context, String vastUrl) throws AdException {
        super(context);
        this.context = context;

        // vast url
        this.vastUrl = vastUrl;

        // Setting the type to VAST is what lets setRewardedFlag accept the flag for this view.
        // domain and adUnitId stay null.
        adType = AdConfiguration.AdUnitIdentifierType.VAST;
        init();


    }


    /**
     * <p/>
     * Creates a new ad view for the purpose of showing ad. It creates an AdViewManager object and sets the ad
     * unit identifiers. This is the constructor which should be called when creating view dynamically
     *
     * @param context     activity/application context in which the ad needs to be displayed
     * @param domain      domain name that is associated with the account
     * @param adUnitId    ad unit identifier of the ad
     * @param adType      ad unit identifier type
     */

    public AdView(Context context, String domain, String adUnitId, AdConfiguration.AdUnitIdentifierType adType) throws AdException {

        super(context);
        this.context = context;
        this.domain = domain;
        this.adUnitId = adUnitId;
        this.adType = adType;
        init();

    }


    /**
     * For each attribute, the first matching entry wins; later entries are ignored once the field
     * is non-null. flexAdSize is the exception, since a blank value can still be overwritten by a
     * later entry.
     */
    protected void reflectAttrs(AttributeSet attrs) {


        if (attrs != null) {
            int count = attrs.getAttributeCount();
            for (int i = 0; i < count; ++i) {

                if (domain == null) {
                    domain = getAttributeValue(attrs, i, "domain");
                }

                if (adUnitId == null) {
                    adUnitId = getAttributeValue(attrs, i, "adUnitID");
                }


                if (adType == null) {
                    // valueOf throws IllegalArgumentException for a name that is not an
                    // AdUnitIdentifierType constant. This happens in the constructor, outside
                    // init(), so it is not wrapped in AdException.
                    String adTypeStr = getAttributeValue(attrs, i, "adType");
                    if (!TextUtils.isEmpty(adTypeStr))
                        adType = AdConfiguration.AdUnitIdentifierType.valueOf(adTypeStr);
                }

                if (autoDisplayOnLoadString == null) {
                    autoDisplayOnLoadString = getAttributeValue(attrs, i, "autoDisplayOnLoad");
                }

                if (autoRefreshDelayString == null) {
                    autoRefreshDelayString = getAttributeValue(attrs, i, "autoRefreshDelay");
                }

                if (autoRefreshMaxString == null) {
                    autoRefreshMaxString = getAttributeValue(attrs, i, "autoRefreshMax");
                }

                if (Utils.isBlank(flexAdSizeString)) {
                    flexAdSizeString = getAttributeValue(attrs, i, "flexAdSize");
                }

            }
        }

    }


    /**
     * Returns the value of the attribute at the given index if its name matches, otherwise null
     *
     * @param name
     */
    protected String getAttributeValue(AttributeSet attrs, int index, String name) {
        // Names are compared case-insensitively, so "adunitid" matches "adUnitID". A non-matching
        // name yields null, which lets the caller keep scanning.
        return attrs.getAttributeName(index).equalsIgnoreCase(name) ? attrs.getAttributeValue(index) : null;
    }

    /**
     * sets the important params for the adviewmanager to continue further (refer setAdViewManagerValues())
     *
     * @throws AdException
     */
    private void init() throws AdException {
        try {
            // This is the starting point for onWindowFocusChanged, which reports only real changes
            // to the manager.
            this.mScreenVisibility = getVisibility();
            OXSettings.initSDK(context, new SDKInitListener() {
                @Override
                public void onSDKInit() {
                    // Replays a load() that was requested before the SDK finished initializing.
                    // load() runs before the flag is cleared, and any number of early load() calls
                    // collapse into this single load.
                    if (hasStartedLoading){
                        load();
                        hasStartedLoading = false;
                    }
                }
            });
            // The managers are prepared with the application context, not the passed one.
            OXMManagersResolver.getInstance().prepare(context.getApplicationContext());

            interstitialManager = InterstitialManager.getInstance();
            setAdViewManagerValues();
            interstitialDisplayProperties = interstitialManager.interstitialDisplayProperties;
        } catch (Exception e) {
            // Any failure during setup, including a non-numeric autoRefreshDelay or autoRefreshMax
            // attribute, surfaces from the constructor as a single AdException.
            throw new AdException("Initialization failed", "AdView initialization failed: " + Log.getStackTraceString(e));
        }
    }

    /**
     * all the varibles into adViewManager gets passed from here
     *
     * @throws Exception
     */
    private void setAdViewManagerValues() throws Exception {
        // The manager must exist first, because every setter below writes into it or into its
        // adConfiguration.
        adViewManager = new AdViewManager(context, onAdViewManagerListener, this);
        adViewManager.auid = adUnitId;
        adViewManager.vastUrl = vastUrl;
        adViewManager.domain = domain;
        adViewManager.adUnitIdentifierType = adType;

        // Only the exact, case-sensitive strings "true" and "false" are recognized. Anything else,
        // including "False" or an empty value, gives true.
        setAutoDisplayOnLoad(autoDisplayOnLoadString);
        setAutoRefreshDelay(autoRefreshDelayString);
        setAutoRefreshMax(autoRefreshMaxString);
        setFlexAdSize(flexAdSizeString);
    }


    /**
     *  <p>
     *  Sets the user parameters before loading an ad so that it targets ad accordingly.
     *  </p>
     * @param params
     * The UserParameters object that defines the kind of user to which the ad should be directed.
     */
    public void setUserParameters(UserParameters params) {
        try {
            adViewManager.userParameters = params;
        }
        catch (Exception e) {
            OXLog.phoneHome(context, TAG, Log.getStackTraceString(e));
        }
    }

    /**
     *  <p>
     *  Returns the user parameters set for this AdView
     *  </p>
     * @return
     * The requested UserParameters object, or null on failure.
     */
    public UserParameters getUserParameters() {
        UserParameters parameters = null;
        try {
            parameters = adViewManager.userParameters;
        }
        catch (Exception e) {
            OXLog.phoneHome(context, TAG, Log.getStackTraceString(e));
        }
        return parameters;
    }

    /**
     * Adds a listener which is informed about the ad events of this AdView
     */
    public void addAdEventListener(AdEventsListener adEventListener) {
        try {
            // Entries are stored as given, so a listener added twice receives every event twice.
            // No removal method exists here.
            this.adEventListeners.add(adEventListener);
        }
        catch (Exception e) {
            OXLog.phoneHome(context, TAG, Log.getStackTraceString(e));
        }


    }

    /**
     * <p>
     * Loads an ad into the AdView. If the SDK is not initialized yet, loading starts once it is.
     * </P>
     */
    public void load() {
        // Until the SDK is initialized the request is only recorded in hasStartedLoading. No
        // listener is notified, and the SDK init callback registered in init() performs the actual
        // load.
        if (!OXSettings.isSDKInit){
            hasStartedLoading = true;
            return;
        }
        try {

            adViewManager.load();
        } catch (final Exception e) {
            OXLog.phoneHome(context, TAG, Log.getStackTraceString(e));
            for (final AdEventsListener adEventListener : adEventListeners) {
                Handler m_handler = new Handler(Looper.getMainLooper());
                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Listeners receive the caught exception's message wrapped in a new
                        // AdException.
                        adEventListener.adDidFailToLoad(AdView.this, new AdException("SDK internal error", e.getMessage()));
                    }
                });

            }
        }

    }

    /**
     * <p/>
     * Displays the loaded ad, for callers controlling the display themselves
     */
    public void show() {
        try {
            adViewManager.show();

        }
        catch (final Exception e) {
            // A show failure is reported to listeners as adDidFailToLoad, the same callback used
            // for load errors.
            OXLog.phoneHome(context, TAG, "Ad failed to show:" + Log.getStackTraceString(e));
            for (final AdEventsListener adEventListener : adEventListeners) {
                Handler m_handler = new Handler(Looper.getMainLooper());
                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adEventListener.adDidFailToLoad(AdView.this, new AdException("SDK internal error", e.getMessage()));
                    }
                });

            }
        }
    }

    /**
     * <p/>
     * Call the adview manager to hide the adview
     */
    public void hide() {
        try {
            // currentCreativeShown may be null here when nothing is displayed.
            adViewManager.hide(currentCreativeShown);
        }
        catch (final Exception e) {
            // A hide failure is also reported as adDidFailToLoad.
            OXLog.phoneHome(context, TAG, "Ad failed to hide:" + Log.getStackTraceString(e));
            for (final AdEventsListener adEventListener : adEventListeners) {
                Handler m_handler = new Handler(Looper.getMainLooper());
                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adEventListener.adDidFailToLoad(AdView.this, new AdException("SDK internal error", e.getMessage()));
                    }
                });

            }
        }
    }

    /**
     * <p>
     * Shows the currently loaded video ad as in interstitial one.
     * This method is called specifically for video ads and previously loaded by calling load()
     * Its used when the user wants to show interstitial actively not when the load happens
     * </p>
     */
    public void showVideoAsInterstitial() {
        try {
            // The rewarded flag is read from the configuration at show time. Every call creates a
            // new InterstitialVideo and replaces the field.
            interstitialVideo = new InterstitialVideo(context, this, onInterstitialManagerDelegate, adViewManager.adLoadManager.adConfiguration.isRewarded);
            interstitialVideo.show();
        }
        catch (final Exception e) {
            OXLog.phoneHome(context, TAG, "Video interstitial failed to show:" + Log.getStackTraceString(e));
            for (final AdEventsListener adEventListener : adEventListeners) {
                Handler m_handler = new Handler(Looper.getMainLooper());
                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adEventListener.adDidFailToLoad(AdView.this, new AdException("SDK internal error", e.getMessage()));
                    }
                });
            }
        }
    }

    /**
     * Close interstitial video view
     */
    void closeInterstitialVideo() {
        // Clearing the field after close() makes repeated calls do nothing.
        if (interstitialVideo != null) {
            interstitialVideo.close();
            interstitialVideo = null;
        }
    }

    private InterstitialVideo interstitialVideo;


    /**
     * Get the current creative model which was shown last when loaded
     */
    public CreativeModel getCreativeModel() {
        CreativeModel creative = null;
        if (null != currentCreativeShown) {
            creative = currentCreativeShown.model;
        }
        return creative;
    }

    /**
     * Get the creative view which was shown last when loaded
     */
    public View getCreativeView() {
        View creativeView = null;
        if (null != currentCreativeShown) {
            creativeView = currentCreativeShown.getCreativeView();
        }
        return creativeView;
    }

    /**
     * set the auto refresh display string from xml attribute
     *
     * @param autoDisplayOnLoadString
     */
    private void setAutoDisplayOnLoad(String autoDisplayOnLoadString) {
        // Example: "false" gives false; "FALSE", "yes", "" and null all give true.
        if (!TextUtils.isEmpty(autoDisplayOnLoadString)) {
            if (autoDisplayOnLoadString.equals("true")) {
                adViewManager.autoDisplayOnLoad = true;
            } else if (autoDisplayOnLoadString.equals("false")) {
                adViewManager.autoDisplayOnLoad = false;
            } else {
                adViewManager.autoDisplayOnLoad = true;
            }

        } else {
            // default value is true.
            adViewManager.autoDisplayOnLoad = true;
        }
    }


    /**
     * <p>
     * Sets the autoDisplayOnLoad
     * </p>
     * <p>
     * Default: True
     * </p>
     *
     * @param autoDisplayOnLoad
     */
    public void setAutoDisplayOnLoad(boolean autoDisplayOnLoad) {
        try {
            adViewManager.autoDisplayOnLoad = autoDisplayOnLoad;
        }
        catch (Exception e) {
            OXLog.phoneHome(context, TAG, "setAutoDisplayOnLoad failed: " + Log.getStackTraceString(e));
        }
    }

    private void setAutoRefreshDelay(String autoRefreshDelay) {
        if (!TextUtils.isEmpty(autoRefreshDelay)) {
            // Negative values are clamped to 0. "30" gives 30, "-5" gives 0, and "abc" throws
            // NumberFormatException.
            int refresh = Integer.parseInt(autoRefreshDelay);
            if (refresh <= 0){
                adViewManager.adLoadManager.adConfiguration.setAutoRefreshDelay(0);
            }else{
                adViewManager.adLoadManager.adConfiguration.setAutoRefreshDelay(refresh);
            }
        }
    }

    private void setAutoRefreshMax(String autoRefreshMax) {
        if (!TextUtils.isEmpty(autoRefreshMax)) {
            // Unlike the delay, the maximum is stored as parsed, with no clamping.
            adViewManager.adLoadManager.adConfiguration.autoRefreshMax = Integer.parseInt(autoRefreshMax);
        }
    }


    /**
     * overriding the on window focus changed to pass visibility changes to the adViewManager.
     *
     * @param hasWindowFocus window focus has changed or not
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Losing window focus is treated as INVISIBLE and regaining it as VISIBLE. The stored
        // state changes only when it differs and a manager exists.
        int screenVisibility = View.VISIBLE;
        if (!hasWindowFocus) {
            screenVisibility = View.INVISIBLE;
        }
        try {
            if (Utils.hasScreenVisibilityChanged(mScreenVisibility, screenVisibility))
                if (adViewManager != null) {
                    mScreenVisibility = screenVisibility;
                    adViewManager.setAdVisibility(mScreenVisibility);
                }
        }
        catch (Exception e) {
            OXLog.phoneHome(context, TAG, "onWindowFocusChanged failed: " + Log.getStackTraceString(e));
        }
    }

    /**
     * <p>Sets the time interval of autorefresh of an AdView in seconds. If the time interval is set to 0 then
     * auto refresh is turned off
     * </p>
     *
     * @param autoRefreshDelay
     */
    public void setAutoRefreshDelay(int autoRefreshDelay) {
        try {
            adViewManager.adLoadManager.adConfiguration.setAutoRefreshDelay(autoRefreshDelay);
        }
        catch (Exception e) {
            OXLog.phoneHome(context, TAG, "setAutoRefreshDelay failed: " + Log.getStackTraceString(e));
        }
    }

    /**
     * <p>Returns the time interval of autorefresh of an AdView in seconds.
     * </p>
     *
     * @return the autorefresh delay, or -1 on failure
     */
    public int getAutoRefreshDelay() {
        // -1 is returned only when reading the configuration throws.
        int autoRefreshDelay = -1;
        try {
            autoRefreshDelay = adViewManager.adLoadManager.adConfiguration.getAutoRefreshDelay();
        }
        catch (Exception e) {
            OXLog.phoneHome(context, TAG, "getAutoRefreshDelay failed: " + Log.getStackTraceString(e));
        }
        return autoRefreshDelay;
    }

    /**
     * <p>Sets the total number of times the AUID has to be autorefreshed for an AdView.
     * </p>
     *
     * @param autoRefreshMax
     */
    public void setAutoRefreshMax(int autoRefreshMax) {
        try {
            adViewManager.adLoadManager.adConfiguration.autoRefreshMax = autoRefreshMax;
        }
        catch (Exception e) {
            OXLog.phoneHome(context, TAG, "setAutoRefreshMax failed: " + Log.getStackTraceString(e));
        }
    }

    /**
     * <p>Returns the total number of times the AUID has to be autorefreshed for an AdView.
     * </p>
     *
     * @return the autorefresh maximum, or -1 on failure
     */
    public int getAutoRefreshMax() {
        // -1 is returned only when reading the configuration throws.
        int autoRefreshMax = -1;
        try {
            autoRefreshMax = adViewManager.adLoadManager.adConfiguration.autoRefreshMax;
        }
        catch (Exception e) {
            OXLog.phoneHome(context, TAG, "getAutoRefreshMax failed: " + Log.getStackTraceString(e));
        }
        return autoRefreshMax;
    }


    /**
     * Instructs and calls on the interstitial manager to display this view in an interstitial.
     */
    public void showAsInterstitialFromRoot() {
        try {
            interstitialManager.displayAdViewInInterstitial(this, onInterstitialManagerDelegate);

        }
        catch (final Exception e) {
            OXLog.phoneHome(context, TAG, "Interstitial failed to show:" + Log.getStackTraceString(e));
            for (final AdEventsListener adEventListener : adEventListeners) {
                Handler m_handler = new Handler(Looper.getMainLooper());
                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adEventListener.adDidFailToLoad(AdView.this, new AdException("SDK internal error", e.getMessage()));
                    }
                });

            }
        }
    }

    /**
     * This method will be used to pass the interstitial video properties configurable at runtime.
     *
     * @param properties
     */
    public void setInterstitialVideoProperties(InterstitialVideoProperties properties) {
        // Unlike most setters here, this one and the getters below have no try/catch, so
        // exceptions reach the caller.
        adViewManager.adLoadManager.adConfiguration.interstitialVideoProperties = properties;
    }

    /**
     * This method will be used to get the interstitial video properties configured by the user.
     *
     * @return the interstitial video properties
     */
    public InterstitialVideoProperties getInterstitialVideoProperties() {
        return adViewManager.adLoadManager.adConfiguration.interstitialVideoProperties;
    }

    /**
     * Delegate for the events coming from the interstitial manager, forwarded to the adEventListeners.
     */

    InterstitialManagerDelegate onInterstitialManagerDelegate = new InterstitialManagerDelegate() {
        @Override
        public void clickthroughBrowserClosed() {
            for (final AdEventsListener adEventListener : adEventListeners) {
                Handler m_handler = new Handler(Looper.getMainLooper());
                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adEventListener.adClickThroughDidClose(AdView.this);
                    }
                });
            }
        }

        @Override
        public void interstitialAdClosed() {
            OXLog.debug(TAG, "interstitialAdClosed");
            // For video events AD_CLOSE
            CreativeModel model = getCreativeModel();
            // A video with an end card returns early. No AD_CLOSE is tracked, the transaction is
            // not cleaned up, and adInterstitialDidClose is not sent.
            if (model instanceof VideoCreativeModel) {
                if (model.hasEndCard){
                    return;
                } else {
                    ((VideoCreativeModel)getCreativeModel()).trackVideoEvent(VideoAdEvent.Event.AD_CLOSE);
                }
            }
            // The transaction is cleaned up before the close callbacks are posted, so listeners
            // run after cleanup.
            adViewManager.cleanupCurrentTransaction();
            for (final AdEventsListener adEventListener : adEventListeners) {
                Handler m_handler = new Handler(Looper.getMainLooper());
                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adEventListener.adInterstitialDidClose(AdView.this);
                    }
                });

            }
        }
    };


    /**
     * Call this to set an ad size flexibly.
     * Blank values are ignored.
     * @param flexAdSize.
     */
    public void setFlexAdSize(String flexAdSize) {
        try {
            // Blank values leave the previously configured size unchanged.
            if (Utils.isNotBlank(flexAdSize)) {
                adViewManager.adLoadManager.adConfiguration.flexAdSize = flexAdSize;
            }
        }
        catch (Exception e) {
            OXLog.phoneHome(context, TAG, "setFlexAdSize failed: " + Log.getStackTraceString(e));
        }
    }

    public String getFlexAdSize() {
        return adViewManager.adLoadManager.adConfiguration.flexAdSize;
    }


    /**
     * Set rewarded flag for AdView
     */
    public void setRewardedFlag(boolean isRewarded) {
        // Only the VAST type accepts the flag; for any other type the call only logs a warning.
        if (adType != AdConfiguration.AdUnitIdentifierType.VAST) {
            OXLog.warn(TAG, "Rewarded flag is only for VAST. Flag is unset");
        } else {
            adViewManager.adLoadManager.adConfiguration.isRewarded = isRewarded;
        }
    }

    /**
     * Call this to destroy this adview.
     */
    public void destroy() {
        // destroy adViewManager
        if (adViewManager != null) {
            adViewManager.destroy();
        }
        // Only one creative is destroyed. The shown one takes precedence, and the loaded one is
        // destroyed only when nothing is shown.
        if (currentCreativeShown != null) {
            currentCreativeShown.destroy();
        } else if (currentCreativeLoaded != null) {
            currentCreativeLoaded.destroy();
        }
        // The interstitial video is hidden, cancelled and stripped of views, but the field keeps
        // its reference.
        if (interstitialVideo != null) {
            interstitialVideo.hide();
            interstitialVideo.cancel();
            interstitialVideo.removeViews();
        }

    }
}
