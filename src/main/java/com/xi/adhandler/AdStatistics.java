/*
 * Reports ad events as HTTP requests on a shared four-thread scheduled pool, so callers never wait
 * on the network. Request, impression and click events build a stats URL from the event name, app
 * and library details and a network label; impressions also send an analytics URL when the config
 * enables it. sendIngaEvent posts a JSON body to a caller-supplied URL through the same pool.
 * Failures while scheduling or fetching are logged and not rethrown.
 */
package com.xi.adhandler;

import com.xi.ad.utils.AdUtils;
import com.xi.adhandler.obj.AdAdapterWrapper;
import com.xi.adhandler.obj.AdConfigExtra;
import com.xi.adhandler.obj.AdNetworkSettings;
import com.xi.adhandler.util.XILog;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

final class AdStatistics {

    private static final String TAG = "AdStatistics";

    private static final String REQUEST = "request";
    private static final String IMPRESSION = "impression";
    private static final String CLICK = "click";
    private static final String STATS_URL = "http://stats.example/sdk/%s/?platform=%s&app=%s&version=%s&lib=%s&network=%s";

    private static final String ANALYTICS_URL = "https://analytics.example/utmapi/?platform=%s&app=%s&version=%s&lib=%s&hid=%s&network=%s&Type=%s";

    /**
     * Shared by every event; tasks are scheduled with zero delay, so it serves as a plain
     * four-thread pool.
     */
    private static ScheduledExecutorService sStatsScheduler = Executors.newScheduledThreadPool(4);

    /**
     * Analytics URLs carry the device id and the escaped network type, while stats URLs carry the
     * event name and a network label.
     */
    private static String getUrl(final AdNetworkSettings networkSettings, final String eventName, boolean isAnalytics) {

        String url = null;
        String network = networkSettings.getName();

        if (isAnalytics) {
            url = String.format(ANALYTICS_URL, AdHandler.getPlatform(), AdHandler.getAppShortName(), AdHandler.getAppVersion(),
                    AdHandler.getVersion(), AdHandler.getDeviceId(), network, networkSettings.escNetworkTypeString);
        } else {
            // Non-banner types get the escaped type string appended to the name after an
            // underscore; banners keep the bare name.
            if (networkSettings.id != 107) {
                if (network != null && networkSettings.networkType != AdAdapterWrapper.AD_NETWORK_BANNER) {
                    network += "_" + networkSettings.escNetworkTypeString;
                }
            } else {
                // Networks with id 107 are reported under their ximadNetId, and a null or empty id
                // gives the label Error.
                if (networkSettings.ximadNetId != null && networkSettings.ximadNetId.length() != 0) {
                    network = networkSettings.ximadNetId;
                } else {
                    network = "Error";
                    XILog.d(TAG, "Error" + " network in Ximad adapter: No Network Id");
                }
            }
            url = String.format(STATS_URL, eventName, AdHandler.getPlatform(), AdHandler.getAppShortName(), AdHandler.getAppVersion(),
                    AdHandler.getVersion(), network);
        }

        return url;
    }

    /**
     * Internal methods (for usage across Ad package only!)
     */

    public static void sendRequestEvent(final AdNetworkSettings networkSettings) {
        if (networkSettings.id != 107) { // No Requests for Ximad
            sendEvent(networkSettings, REQUEST, false);
        }
    }

    public static void sendImpressionEvent(final AdNetworkSettings networkSettings) {
        // Only the stats impression is skipped for id 107; the analytics impression is still sent
        // for every network when sendAnalytics is on.
        if (networkSettings.id != 107) { // No impressions for Ximad
            sendEvent(networkSettings, IMPRESSION, false);
        }

        final AdConfigExtra configExtra = AdHandler.getConfigExtra();
        if (configExtra != null && configExtra.sendAnalytics) {
            sendEvent(networkSettings, IMPRESSION, true);
        }
    }

    public static void sendClickEvent(final AdNetworkSettings networkSettings) {
        sendEvent(networkSettings, CLICK, false);
    }

    /**
     * Null settings send nothing; any exception from building the URL or scheduling is caught and
     * logged, so reporting cannot break the caller.
     */
    private static void sendEvent(final AdNetworkSettings networkSettings, final String eventName, boolean isAnalytics) {
        try {
            if (networkSettings != null) {
                XILog.v(TAG, "Send " + (isAnalytics ? "Analytics " : "") + eventName.toUpperCase() + " Event for " + networkSettings);

                sStatsScheduler.schedule(new HttpRequestRunnable(getUrl(networkSettings, eventName, isAnalytics)), 0, TimeUnit.MILLISECONDS);
            }
        } catch (Exception e) {
            XILog.e(TAG, "sendEvent Exception " + e);
        }
    }

    /**
     * Posts JSON data to the given URL
     *
     * @param statsUrl
     * @param postData
     */
    public static void sendIngaEvent(final String statsUrl, final String postData) {

        try {
            // A null body sends nothing.
            if (postData != null) {
                sStatsScheduler.schedule(new HttpRequestRunnable(statsUrl, postData, "application/json"), 0, TimeUnit.MILLISECONDS);
            }
        } catch (Exception e) {
            XILog.e(TAG, "sendIngaEvent Exception " + e);
        }
    }

    /**
     * Performs one fetch on a pool thread; a Content-Type header is added only when there is a
     * body to post.
     */
    private static class HttpRequestRunnable implements Runnable {

        private final String mUrl;
        private final String mPostData;
        private final String mContentType;

        public HttpRequestRunnable(final String url) {
            mUrl = url;
            mPostData = null;
            mContentType = null;
        }

        public HttpRequestRunnable(final String url, final String postData, final String contentType) {
            mUrl = url;
            mPostData = postData;
            mContentType = contentType;
        }

        @Override
        public void run() {

            HashMap<String, String> reqHeaders = null;
            try {
                if (mPostData != null) {
                    reqHeaders = new HashMap<String, String>();
                    reqHeaders.put("Content-Type", mContentType);
                }
                AdUtils.fetchHttpUrl(mUrl, null, true, mPostData, reqHeaders);
            } catch (Exception e) {
                XILog.w(TAG, "HttpRequestRunnable Exception " + e);
            }
        }
    }
}
