/*
 * Counts ad events per network in memory while collection is both enabled and started, and logs
 * the totals on demand. Counts live in a sparse map from event id to a sparse map of network id to
 * count. add increments one cell, clear empties everything, and print walks the map through
 * include and exclude filters. start, stop, add, clear and the three-argument print are
 * synchronized on the class.
 */
package com.xi.adhandler;

import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.xi.adhandler.obj.AdSdkRegistry;
import com.xi.adhandler.util.XILog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * <p>
 * This class is designed to track and collect events for Ads
 */
public class AdStatsCollector {

    private static final String TAG = "AdStatsCollector";

    /**
     * Maps event id to per-network counts; each inner array is created on the first event with
     * that id.
     */
    private static SparseArray<SparseIntArray> sStats = new SparseArray<SparseIntArray>();
    private static boolean sEnabled = false;
    private static boolean sStarted = false;

    private static String sStartTime = null;
    private static String sStopTime = null;

    private static String getTimeString() {
        return (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date());
    }

    public static void enable(boolean on) {
        XILog.v(TAG, "Enabling AdStatsCollector");
        sEnabled = on;
    }

    /**
     * Requires enable(true) first; a second start while running only logs and keeps the first
     * start time.
     */
    public static synchronized void start() {
        if (!sEnabled || sStarted) {
            XILog.w(TAG, sEnabled ? "AdStatsCollector is already started at: " + sStartTime : "AdStatsCollector is not enabled");
        } else {
            sStarted = true;
            sStartTime = getTimeString();
            XILog.v(TAG, "Starting AdStatsCollector at: " + sStartTime);
        }
    }

    /**
     * Stopping keeps the collected counts; only clear removes them.
     */
    public static synchronized void stop() {
        if (!sEnabled || !sStarted) {
            XILog.w(TAG, sEnabled ? "AdStatsCollector is not started" : "AdStatsCollector is not enabled");
        } else {
            sStarted = false;
            sStopTime = getTimeString();
            XILog.v(TAG, "Stopping AdStatsCollector at: " + sStopTime);
        }
    }

    /**
     * Events are dropped silently unless collection is enabled and started; e.g. two calls with
     * the same event and network leave that cell at 2.
     */
    protected static synchronized void add(int eventId, int networkId) {

        if (sEnabled && sStarted) {
            SparseIntArray netList = sStats.get(eventId);
            Integer netCounter = 0;
            if (netList == null) {
                netList = new SparseIntArray();
                sStats.put(eventId, netList);
            } else {
                netCounter = netList.get(networkId);
                // a missing key gives 0
            }
            netList.put(networkId, netCounter + 1);
        }
    }

    public static synchronized void clear() {
        XILog.v(TAG, "Clearing Ad Stats");
        sStats.clear();
    }

    public static void print(List<Integer> include, boolean wildcard) {
        print(include, null, wildcard);
    }

    public static void print() {
        // Wildcard matching means any event whose type is request, loaded, shown or clicked is
        // printed.
        print(Arrays.asList(AdEvent.AD_REQUEST, AdEvent.AD_LOADED, AdEvent.AD_SHOWN, AdEvent.AD_CLICKED), null, true);
    }

    protected static SparseBooleanArray getFilter(List<Integer> evtList) {
        SparseBooleanArray filter = null;
        // A null list gives a null filter, which checkEvent treats as no restriction.
        if (evtList != null) {
            filter = new SparseBooleanArray();
            for (Integer event : evtList) {
                filter.put(event, true);
            }
        }
        return filter;
    }

    /**
     * With wildcard set, the event is matched by its type. A null include accepts all events, and
     * exclude wins over include.
     */
    protected static boolean checkEvent(int evtId, SparseBooleanArray inc, SparseBooleanArray exc, boolean wildcard) {
        if (wildcard) { // if this is a wildcard event - replace it
            evtId = AdEvent.getEvtType(evtId);
        }

        return (inc == null || inc.get(evtId)) && (exc == null || !exc.get(evtId));
    }

    /**
     * For each stored event that passes the filters, logs one line of per-network counts and their
     * total. The heading shows the last start and stop times, which stay null until set.
     */
    public static synchronized void print(List<Integer> include, List<Integer> exclude, boolean wildcard) {
        XILog.i(TAG, "Ad Stats from [" + sStartTime + "] till [" + sStopTime + "]");
        final int statSize = sStats.size();
        if (statSize > 0) {

            final SparseBooleanArray inc = getFilter(include);
            final SparseBooleanArray exc = getFilter(exclude);

            for (int evtIdx = 0; evtIdx < statSize; evtIdx++) {
                int eventId = sStats.keyAt(evtIdx);

                if (checkEvent(eventId, inc, exc, wildcard)) {
                    XILog.i(TAG, "  Event " + AdEvent.getEventName(eventId));
                    SparseIntArray netList = sStats.valueAt(evtIdx);
                    int ttl = 0;
                    StringBuilder sb = new StringBuilder("   ");
                    for (int netIdx = 0; netIdx < netList.size(); netIdx++) {
                        Integer netCnt = netList.valueAt(netIdx);
                        sb.append(" ").append(AdSdkRegistry.getNetworkName(netList.keyAt(netIdx))).append(": ").append(netCnt);
                        // E.g. counts of 3 and 2 for two networks print both and a total of 5.
                        ttl += netCnt;
                    }

                    XILog.i(TAG, sb.toString());
                    XILog.i(TAG, "    Total: " + ttl);
                }
            }

        } else {
            XILog.w(TAG, "No Ad Stats Collected");
        }
    }
}
