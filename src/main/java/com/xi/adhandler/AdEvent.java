package com.xi.adhandler;

import android.util.SparseArray;

/**
 * Ad Event IDs handled in AdHandler Library.
 * <ul>
 *     <li><b>Event Type</b> — the last digit of the event ID
 *        <ul>
 *           <li><b>Loaded</b> — 0</li>
 *           <li><b>Failed</b> — 1</li>
 *           <li><b>Clicked</b> — 2</li>
 *           <li><b>Closed</b> — 3</li>
 *           <li><b>Shown</b> — 4</li>
 *           <li><b>Requested</b> — 5</li>
 *           <li><b>Rewarded</b> — 6</li>
 *        </ul>
 *     </li>
 *     <li><b>Ad Type</b> — the event ID divided by 10
 *        <ul>
 *            <li><b>Banner</b> — 1</li>
 *            <li><b>Interstitial</b> — 2</li>
 *            <li><b>More Apps</b> — 3</li>
 *            <li><b>Rewarded</b> — 4</li>
 *            <li><b>Offer Wall</b> — 5</li>
 *        </ul>
 *     </li>
 * </ul>
 */
public final class AdEvent {
    // AdState Event Actions
    // n0 - Loaded / Completed
    // n1 - Failed
    // n2 - Clicked
    // n3 - Closed
    // n4 - Shown
    // n5 - Requested (for ads)
    // n6 - Rewarded (RV Networks)
    public static final int CONFIG_LOADED = 9;

    /**
     * Each ID is ad type × 10 + event type; for example, REWARDED_AD_CLOSED 43 is rewarded (4) and
     * closed (3). New IDs must keep this layout, because getEvtType() and getNetType() decode it
     * arithmetically.
     */
    public static final int BANNER_AD_LOADED    = 10;
    public static final int BANNER_AD_FAILED    = 11;
    public static final int BANNER_AD_CLICKED   = 12;
    public static final int BANNER_AD_CLOSED    = 13;
    public static final int BANNER_AD_SHOWN     = 14;
    public static final int BANNER_AD_REQUEST   = 15;

    public static final int INTER_AD_LOADED     = 20;
    public static final int INTER_AD_FAILED     = 21;
    public static final int INTER_AD_CLICKED    = 22;
    public static final int INTER_AD_CLOSED     = 23;
    public static final int INTER_AD_SHOWN      = 24;
    public static final int INTER_AD_REQUEST    = 25;

    public static final int MORE_APPS_LOADED    = 30;
    public static final int MORE_APPS_FAILED    = 31;
    public static final int MORE_APPS_CLICKED   = 32;
    public static final int MORE_APPS_CLOSED    = 33;
    public static final int MORE_APPS_SHOWN     = 34;
    public static final int MORE_APPS_REQUEST   = 35;

    public static final int REWARDED_AD_LOADED    = 40;
    public static final int REWARDED_AD_FAILED    = 41;
    public static final int REWARDED_AD_CLICKED   = 42;
    public static final int REWARDED_AD_CLOSED    = 43;
    public static final int REWARDED_AD_SHOWN     = 44;
    public static final int REWARDED_AD_REQUEST   = 45;
    /**
     * This is the only event with type 6; AD_REWARDED is derived from it.
     */
    public static final int REWARDED_AD_COMPLETE  = 46;

    // Offer Wall
    public static final int OFFER_WALL_LOADED    = 50;
    public static final int OFFER_WALL_FAILED    = 51;
    public static final int OFFER_WALL_CLICKED   = 52;
    public static final int OFFER_WALL_CLOSED    = 53;
    public static final int OFFER_WALL_SHOWN     = 54;
    public static final int OFFER_WALL_REQUEST   = 55;

    // Event Types
    public static final int AD_LOADED      = getEvtType(BANNER_AD_LOADED);
    /**
     * These are derived from banner IDs, so they are just the units digits 0 to 6. AD_REWARDED is
     * 46 % 10 = 6.
     */
    public static final int AD_FAILED      = getEvtType(BANNER_AD_FAILED);
    public static final int AD_CLICKED     = getEvtType(BANNER_AD_CLICKED);
    public static final int AD_CLOSED      = getEvtType(BANNER_AD_CLOSED);
    public static final int AD_SHOWN       = getEvtType(BANNER_AD_SHOWN);
    public static final int AD_REQUEST     = getEvtType(BANNER_AD_REQUEST);
    public static final int AD_REWARDED    = getEvtType(REWARDED_AD_COMPLETE);

    // Ad Types
    public static final int AD_BANNER      = getNetType(BANNER_AD_LOADED);
    /**
     * The values are 1, 2, 4 and 5. More Apps (3) has no constant here and no entry in sNetTypes.
     */
    public static final int AD_INTER       = getNetType(INTER_AD_LOADED);
    public static final int AD_RV          = getNetType(REWARDED_AD_LOADED);
    public static final int AD_OFFER       = getNetType(OFFER_WALL_LOADED);

    /** map to store String Ad Event Name vs int Event Value */
    private static SparseArray<String> sEventNames = new SparseArray<String>();

    /** map to store String Ad Event Name vs int Event Type */
    private static SparseArray<String> sEvtTypes = new SparseArray<String>();
    /** map to store String Ad Network Name vs int Network Type */
    private static SparseArray<String> sNetTypes = new SparseArray<String>();

    static {
        // This block must stay below the three SparseArray declarations, because static
        // initializers run in textual order and the maps would otherwise still be null. The maps
        // are only written here, so they are read-only after class initialization. CONFIG_LOADED 9
        // decodes to ad type 0 and event type 9, neither of which has a name, so only
        // getEventName() resolves it.
        sEventNames.put(CONFIG_LOADED,          "CONFIG_LOADED");

        sEventNames.put(BANNER_AD_LOADED,       "BANNER_AD_LOADED");
        sEventNames.put(BANNER_AD_FAILED,       "BANNER_AD_FAILED");
        sEventNames.put(BANNER_AD_CLICKED,      "BANNER_AD_CLICKED");
        sEventNames.put(BANNER_AD_CLOSED,       "BANNER_AD_CLOSED");
        sEventNames.put(BANNER_AD_SHOWN,        "BANNER_AD_SHOWN");
        sEventNames.put(BANNER_AD_REQUEST,      "BANNER_AD_REQUEST");

        sEventNames.put(INTER_AD_LOADED,        "INTER_AD_LOADED");
        sEventNames.put(INTER_AD_FAILED,        "INTER_AD_FAILED");
        sEventNames.put(INTER_AD_SHOWN,         "INTER_AD_SHOWN");
        sEventNames.put(INTER_AD_CLICKED,       "INTER_AD_CLICKED");
        sEventNames.put(INTER_AD_CLOSED,        "INTER_AD_CLOSED");
        sEventNames.put(INTER_AD_REQUEST,       "INTER_AD_REQUEST");

        sEventNames.put(MORE_APPS_LOADED,       "MORE_APPS_LOADED");
        sEventNames.put(MORE_APPS_FAILED,       "MORE_APPS_FAILED");
        sEventNames.put(MORE_APPS_SHOWN,        "MORE_APPS_SHOWN");
        sEventNames.put(MORE_APPS_CLICKED,      "MORE_APPS_CLICKED");
        sEventNames.put(MORE_APPS_CLOSED,       "MORE_APPS_CLOSED");
        sEventNames.put(MORE_APPS_REQUEST,      "MORE_APPS_REQUEST");

        sEventNames.put(REWARDED_AD_LOADED,     "REWARDED_AD_LOADED");
        sEventNames.put(REWARDED_AD_FAILED,     "REWARDED_AD_FAILED");
        sEventNames.put(REWARDED_AD_SHOWN,      "REWARDED_AD_SHOWN");
        sEventNames.put(REWARDED_AD_CLICKED,    "REWARDED_AD_CLICKED");
        sEventNames.put(REWARDED_AD_CLOSED,     "REWARDED_AD_CLOSED");
        sEventNames.put(REWARDED_AD_COMPLETE,   "REWARDED_AD_COMPLETE");
        sEventNames.put(REWARDED_AD_REQUEST,    "REWARDED_AD_REQUEST");

        sEventNames.put(OFFER_WALL_LOADED,      "OFFER_WALL_LOADED");
        sEventNames.put(OFFER_WALL_FAILED,      "OFFER_WALL_FAILED");
        sEventNames.put(OFFER_WALL_SHOWN,       "OFFER_WALL_SHOWN");
        sEventNames.put(OFFER_WALL_CLICKED,     "OFFER_WALL_CLICKED");
        sEventNames.put(OFFER_WALL_CLOSED,      "OFFER_WALL_CLOSED");
        sEventNames.put(OFFER_WALL_REQUEST,     "OFFER_WALL_REQUEST");

        sEvtTypes.put(AD_LOADED,        "ad_load");
        sEvtTypes.put(AD_FAILED,        "ad_fail");
        sEvtTypes.put(AD_CLICKED,       "ad_click");
        sEvtTypes.put(AD_CLOSED,        "ad_close");
        sEvtTypes.put(AD_SHOWN,         "ad_impression");
        sEvtTypes.put(AD_REQUEST,       "ad_request");
        sEvtTypes.put(AD_REWARDED,      "ad_rewarded");

        sNetTypes.put(AD_BANNER,    "banner");
        sNetTypes.put(AD_INTER,     "interstitial");
        sNetTypes.put(AD_RV,        "rewarded");
        sNetTypes.put(AD_OFFER,     "offerwall");
    }

    /**
     * Gets the name of a known eventID in AdEvent class
     * @param eventId eventID to be looked up
     * @return String name of the AdEvent value, or null if the eventId is not known
     */
    public static String getEventName(int eventId) {
        // SparseArray returns null for an unknown ID.
        return sEventNames.get(eventId);
    }

    /**
     * Gets the Event Type for a given AdEvent ID
     * @param eventId an AdEvent ID integer
     * @return AdEvent Type integer (ranges from 0 to 9 only)
     */
    public static int getEvtType(int eventId) {
        // Java's % keeps the sign, so the 0 to 9 range holds only for non-negative IDs; for
        // example, 46 gives 6.
        return eventId % 10;
    }

    /**
     * Gets the Network Type for a given AdEvent ID
     * @param eventId an AdEvent ID integer
     * @return AdEvent Network Type integer
     */
    public static int getNetType(int eventId) {
        // Integer division drops the units digit: 46 / 10 = 4.
        return (eventId/10);
    }

    /**
     * Method to easily get ad EvtType string from evt AdEvent ID
     * @param eventId AdEvent ID integer input
     * @return String representation of ad event type
     */
    public static String getEvtTypeStr(int eventId) {
        // This returns null for event types with no name, such as 9 from CONFIG_LOADED or 7 to 9
        // from any other ID.
        return sEvtTypes.get(getEvtType(eventId));
    }

    /**
     * Method to easily get ad NetType string from evt AdEvent ID
     * @param eventId AdEvent ID integer input
     * @return String representation of ad network type
     */
    public static String getNetTypeStr(int eventId) {
        // This returns null for ad types 0, 3 and anything from 6 upward; for example,
        // MORE_APPS_CLICKED 32 gives 3, which has no name.
        return sNetTypes.get(getNetType(eventId));
    }
}
