// Stand-in for the AerServ SDK's AerServEventListenerLocator (an ad service, not rebuilt): accepts listeners of an ad
// instance; the stand-in ads report to their config's listener only.
package com.aerserv.sdk.controller.listener;

import com.aerserv.sdk.AerServEventListener;

public class AerServEventListenerLocator {
    public static void register(String instanceId, AerServEventListener listener) {
    }
}
