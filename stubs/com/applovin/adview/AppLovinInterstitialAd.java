// Stand-in for the AppLovin SDK's AppLovinInterstitialAd (an ad service, not rebuilt): creates interstitial dialogs.
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import standin.AdStandIn;

public class AppLovinInterstitialAd {
    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAdDialog() {
            private AppLovinAdDisplayListener mDisplayListener;
            private AppLovinAdClickListener mClickListener;

            @Override
            public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
                mDisplayListener = listener;
            }

            @Override
            public void setAdClickListener(AppLovinAdClickListener listener) {
                mClickListener = listener;
            }

            // The playback and load listeners are dropped here, so they are never called, unlike
            // the SDK's dialog, which reports to them.
            @Override
            public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
            }

            @Override
            public void setAdLoadListener(AppLovinAdLoadListener listener) {
            }

            @Override
            public void showAndRender(AppLovinAd ad) {
                AdStandIn.showFullScreen(context, "AppLovin", () -> mDisplayListener.adDisplayed(ad),
                        () -> mClickListener.adClicked(ad), () -> mDisplayListener.adHidden(ad));
            }
        };
    }
}
