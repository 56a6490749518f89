/*
 * A RelativeLayout that hosts banner ads and drives their refresh cycle through a Handler. The
 * Handler is bound to the looper of the thread that constructs the layout. The constructor
 * registers the newest instance as a weakly held static and starts loading once config is loaded,
 * either at once or later through doConfigLoaded. loadBannerAd asks AdHandler for a banner, and
 * results come back through showBannerAd, addBannerAdView or onBannerAdLoadFailed. Those calls
 * post the view to pushSubView and schedule the next refresh. Visibility and window focus gate
 * requests: loads skipped while hidden resume on becoming visible, and a touch-up followed by
 * losing visibility counts as a click.
 */
package com.xi.adhandler;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.xi.ad.utils.AdUtils;
import com.xi.adhandler.obj.AdConfigExtra;
import com.xi.adhandler.obj.AdNetworkSettings;
import com.xi.adhandler.util.XILog;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

final class AdLayout extends RelativeLayout
{
    /**
     * Lower bound applied in onConfigLoaded to the configured refresh rate.
     */
    private static final int MIN_REFRESH_RATE = 15; // Seconds

    private static String TAG = "AdLayout";
    /**
     * Held weakly so the static does not keep the view or its activity alive. Each constructor
     * overwrites it, so get() returns the latest instance.
     */
    private static WeakReference<AdLayout> sAdLayoutRef = new WeakReference<AdLayout>(null);

    private final Handler mAdLayoutHandler = new Handler();
    private Runnable mBannerLoaderRunnable = null;
    private boolean mAutoRefresh = true;
    /**
     * Set when a load is skipped or cancelled while hidden; onVisibilityChange consumes it.
     */
    private boolean mReloadBannerOnVisible = false;
    /**
     * True only while a delayed refresh is pending. Zero-delay updates do not set it, so
     * cancelBannerUpdate leaves them in the queue.
     */
    private boolean mBannerUpdateScheduled = false;
    /**
     * Consecutive load failures, capped at mMaxFailureCount and reset to zero by showBannerAd.
     */
    private int mFailureCount = 0;

    private WeakReference<Activity> mActivityRef = new WeakReference<Activity>(null);

    private AdNetworkSettings mActiveNetworkSettings = null;
    private boolean mBannerClicked = false;
    private AtomicBoolean mConfigLoaded = new AtomicBoolean(false);
    /**
     * Defaults of 30 seconds and 5 failures apply until onConfigLoaded reads the extra config.
     */
    private AtomicInteger mRefreshRate = new AtomicInteger(30);
    private AtomicInteger mMaxFailureCount = new AtomicInteger(5);
    /**
     * Opened by onInterceptTouchEvent on a tap while no network ad is active.
     */
    private String mMarketUrl = AdConfigExtra.DEFAULT_MARKET_URL;

    /**
     * Resolves the layout through get() when it runs rather than holding it, so a layout shut down
     * meanwhile is skipped. The ad view is held until then.
     */
    private static class ShowBannerAdRunnable implements Runnable
    {
        private ViewGroup mBannerView = null;
        private boolean mBannerLoaded = false;

        public ShowBannerAdRunnable(ViewGroup bannerView, boolean bannerLoaded)
        {
            mBannerView = bannerView;
            mBannerLoaded = bannerLoaded;
        }

        @Override
        public void run()
        {
            try
            {
                AdLayout adLayout = AdLayout.get();
                if (null != adLayout && null != mBannerView)    // AdLayout might be released by the time the UI thread picks up the runnable
                {
                    adLayout.pushSubView(mBannerView, mBannerLoaded);
                }
            }
            catch (Exception e)
            {
                XILog.e(TAG, "ShowBannerAdRunnable Exception", e);
            }
        }
    }
    // Static Methods
    public static AdLayout get() { return sAdLayoutRef.get(); }
    public static void shutdown()
    {
        AdLayout adLayout = get();
        if (null != adLayout)
        {
            adLayout.onDestroy();
            sAdLayoutRef = new WeakReference<AdLayout>(null);
        }
    }

    public static void doConfigLoaded()
    {
        AdLayout adLayout = AdLayout.get();
        if (null != adLayout)
        {
            adLayout.onConfigLoaded();
        }
    }

    /**
     * A refresh rate of 10 becomes 15, while 45 stays 45. When no extra config exists,
     * mConfigLoaded stays false and the later checks fall to the delayed retry or the deferred
     * reload.
     */
    protected void onConfigLoaded()
    {
        // Process Extra Config Options
        AdConfigExtra configExtra = AdHandler.getConfigExtra();
        if (null != configExtra)
        {
            XILog.d(TAG, "onConfigLoaded" +
                    " RefreshRate: " + configExtra.refreshRate +
                    " MaxFailureCount: " + configExtra.bannerMaxFailures);
            mConfigLoaded.set(true);

            int refreshRate = (configExtra.refreshRate >= MIN_REFRESH_RATE) ? configExtra.refreshRate : MIN_REFRESH_RATE;
            mRefreshRate.set(refreshRate);
            // Taken without a bound. With 0, every failure schedules a delayed retry.
            mMaxFailureCount.set(configExtra.bannerMaxFailures);
        }

        // Requests now if possible. If hidden, it waits for visibility. If visible but offline, it
        // retries after the refresh rate.
        if (shouldRequestBanner())
            scheduleBannerUpdate(false);
        else
        if (!isVisible())
        {
            XILog.v(TAG, "onConfigLoaded Banner is not Visible - will Reload on Show");
            mReloadBannerOnVisible = true;
        }
        else
            scheduleBannerUpdate(true);
    }

    public AdLayout(Activity activity)
	{
		super(activity);

        XILog.d(TAG, "AdLayout Ctor");
		RelativeLayout invisLayout = new RelativeLayout(activity);
		LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// -1 equals RelativeLayout.TRUE, which centers the placeholder child.
		lp1.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		invisLayout.setLayoutParams(lp1);
		this.addView(invisLayout);

        // Store Activity Reference
        mActivityRef = new WeakReference<Activity>(activity);

        // Store Static Reference
        sAdLayoutRef = new WeakReference<AdLayout>(this);

		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);

		// Start Loading Banners
        if (AdHandler.checkConfigLoaded("AdLayout Ctor", true))
        {
            XILog.i(TAG, "Config is already loaded");
            onConfigLoaded();
        }
	}

    /**
     * Cancels only a pending delayed refresh and detaches from the parent. The static reference is
     * cleared only by shutdown.
     */
    public void onDestroy()
    {
        XILog.d(TAG, "onDestroy " + this.toString());
        cancelBannerUpdate();
        mBannerClicked = false;
        removeAllViews();
        ViewGroup parentView  = (ViewGroup) this.getParent();
        if (null != parentView)
            parentView.removeView(this);
    }

    public final void setAutoRefresh(boolean autoRefresh)
    {
        mAutoRefresh = autoRefresh;
    }

	/**
	 * The view is attached later on the handler's thread, not inside this call. For SDK views a
	 * refresh follows after the refresh rate, unless auto-refresh is off. Non-SDK views neither
	 * replace existing children nor schedule anything.
	 */
	public final void addBannerAdView(final ViewGroup bannerAdView, boolean isSDKView)
	{
        if (null != bannerAdView)
        {
            mAdLayoutHandler.post(new ShowBannerAdRunnable(bannerAdView, isSDKView));
            if (isSDKView)
                scheduleBannerUpdate(true);
        }
        else
        {
            XILog.w(TAG, "addBannerAdView bannerView is null");
        }
	}
	
	/**
	 * The settings are stored before posting, so pushSubView reports the shown event for this
	 * network.
	 */
	public final void showBannerAd(final ViewGroup bannerAdView, AdNetworkSettings adNetworkSettings)
	{
		mFailureCount = 0;
        mActiveNetworkSettings = adNetworkSettings;
        addBannerAdView(bannerAdView, true);
	}

    private boolean isVisible()
    {
        return isShown() && hasWindowFocus();
    }

    private void cancelBannerUpdate()
    {
        if (mBannerUpdateScheduled)
        {
            XILog.v(TAG, "cancelBannerUpdate");
            if (null != mBannerLoaderRunnable)
            {
                mAdLayoutHandler.removeCallbacks(mBannerLoaderRunnable);
                mBannerLoaderRunnable = null;
            }
            mBannerUpdateScheduled = false;
        }
    }

    /**
     * With afterDelay false the load runs after 0 seconds, even with auto-refresh off. With true,
     * nothing is scheduled when auto-refresh is off. For example, a refresh rate of 30 posts the
     * load 30000 ms ahead.
     */
    private void scheduleBannerUpdate(boolean afterDelay)
    {
        int delaySec = 0;
        if (afterDelay)
        {
            if (!mAutoRefresh) return;
            delaySec = mRefreshRate.get();
            mBannerUpdateScheduled = true;
        }

        XILog.v(TAG, "scheduleBannerUpdate in [" + delaySec + "] sec");
        mBannerLoaderRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                loadBannerAd();
            }
        };
        mAdLayoutHandler.postDelayed(mBannerLoaderRunnable, 1000 * delaySec);
    }

	/**
	 * With a maximum of 5, failures 1 to 4 retry immediately. The fifth and later ones retry after
	 * the refresh rate, since the count stays at 5 until showBannerAd resets it.
	 */
	public final void onBannerAdLoadFailed()
	{
		if (mFailureCount < mMaxFailureCount.get())
            mFailureCount++;

        if (mFailureCount >= mMaxFailureCount.get())
            XILog.w(TAG, "Max Failure Count [" + mMaxFailureCount.get() + "] reached - reload Banner after delay");

        scheduleBannerUpdate(mFailureCount >= mMaxFailureCount.get());
	}

    /**
     * Logs only the first failing condition, checked in the order config, visibility, network.
     */
    private boolean shouldRequestBanner()
    {
        boolean shouldRequest = false;

        boolean isVisible = isVisible();
        if (mConfigLoaded.get() && isVisible && AdUtils.isOnline(mActivityRef.get()))
        {
            shouldRequest = true;
        }
        else
        {
            if (!mConfigLoaded.get())
                XILog.i(TAG, "shouldRequestBanner Config is not Loaded");
                else
            if (!isVisible)
                XILog.i(TAG, "shouldRequestBanner Banner is not Visible");
                else
                XILog.i(TAG, "shouldRequestBanner Network is Offline");
        }

        return shouldRequest;
    }

	/**
	 * A true result from AdHandler.loadBannerAd schedules nothing here; the next refresh then
	 * comes from showBannerAd or onBannerAdLoadFailed. A hidden layout schedules no retry and
	 * waits for visibility.
	 */
	private void loadBannerAd()
	{
        boolean needsDelayedUpdate = false;
        if (shouldRequestBanner())
        {
            // Cleared so touches and shown events are not attributed to the previous network until
            // showBannerAd sets the new one.
            mActiveNetworkSettings = null;
            needsDelayedUpdate = !AdHandler.loadBannerAd(mActivityRef.get()); // Schedule a delayed update if ad load was unsuccessful
        }
        else
        if (!isVisible())
        {
            XILog.v(TAG, "loadBannerAd Banner is not Visible - will Reload on Show");
            mReloadBannerOnVisible = true;
            needsDelayedUpdate = false;
        }
        else
            needsDelayedUpdate = true;

        // Cleared because the runnable that set it has now run.
        mBannerUpdateScheduled = false;

        if (needsDelayedUpdate)
        {
            XILog.v(TAG, "loadBannerAd Schedule Banner Ad Load");
            // The old banner is removed, so the layout stays empty until the delayed retry
            // succeeds.
            removeAllViews();
            scheduleBannerUpdate(true);
        }
	}

    /**
     * SDK views replace all children, while other views are added alongside. The view leaves its
     * old parent first, because addView rejects a view that already has a parent. After this,
     * getBackground returns the transparent color drawable rather than null.
     */
    private void pushSubView(ViewGroup view, boolean isFromSdk)
    {
        XILog.v(TAG, "pushSubView: [" + mActiveNetworkSettings + "]");

        if (isFromSdk)
        {
            removeAllViews();
        }
        final ViewGroup parentView  = (ViewGroup) view.getParent();
        if (null != parentView)
            parentView.removeView(view);

        addView(view);
        setBackgroundDrawable(null);
        setBackgroundColor(getResources().getColor(android.R.color.transparent));

        if (isFromSdk && mActiveNetworkSettings != null)
        {
            AdHandler.sendAppEvent(AdEvent.BANNER_AD_SHOWN, mActiveNetworkSettings);
            // Send the "Ad Impression" beacon
            AdStatistics.sendImpressionEvent(mActiveNetworkSettings);
        }
    }

	/**
	 * Cancels the pending refresh and defers the next load until the layout is visible again, so a
	 * new banner loads when the user returns.
	 */
	public final void handleClickEvent(AdNetworkSettings adNetworkSettings)
	{
        if (null != adNetworkSettings)
        {
            XILog.i(TAG, "Ad " + adNetworkSettings + "] Click");
            XILog.addText("Ad " + adNetworkSettings.eventString("AD_CLICK"), false);

            AdHandler.sendAppEvent(AdEvent.BANNER_AD_CLICKED, adNetworkSettings);

            // Send the "Ad Click" beacon
            AdStatistics.sendClickEvent(adNetworkSettings);

            // Cancel the pending Banner Update
            cancelBannerUpdate();

            mReloadBannerOnVisible = true;
        }
	}

    /**
     * Runs from both the visibility and focus callbacks, so one transition can call it twice. The
     * reload flag is cleared first, so only the first call reloads, immediately if a request is
     * possible and otherwise after the refresh rate.
     */
    private void onVisibilityChange()
    {
        if (isVisible())
        {
            mBannerClicked = false;
            XILog.i(TAG, "Banner is now Visible");

            if (mReloadBannerOnVisible)
            {
                mReloadBannerOnVisible = false;
                scheduleBannerUpdate(!shouldRequestBanner());
            }
        }
        else
        {
            if (mBannerClicked)
            {
                handleClickEvent(mActiveNetworkSettings);
                mBannerClicked = false;
            }
        }
    }

    @Override
    protected void onVisibilityChanged (View changedView, int visibility)
    {
        super.onVisibilityChanged(changedView, visibility);
        onVisibilityChange();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus)
    {
        super.onWindowFocusChanged(hasWindowFocus);
        onVisibilityChange();
    }

    // If the Banner / Browser Window is Not Visible - then we know that it is a Click
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Records any touch-up inside the layout without consuming it. A later loss of visibility
        // turns it into a click.
        if (ev.getAction() == MotionEvent.ACTION_UP)
        {
            mBannerClicked = true;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
        // Returning false below lets children still receive every touch.
        if (mActiveNetworkSettings == null && ev.getAction() == MotionEvent.ACTION_DOWN) // No network ad is active and the touch has landed on us
        {
            final Activity activityRef = mActivityRef.get();

            if (getBackground() != null && activityRef != null) // Open the market URL only while a background is shown
            {
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mMarketUrl));
                try
                {
                    activityRef.startActivity(intent);
                }
                catch (Exception e)
                {
                    XILog.w(TAG, "Failed to open market URL: " + mMarketUrl);
                }
            }
        }

        return false; // Never intercept touch events
    }
}
