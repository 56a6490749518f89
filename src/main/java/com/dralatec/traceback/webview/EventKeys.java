/*
 * Holds only string constants, and the private constructor stops instances. The values are the
 * literal JSON keys, so changing a value changes the key that every user of the constant writes or
 * reads.
 */
package com.dralatec.traceback.webview;

/**
 * Names of the keys of the events and payloads that the SDK builds.
 */
public final class EventKeys {

    /**
     * Constants with the PROPERTY_ prefix name the ad and advertiser properties of an event.
     */
    public static final String PROPERTY_AD_ID = "adId";
    /**
     * Same value as JsonKeys.AD_TYPE, so either constant addresses the same key.
     */
    public static final String PROPERTY_AD_TYPE = "adType";
    public static final String PROPERTY_APP_ID = "appId";
    /**
     * "timestamp" is a different key from TIMESTAMP ("ts") below; the two are not interchangeable.
     */
    public static final String PROPERTY_TIMESTAMP = "timestamp";
    public static final String PROPERTY_ELAPSED_TIME = "elapsedTime";
    public static final String PROPERTY_DISPLAY_REPORTED = "displayReported";
    public static final String PROPERTY_ADVERTISER_HOST = "advertiserHost";
    public static final String PROPERTY_ADVERTISER_ID = "advertiserId";
    /**
     * Same value as JsonKeys.ADVERTISER_ID_TYPE.
     */
    public static final String PROPERTY_ADVERTISER_ID_TYPE = "advertiserIdType";
    public static final String PROPERTY_DESTINATION_URL = "destinationUrl";
    public static final String PROPERTY_BUNDLE_ID = "bundleId";
    public static final String PROPERTY_RELIANCE_FLAG = "relianceFlag";
    /**
     * OTHER_PROPERTY_ constants have their own values, such as "otherAdvertiserId", so they never
     * collide with the PROPERTY_ keys they mirror.
     */
    public static final String OTHER_PROPERTY_ADVERTISER_ID = "otherAdvertiserId";
    public static final String OTHER_PROPERTY_CACHE = "otherCache";
    public static final String OTHER_PROPERTY_NAME = "otherName";
    public static final String KEY_TIME = "time";
    /**
     * EventTracker2.dispatch writes the event name into the hub extras under this key.
     */
    public static final String KEY_NAME = "name";
    public static final String KEY_EVENT_NAME = "eventName";
    /**
     * EventTracker2.buildEvent writes the label under this key.
     */
    public static final String KEY_LABEL = "label";
    public static final String KEY_FORWARDED = "forwarded";
    public static final String KEY_IGNORED = "ignored";
    /**
     * Numbered slot keys: KEY_ONE to KEY_NINE map to "key1" through "key9".
     */
    public static final String KEY_ONE = "key1";
    public static final String KEY_TWO = "key2";
    public static final String KEY_THREE = "key3";
    public static final String KEY_FOUR = "key4";
    public static final String KEY_FIVE = "key5";
    public static final String KEY_SIX = "key6";
    public static final String KEY_SEVEN = "key7";
    public static final String KEY_EIGHT = "key8";
    public static final String KEY_NINE = "key9";
    public static final String HUB_DATA_FIELD = "hubData";
    public static final String HUB_INFO_FIELD = "hubInfo";
    public static final String HOST_NAME = "hostName";
    /**
     * Short "ts" key, distinct from PROPERTY_TIMESTAMP.
     */
    public static final String TIMESTAMP = "ts";
    public static final String WINDOW_ATTACHED = "windowAttached";
    public static final String EXCLUDED_KEY = "excluded";
    public static final String CLICK_URL = "clickUrl";
    public static final String CLICK_SOURCE = "clickSource";
    public static final String ORIGINAL_URL = "originalUrl";
    public static final String REDIRECTED = "redirected";
    public static final String PAGE_URL = "pageUrl";
    public static final String EVENT_TYPE = "eventType";
    public static final String PAGE_FINISHED = "pageFinished";
    public static final String CLIENT_EVENT = "clientEvent";
    public static final String DATA = "data";
    public static final String ARG_PREFIX = "arg";
    /**
     * Lower-case constant names, but their values are plain keys like the rest.
     */
    public static final String connectorVersion = "connectorVersion";
    public static final String sdkVersion = "sdkVersion";

    private EventKeys() {
    }
}
