/*
 * Shows Google Ad Manager banners through a PublisherAdView kept in a static field, so all
 * instances of this adapter share the most recent view. loadBannerAd builds the view, attaches a
 * listener that forwards close, failure, open and load events to the handler, sizes it by device
 * type and sends a request. onPause, onResume and releaseAd act on whichever view is current.
 */
package com.xi.adhandler.adapters;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.xi.adhandler.AdAdapter;
import com.xi.adhandler.AdHandler;
import com.xi.adhandler.obj.AdNetworkSettings;
import com.xi.adhandler.util.XILog;

public final class AdTrueAdapter extends AdAdapter {
    public static final String SDK_NAME = "AdTrue";
    public static final String SDK_CLASS_NAME = "com.google.android.gms.ads.doubleclick.PublisherAdView";
    private static final String TAG = "AdTrueAdapter";
    /**
     * Shared by all instances; replaced on each loadBannerAd and cleared by releaseAd.
     */
    private static PublisherAdView sAdView;

    public AdTrueAdapter(final AdNetworkSettings networkSettings, final Activity activity) {
        super(networkSettings, activity);
    }

    @Override
    public String getSdkVersion() {
        return "15.0.0";
    }

    @Override
    public int getMinOsVersion() {
        return Build.VERSION_CODES.GINGERBREAD;
    }

    @Override
    public int getSupportedNetworkTypes() {
        return 1;
    }

    @Override
    public void onCreate(final Activity activity, final AdNetworkSettings networkSettings) {
        // Registers for app callbacks; onPause and onResume below forward them to the current
        // view.
        registerForAppCallbacks();
    }

    /**
     * Pauses the shared view, if one exists, while the activity is paused, and resumes it again in
     * onResume.
     */
    @Override
    protected void onPause(Activity activity) {
        if (sAdView != null) {
            sAdView.pause();
        }
    }

    @Override
    protected void onResume(Activity activity) {
        if (sAdView != null) {
            sAdView.resume();
        }
    }

    @Override
    public boolean loadBannerAd(final Activity activity) {
        final PublisherAdView adView = new PublisherAdView(activity);
        sAdView = adView;

        RelativeLayout.LayoutParams bannerLayoutParams = getBannerLayoutParams();
        // The listener is attached before loadAd so no callback is missed. onAdLoaded hands over
        // the view this listener was attached to.
        sAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                XILog.d(TAG, "onAdClosed");
                handleAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                XILog.w(TAG, "onAdFailedToLoad Error code: " + errorCode);
                handleAdLoadFailed();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                XILog.d(TAG, "onAdLeftApplication");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                XILog.d(TAG, "onAdOpened");
                handleAdShown();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                XILog.d(TAG, "onAdLoaded");
                handleAdLoaded(adView);
            }
        });
        // Leaderboard size on tablets, standard banner size otherwise.
        sAdView.setAdSizes(isTablet() ? AdSize.LEADERBOARD : AdSize.BANNER);
        sAdView.setAdUnitId(param1());

        sAdView.setLayoutParams(bannerLayoutParams);

        PublisherAdRequest adRequest;

        // A param2 of "true" selects a test request; it is checked first, so a test request never
        // carries the non-personalized extra. param2() must not be null here.
        if(param2().equals("true")) {
            adRequest = new PublisherAdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .build();
        } else if (AdHandler.shouldRestrictDataCollection()) {
            Bundle extras = new Bundle();
            // The npa extra set to 1 asks for non-personalized ads.
            extras.putString("npa", "1");
            adRequest = new PublisherAdRequest.Builder()
                    .addNetworkExtrasBundle(com.google.ads.mediation.admob.AdMobAdapter.class, extras)
                    .build();
        } else {
            adRequest = new PublisherAdRequest.Builder().build();
        }

        sAdView.loadAd(adRequest);

        // Returns true at once; the real result arrives through the listener.
        return true;
    }

    @Override
    public void releaseAd() {
        // Destroys the shared view, whichever instance loaded it.
        if (sAdView != null) {
            sAdView.destroy();
            sAdView = null;
        }
    }
}
