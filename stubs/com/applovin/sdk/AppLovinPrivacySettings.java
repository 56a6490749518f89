// Stand-in for the AppLovin SDK's AppLovinPrivacySettings (an ad service, not rebuilt): consent, accepted.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
    }
}
