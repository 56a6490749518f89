// Stand-in for the InMobi SDK's obfuscated class com.inmobi.commons.a.a (an ad service, not rebuilt): the SDK version.
package com.inmobi.commons.a;

import com.inmobi.sdk.InMobiSdk;

public class a {
    public static String d() {
        return InMobiSdk.getVersion();
    }

    public static String e() {
        return InMobiSdk.getVersion();
    }
}
