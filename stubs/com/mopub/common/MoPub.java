// Stand-in for the MoPub SDK's MoPub (an ad service, not rebuilt): SDK set-up, consent manager and version. Set-up
// finishes at once, on the main thread that calls it, so the first banner load after it finds the SDK ready.
package com.mopub.common;

import android.app.Activity;
import android.content.Context;

import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubRewardedVideos;

public class MoPub {
    public static String SDK_VERSION = "5.4.1";

    private static final PersonalInfoManager sPersonalInfoManager = new PersonalInfoManager();

    public static void initializeSdk(Context context, SdkConfiguration sdkConfiguration,
                                     SdkInitializationListener listener) {
        if (context instanceof Activity) {
            MoPubRewardedVideos.initializeRewardedVideo((Activity) context);
        }
        if (listener != null) {
            listener.onInitializationFinished();
        }
    }

    public static PersonalInfoManager getPersonalInformationManager() {
        return sPersonalInfoManager;
    }
}
