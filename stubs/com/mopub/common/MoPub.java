// Stand-in for the MoPub SDK's MoPub (an ad service, not rebuilt): SDK set-up, consent manager and version.
package com.mopub.common;

import android.app.Activity;
import android.content.Context;

import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubRewardedVideos;

import standin.AdStandIn;

public class MoPub {
    public static String SDK_VERSION = "5.4.1";

    private static final PersonalInfoManager sPersonalInfoManager = new PersonalInfoManager();

    public static void initializeSdk(Context context, SdkConfiguration sdkConfiguration,
                                     SdkInitializationListener listener) {
        if (context instanceof Activity) {
            MoPubRewardedVideos.initializeRewardedVideo((Activity) context);
        }
        if (listener != null) {
            AdStandIn.post(listener::onInitializationFinished);
        }
    }

    public static PersonalInfoManager getPersonalInformationManager() {
        return sPersonalInfoManager;
    }
}
