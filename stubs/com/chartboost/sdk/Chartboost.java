// Stand-in for the Chartboost SDK's Chartboost (an ad service, not rebuilt): start, lifecycle, and per-location
// caching and showing of interstitials, rewarded videos and "more apps", reported to one delegate.
package com.chartboost.sdk;

import android.app.Activity;
import android.content.Context;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

import standin.AdStandIn;

/**
 * Each ad kind keeps cached locations in a set that a show clears and an AdStandIn load refills,
 * also after close when auto-caching is on; events reach a do-nothing delegate if none is set.
 */
public class Chartboost {
    private static final String NAME = "Chartboost";
    private static final ChartboostDelegate NO_DELEGATE = new ChartboostDelegate() {
    };

    private static Activity sActivity;
    private static ChartboostDelegate sDelegate;
    private static boolean sAutoCacheAds = false;
    private static final Set<String> sInterstitials = new HashSet<>();
    private static final Set<String> sRewardedVideos = new HashSet<>();
    private static final Set<String> sMoreApps = new HashSet<>();

    public static String getSDKVersion() {
        return "7.3.1";
    }

    public static void setLoggingLevel(CBLogging.Level level) {
    }

    public static void restrictDataCollection(Context context, boolean restrict) {
    }

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        sActivity = activity;
        AdStandIn.post(() -> delegate().didInitialize());
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    /**
     * Always false here, unlike Chartboost, which returns true when the back press closed a
     * showing ad.
     */
    public static boolean onBackPressed() {
        return false;
    }

    public static void setAutoCacheAds(boolean autoCacheAds) {
        sAutoCacheAds = autoCacheAds;
    }

    public static void setShouldPrefetchVideoContent(boolean prefetch) {
    }

    public static void setDelegate(ChartboostDelegate delegate) {
        sDelegate = delegate;
    }

    public static ChartboostDelegate getDelegate() {
        return sDelegate;
    }

    public static void cacheInterstitial(String location) {
        AdStandIn.load(location, () -> {
            sInterstitials.add(location);
            delegate().didCacheInterstitial(location);
        }, () -> delegate().didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND));
    }

    public static boolean hasInterstitial(String location) {
        return sInterstitials.contains(location);
    }

    /**
     * The delegate's shouldDisplayInterstitial is never asked here, unlike Chartboost, which shows
     * nothing when it returns false.
     */
    public static void showInterstitial(String location) {
        sInterstitials.remove(location);
        AdStandIn.showFullScreen(sActivity, NAME, () -> delegate().didDisplayInterstitial(location),
                () -> delegate().didClickInterstitial(location), () -> {
                    delegate().didDismissInterstitial(location);
                    delegate().didCloseInterstitial(location);
                    if (sAutoCacheAds) {
                        cacheInterstitial(location);
                    }
                });
    }

    public static void cacheRewardedVideo(String location) {
        AdStandIn.load(location, () -> {
            sRewardedVideos.add(location);
            delegate().didCacheRewardedVideo(location);
        }, () -> delegate().didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND));
    }

    public static boolean hasRewardedVideo(String location) {
        return sRewardedVideos.contains(location);
    }

    public static void showRewardedVideo(String location) {
        sRewardedVideos.remove(location);
        AdStandIn.showFullScreen(sActivity, NAME, () -> delegate().didDisplayRewardedVideo(location),
                () -> delegate().didClickRewardedVideo(location), () -> {
                    // The reward is always 1 here, whereas Chartboost passes the amount configured
                    // for the location.
                    delegate().didCompleteRewardedVideo(location, 1);
                    delegate().didDismissRewardedVideo(location);
                    delegate().didCloseRewardedVideo(location);
                    if (sAutoCacheAds) {
                        cacheRewardedVideo(location);
                    }
                });
    }

    public static void cacheMoreApps(String location) {
        AdStandIn.load(location, () -> {
            sMoreApps.add(location);
            delegate().didCacheMoreApps(location);
        }, () -> delegate().didFailToLoadMoreApps(location, CBError.CBImpressionError.NO_AD_FOUND));
    }

    public static boolean hasMoreApps(String location) {
        return sMoreApps.contains(location);
    }

    public static void showMoreApps(String location) {
        sMoreApps.remove(location);
        AdStandIn.showFullScreen(sActivity, NAME, () -> delegate().didDisplayMoreApps(location),
                () -> delegate().didClickMoreApps(location), () -> {
                    delegate().didDismissMoreApps(location);
                    delegate().didCloseMoreApps(location);
                    if (sAutoCacheAds) {
                        cacheMoreApps(location);
                    }
                });
    }

    private static ChartboostDelegate delegate() {
        return sDelegate != null ? sDelegate : NO_DELEGATE;
    }

    public static class CBMediation {
    }
}
