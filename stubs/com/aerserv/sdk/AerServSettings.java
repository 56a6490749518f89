// Stand-in for the AerServ SDK's AerServSettings (an ad service, not rebuilt): the site id the SDK was set up with.
package com.aerserv.sdk;

public class AerServSettings {
    static String sSiteId;

    public static String getSiteId() {
        return sSiteId;
    }
}
