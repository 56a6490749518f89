/*
 * Only constants, and the private constructor stops instances. AD_TYPE and ADVERTISER_ID_TYPE
 * share their values with the matching EventKeys constants.
 */
package com.dralatec.traceback.webview;

/**
 * Keys of the ad-object event that AdEventReporter builds.
 */
public final class JsonKeys {
    public static final String OBJECT_HASH = "objectHash";
    public static final String AD_TYPE = "adType";
    public static final String SOURCE = "source";
    public static final String EVENT = "event";
    public static final String ADVERTISER_ID_TYPE = "advertiserIdType";

    private JsonKeys() {
    }
}
