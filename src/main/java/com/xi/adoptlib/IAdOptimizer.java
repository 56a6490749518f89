/*
 * Declares the package-private contract an ad backend implements. It covers setup (platform, app
 * id, config, logging, the banner and interstitial network maps), banner placement and size
 * setters with matching getters, and loading, checking and showing full-screen ads chosen by an
 * int format value. Every member takes or returns plain int, float, boolean, String or
 * SparseBooleanArray values, and no listener types are declared.
 */
package com.xi.adoptlib;

import android.util.SparseBooleanArray;

interface IAdOptimizer {
    void SetPlatform(int platform);
    void Init(String appId, int adsConfig, boolean needFlurry, String flurryId);
    void InitDralatec(String customDralatecSecret, String customDralatecKey);
    void HandleSuspendResumeEvent(int type);
    void RemoveAds();
    void SetLogEnabled(boolean isEnabled);
    /**
     * Each int key maps to a boolean flag.
     */
    void SetBannerNetworksConfig(SparseBooleanArray bannerNetworksConfig);
    void SetInterNetworksConfig(SparseBooleanArray interNetworksConfig);

    void RotateBanner(int requestedRotation);
    void SetPositionX(int value);
    void SetPositionY(int value);
    void SetHorizontalAlignment(int alignValue);
    void SetVerticalAlignment(int alignValue);
    void SetScale(float scale);
    void SetVisibility(int visible);
    void SetBannerHeight(int height);
    void SetBannerWidth(int width);
    /**
     * Returns void, so any id it obtains must reach the caller some other way.
     */
    void GetDeviceId();
    void ResetBannerSettings();
    void SetRestrictDataCollection(boolean isRestricted);
    void DisableNetwork(int network);
    void DisableBanner(int value);

    // getters
    boolean GetRestrictDataCollection();
    int GetPositionX();
    int GetPositionY();
    int GetHorizontalAlignment();
    int GetVerticalAlignment();
    float GetScale();
    int GetVisibility();
    int GetBannerHeight();
    int GetBannerWidth();
    int GetBannerOriginalHeight();
    int GetBannerOriginalWidth();
    int GetDeviceType();

    // fullscreen ads
    int IsAdLoaded(int formatValue);
    void LoadFullScreenAd(int formatValue, int timeout);
    void ShowFullScreenAd(int formatValue);


}
