// Stand-in for the Chartboost SDK's ChartboostDelegate (an ad service, not rebuilt): no-op callbacks to override.
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

/**
 * Every callback is a no-op and every should-method returns true, so a subclass overrides only the
 * events it needs; the Chartboost stub calls none of the should-methods.
 */
public abstract class ChartboostDelegate {
    public boolean shouldRequestInterstitial(String location) {
        return true;
    }

    public boolean shouldDisplayInterstitial(String location) {
        return true;
    }

    public void didCacheInterstitial(String location) {
    }

    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
    }

    public void didDismissInterstitial(String location) {
    }

    public void didCloseInterstitial(String location) {
    }

    public void didClickInterstitial(String location) {
    }

    public void didDisplayInterstitial(String location) {
    }

    public boolean shouldRequestMoreApps(String location) {
        return true;
    }

    public boolean shouldDisplayMoreApps(String location) {
        return true;
    }

    public void didCacheMoreApps(String location) {
    }

    public void didFailToLoadMoreApps(String location, CBError.CBImpressionError error) {
    }

    public void didDismissMoreApps(String location) {
    }

    public void didCloseMoreApps(String location) {
    }

    public void didClickMoreApps(String location) {
    }

    public void didDisplayMoreApps(String location) {
    }

    public void didFailToRecordClick(String location, CBError.CBClickError error) {
    }

    public boolean shouldDisplayRewardedVideo(String location) {
        return true;
    }

    public void didCacheRewardedVideo(String location) {
    }

    public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
    }

    public void didDismissRewardedVideo(String location) {
    }

    public void didCloseRewardedVideo(String location) {
    }

    public void didClickRewardedVideo(String location) {
    }

    public void didCompleteRewardedVideo(String location, int reward) {
    }

    public void didDisplayRewardedVideo(String location) {
    }

    public void willDisplayVideo(String location) {
    }

    public void didCacheInPlay(String location) {
    }

    public void didFailToLoadInPlay(String location, CBError.CBImpressionError error) {
    }

    public void didInitialize() {
    }
}
