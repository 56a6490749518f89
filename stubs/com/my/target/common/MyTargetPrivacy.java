// Stand-in for the myTarget SDK's MyTargetPrivacy (an ad service, not rebuilt): the user's consent is accepted.
package com.my.target.common;

public final class MyTargetPrivacy {
    private MyTargetPrivacy() {
    }

    public static void setUserConsent(boolean userConsent) {
    }
}
