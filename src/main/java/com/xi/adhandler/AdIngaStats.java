/*
 * Collects ad events into one JSON batch and posts that batch to a stats URL once the send
 * interval has passed. All state is static. init must succeed before add records anything, and add
 * is synchronized on the class. add opens a batch lazily through createJson and tags each event
 * with a per-network request id from getReqId and an MD5 signature. It then calls send when the
 * batch is older than the interval. send hands the serialized JSON to AdStatistics.sendIngaEvent
 * and drops the batch, so the next add starts a fresh one.
 */
package com.xi.adhandler;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.xi.ad.utils.AdUtils;
import com.xi.adhandler.obj.AdSdkRegistry;
import com.xi.adhandler.util.XILog;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdIngaStats
{
    private static final String TAG = "AdIngaStats";

    /**
     * Keyed by the network type from AdEvent.getNetType; each AD_REQUEST of that type replaces the
     * stored id.
     */
    private static SparseArray<String> sReqIds = new SparseArray<String>(); // Last request id per network type

    private static boolean  sEnabled   = false;
    private static boolean  sInitialized = false;

    private static String sStatsUrl = "https://inga-api-test.example/collect/ad_module";
    private static String sAppId = null;
    private static String sAppsFlyerId = null;
    private static String sDeviceId = null;
    private static String sPlatform = null;
    private static String sVersion = null;
    private static String sUserId = null;
    private static String sSecretKey = null;
    /**
     * Used until init replaces it with sendIntervalSecs * 1000, so 30 seconds becomes 30000 ms.
     */
    private static long sSendIntervalMs = 60*1000;
    private static int sIsTest = 0;

    /**
     * Null means no batch is open. sStatsEvents is the same array object stored under "events", so
     * appending to it grows the batch in place.
     */
    private static JSONObject sStatsJson = null;
    /**
     * Start time of the open batch; add compares event times against it plus sSendIntervalMs.
     */
    private static long sStatsJsonTimeStamp = 0;
    private static JSONArray sStatsEvents = null;

    private static SparseBooleanArray sIncludeEvents = null;

    /**
     * Grows by the character length of the JSON string on each send, inside the logging branch of
     * send.
     */
    private static long sTotalBytesSent = 0;
    private static long sStartTimestamp = 0;

    /**
     * Returns false and sets sInitialized false when any string is null or the interval is zero;
     * the earlier field values stay as they were. On success it also re-enables collection,
     * overriding an earlier enable(false).
     */
    public static boolean init(
            String url, String appId, String appsFlyerId, String deviceId, String platform, String version,
            String userId, String secretKey, int sendIntervalSecs, int isTest)
    {
        boolean result = true;

        // The secret key is masked as *** when present.
        XILog.d(TAG, "Init InGA stats with" +
                "\n\turl: " + url +
                "\n\tappId: " + appId +
                "\n\tappsFlyerId: " + appsFlyerId +
                "\n\tdeviceId: " + deviceId +
                "\n\tplatform: " + platform +
                "\n\tversion: " + version +
                "\n\tuserId: " + userId +
                "\n\tsecretKey: " + (secretKey != null ? "***" : null) +
                "\n\tsendIntervalSec: " + sendIntervalSecs +
                "\n\tisTest: " + isTest);

        if (null == url || null == appId || null == appsFlyerId || null == deviceId || null == platform ||
                null == version || null == userId || null == secretKey || 0 == sendIntervalSecs)
        {
            sInitialized = false;
            XILog.w(TAG, "Invalid arguments passed to AdIngaStats.init()");
            result = false;
        }
        else
        {
            sStatsUrl = url;
            sAppId = appId;
            sAppsFlyerId = appsFlyerId;
            sDeviceId = deviceId;
            sPlatform = platform;
            sVersion = version;
            sUserId = userId;
            sSecretKey = secretKey;
            sSendIntervalMs = sendIntervalSecs * 1000;
            sIsTest = isTest;

            sInitialized = true;
            sEnabled   = true;

            sTotalBytesSent = 0;
            sStartTimestamp = System.currentTimeMillis();

            // Only these seven event types pass eventEnabled; add drops every other event before
            // any JSON work.
            final List<Integer> includeEventTypes = Arrays.asList(
                    AdEvent.AD_REQUEST, AdEvent.AD_LOADED, AdEvent.AD_SHOWN, AdEvent.AD_CLICKED, AdEvent.AD_CLOSED,
                    AdEvent.AD_FAILED, AdEvent.AD_REWARDED);
            sIncludeEvents = AdStatsCollector.getFilter(includeEventTypes);
        }

        return result;
    }

    public static void enable(boolean on)
    {
        sEnabled = on;
    }

    /**
     * Opens a batch only when none is open. If building it throws, the batch is reset to null and
     * false is returned, so add records nothing.
     */
    private static boolean createJson()
    {
        boolean result = true;
        if (null == sStatsJson)
        {
            // Create a new json object
            sStatsJsonTimeStamp = System.currentTimeMillis();
            XILog.d(TAG, "Creating new InGA stats JSON, timestamp: " + sStatsJsonTimeStamp);
            sStatsJson = new JSONObject();
            try
            {
                sStatsEvents = new JSONArray();
                sStatsJson
                        .put("is_test", sIsTest)
                        .put("app_id", sAppId)
                        .put("appsflyer_id", sAppsFlyerId)
                        .put("device_id", sDeviceId)
                        .put("platform", sPlatform)
                        .put("version", sVersion)
                        .put("user_id", sUserId)
                        .put("events", sStatsEvents);
            }
            catch (Exception e)
            {
                XILog.w(TAG, "Failed to create InGA stats JSON: " + e);
                sStatsJson = null;
                result = false;
            }
        }

        return result;
    }

    /**
     * An AD_REQUEST creates a new UUID and stores it for its network type, and later events of
     * that type reuse it. For example, a request yields id A, and the following loaded and clicked
     * events also carry A until the next request yields B. A network type of zero or less, or no
     * request seen yet for that type, gives null, and add then drops the event.
     */
    private static String getReqId(int event)
    {
        // Use the same reqId for all events, from each network
        String reqId = null;
        int netType = AdEvent.getNetType(event);
        int evtType = AdEvent.getEvtType(event);

        if (netType > 0)
        {
            if (evtType == AdEvent.AD_REQUEST)
            {
                reqId = UUID.randomUUID().toString();
                sReqIds.put(netType, reqId);
            }
            else
            {
                reqId = sReqIds.get(netType);
            }
        }

        return reqId;
    }

    /**
     * Returns true only when the batch has events and the post call did not throw. An empty batch
     * stays open, but its timestamp is reset so the next interval counts from now.
     */
    private static boolean send()
    {
        boolean result = false;
        
        if (null != sStatsJson)
        {
            // Log json size
            if (XILog.enabled())
            {
                int jsonSize = sStatsJson.toString().length();
                // Integer division, so a JSON under 1024 characters logs as 0 KB.
                XILog.d(TAG, "Sending stats to InGA, number of events: " + sStatsEvents.length() + " JSON size: " + jsonSize/1024 + " KB");
                sTotalBytesSent += sStatsJson.toString().length();
            }

            // Send JSON only if there are some valid events to send
            if (sStatsEvents.length() > 0)
            {
                try
                {
                    sStatsJson.put("send_time", System.currentTimeMillis());

                    // Print json with indent width=2 for readability
                    if (XILog.enabled())
                    {
                        XILog.d(TAG, "Sending stats to InGA, json:\n" + sStatsJson.toString(2));
                    }

                    AdStatistics.sendIngaEvent(sStatsUrl, sStatsJson.toString());
                    result = true;
                    // Dropping the reference makes the next createJson build a new object, a new
                    // events array and a new timestamp.
                    sStatsJson = null;  // Ready to create new JSON
                }
                catch (Exception e)
                {
                    XILog.w(TAG, "Failed to set InGA stats JSON send_time: " + e);
                    // The events of a batch that failed here are discarded, not retried.
                    sStatsJson = null;  // Ready to create new JSON
                }
            }
            else
            {
                // If there are no Ad events before the timeout - update the json timestamp
                XILog.w(TAG, "No events to send to InGA - resetting timestamp");
                sStatsJsonTimeStamp = System.currentTimeMillis();
            }
        }
        else
        {
            XILog.w(TAG, "InGA stats JSON is not yet created");
        }

        return result;
    }

    private static boolean eventEnabled(int event)
    {
        // Delegates to AdStatsCollector.checkEvent with the include filter built in init.
        return AdStatsCollector.checkEvent(event, sIncludeEvents, null, true);
    }

    /**
     * Returns true once the event is appended, even when the following send fails. Sends happen
     * only from here, so a batch that is past due stays unsent until another accepted event
     * arrives.
     */
    public static synchronized boolean add(int event, int networkId)
    {
        // sInitialized is checked first, so eventEnabled never runs with the filter still unset.
        if (!sInitialized || !sEnabled || !eventEnabled(event)) return false;

        boolean result = false;
        if (createJson())
        {
            String reqId = getReqId(event);
            if (null != reqId)
            {
                try
                {
                    long evtTime = System.currentTimeMillis();
                    String evtTypeStr = AdEvent.getEvtTypeStr(event);
                    String evtId = UUID.randomUUID().toString();
                    String networkName = AdSdkRegistry.getNetworkName(networkId);
                    String adType = AdEvent.getNetTypeStr(event);
                    // The secret key goes into the hashed string but never into the JSON. The
                    // event id and time in the hash are the same values stored in the event.
                    String strToMd5 = sAppId + sPlatform + sVersion + sAppsFlyerId + sDeviceId +
                            evtId + evtTypeStr + evtTime + sSecretKey;
                    String sig = AdUtils.md5(strToMd5);

                    XILog.d(TAG, "Adding InGA event: [" + networkName + " " + adType + " " + evtTypeStr + "]");
                    sStatsEvents.put(new JSONObject()
                            .put("event_time", evtTime)
                            .put("event_type", evtTypeStr)
                            .put("signature", sig)
                            .put("request_id", reqId)
                            .put("event_id", evtId)
                            .put("network_name", networkName)
                            .put("ad_type", adType));
                    // Strictly greater than. With a batch opened at t=0 and a 60000 ms interval,
                    // an event at 60000 waits, while one at 60001 triggers a send that includes
                    // that event.
                    if (evtTime > sStatsJsonTimeStamp + sSendIntervalMs)
                    {
                        if (!send())
                        {
                            XILog.w(TAG, "Failed to send InGA stats");
                        }
                    }
                    result = true;
                }
                catch (Exception e)
                {
                    XILog.w(TAG, "Failed to put stats to InGA stats JSON: " + e);
                }
            }
            else
            {
                XILog.w(TAG, "Failed to get request id for " + AdEvent.getNetTypeStr(event) + " " + AdEvent.getEvtTypeStr(event));
            }
        }
        else
        {
            XILog.w(TAG, "Failed create InGA stats JSON");
        }

        return result;
    }

    public static void printStats()
    {
        // Seconds since init. Hours wrap modulo 24, so 25 hours elapsed prints as 01:00:00.
        long timeElapsed = (System.currentTimeMillis() - sStartTimestamp) / 1000;
        long sec = timeElapsed % 60;
        long min = (timeElapsed / 60) % 60;
        long hr  = (timeElapsed / 3600) % 24;
        XILog.w(TAG, "Time Elapsed: " + String.format("%02d:%02d:%02d", hr, min, sec) +
                " Total Data Sent: " + sTotalBytesSent / 1024 + " KB");
    }
}
