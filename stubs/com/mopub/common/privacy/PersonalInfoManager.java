// Stand-in for the MoPub SDK's PersonalInfoManager (an ad service, not rebuilt): asks for consent until it is given.
package com.mopub.common.privacy;

public class PersonalInfoManager {
    private Boolean mConsent;

    public boolean shouldShowConsentDialog() {
        return mConsent == null;
    }

    public void grantConsent() {
        mConsent = true;
    }

    public void revokeConsent() {
        mConsent = false;
    }
}
