/*
 * Connects the Criteo SDK to AdAdapter for banner and interstitial types. Both load methods first
 * call init, which initializes the SDK once per process through a static flag. The show, isLoaded
 * and release methods return fixed values or do nothing, and no base class hooks are called.
 */
package com.xi.adhandler.adapters;

import android.app.Activity;

import com.criteo.BuildConfig;
import com.criteo.Criteo;
import com.criteo.view.CriteoBannerAd;
import com.xi.adhandler.AdAdapter;
import com.xi.adhandler.obj.AdNetworkSettings;

public final class CriteoAdapter extends AdAdapter {

    private static final String TAG = "CriteoAdapter";
    /**
     * Static, so Criteo.initialize runs at most once for all instances in the process.
     */
    private static boolean sInitialized = false;

    @Override
    public String getSdkVersion() {
        return readStaticString(BuildConfig.class, "VERSION_NAME");
    }

    @Override
    public int getMinOsVersion() {
        return 14;
    }

    @Override
    public int getSupportedNetworkTypes() {
        // banner and interstitial
        return 3;
    }

    public CriteoAdapter(AdNetworkSettings networkSettings, Activity activity) {
        super(networkSettings, activity);
    }

    /**
     * Guarded by sInitialized, so calling this from every load is harmless after the first call.
     */
    private void init(Activity activity) {
        if (!sInitialized) {
            Criteo.initialize(activity);
            sInitialized = true;
        }
    }

    @Override
    public boolean loadBannerAd(Activity activity) {
        init(activity);
        // The banner view is created with the shared banner layout params from the base class.
        CriteoBannerAd criteoBannerAd = new CriteoBannerAd(activity);
        criteoBannerAd.setLayoutParams(getBannerLayoutParams());
        return true;
    }

    @Override
    public boolean loadInterstitialAd(Activity activity) {
        init(activity);
        return true;
    }

    @Override
    public boolean showInterstitialAd(Activity activity) {
        return true;
    }

    @Override
    public boolean isInterstitialAdLoaded() {
        return true;
    }

    @Override
    public void releaseAd() {}

    public static final String SDK_NAME = "Criteo";
    public static final String SDK_CLASS_NAME = "com.criteo.Criteo";
}
