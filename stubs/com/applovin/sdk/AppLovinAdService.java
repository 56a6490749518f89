// Stand-in for the AppLovin SDK's AppLovinAdService (an ad service, not rebuilt): loads an ad for a zone.
package com.applovin.sdk;

public interface AppLovinAdService {
    void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener);
}
