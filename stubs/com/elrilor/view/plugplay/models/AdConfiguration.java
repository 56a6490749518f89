// Stand-in for the OpenX ad SDK's AdConfiguration (an ad service, not rebuilt): the settings of one AdView.
package com.elrilor.view.plugplay.models;

import com.elrilor.view.plugplay.interstitial.InterstitialVideoProperties;

public class AdConfiguration {
    public enum AdUnitIdentifierType {
        BANNER, INTERSTITIAL, VAST
    }

    public int autoRefreshMax;
    public String flexAdSize;
    public InterstitialVideoProperties interstitialVideoProperties;
    public boolean isRewarded;
    private int autoRefreshDelay;

    public void setAutoRefreshDelay(int autoRefreshDelay) {
        this.autoRefreshDelay = autoRefreshDelay;
    }

    public int getAutoRefreshDelay() {
        return autoRefreshDelay;
    }
}
