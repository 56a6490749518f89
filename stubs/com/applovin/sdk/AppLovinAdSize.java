// Stand-in for the AppLovin SDK's AppLovinAdSize (an ad service, not rebuilt): the banner size.
package com.applovin.sdk;

public class AppLovinAdSize {
    public static final AppLovinAdSize BANNER = new AppLovinAdSize();

    private AppLovinAdSize() {
    }
}
