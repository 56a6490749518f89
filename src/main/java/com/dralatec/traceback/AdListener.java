/*
 * Callback told when an ad of a given type is displayed and when it is closed.
 */
package com.dralatec.traceback;

public interface AdListener {

    void adDisplayed(String appId, Advertising.AdType adType);

    void adClosed(String appId, Advertising.AdType adType);
}
