// Stand-in for the Millennial Media SDK's AppInfo (an ad service, not rebuilt): the app's site id, accepted.
package com.millennialmedia;

public class AppInfo {
    public void setSiteId(String siteId) {
    }
}
