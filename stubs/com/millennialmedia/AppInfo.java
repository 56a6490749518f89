// Stand-in for the Millennial Media SDK's AppInfo (an ad service, not rebuilt): the app's site id.
package com.millennialmedia;

public class AppInfo {
    private String mSiteId;

    public void setSiteId(String siteId) {
        mSiteId = siteId;
    }

    public String getSiteId() {
        return mSiteId;
    }
}
