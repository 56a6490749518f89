/*
 * Each dispatch, when tracking is on, passes the event through AsyncEventSender, saves the
 * resulting report as a Record, and then checks whether an upload is due. An upload starts only
 * when none is running and at least a batch's worth of records is stored. It loads that many
 * records, wraps them via postArray, and posts the batch to the configured path. Records are
 * removed only on a 2xx status; otherwise they stay for a later try. The uploading flag, guarded
 * by the instance lock, allows one upload at a time and is cleared on both error and response.
 */
package com.dralatec.traceback.webview;

import android.content.Context;

import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * The event sink: builds each report, keeps it in the record store, and uploads the stored reports in batches,
 * deleting those that the server took.
 */
public final class EventTracker2 {

    private static final String TAG = "EventTracker2";

    private final AsyncEventSender sender;
    private final RecordStore records;
    private final DataLoader loader;
    private final StringTable2 baseUrl;
    private final RemoteConfig config;
    private boolean uploading;

    public EventTracker2(Context context, SessionStore sessionStore, DataLoader loader, StringTable2 baseUrl, RemoteConfig config) {
        this.sender = new AsyncEventSender(context, sessionStore, 0);
        this.records = new RecordStore(TAG, TAG, new KeevaStore(context, TAG, TAG));
        this.loader = loader;
        this.baseUrl = baseUrl;
        this.config = config;
    }

    /**
     * Fields are put after the copy, so they override the same keys in extra; extra {"label":"x"}
     * with label "y" yields "y". On a JSONException the error is logged and the partly filled
     * event is still returned.
     */
    public static JSONObject buildEvent(String category, String action, String label, String value, JSONObject extra) {
        JSONObject event = JsonUtils.copyJson(extra, false);
        try {
            event.put("category", category);
            event.put("action", action);
            event.put(EventKeys.KEY_LABEL, label);
            event.put("value", value);
        } catch (JSONException e) {
            LogUtils.LogError(TAG, "buildEvent", e);
        }
        return event;
    }

    /**
     * Same as dispatch with no hub data.
     */
    public void sendEvent(String name, JSONObject data) {
        dispatch(name, data, null);
    }

    /**
     * @param hubData data for the hub, sent beside the event under its own keys; may be null
     */
    public void dispatch(String name, JSONObject data, JSONObject hubData) {
        // With tracking off the event is dropped, not stored, so it is never uploaded later
        // either.
        if (!config.isTrackingEnabled()) {
            return;
        }
        JSONObject extra = JsonUtils.copyJson(hubData, false);
        try {
            // Overrides any "name" key that hubData carried.
            extra.put(EventKeys.KEY_NAME, name);
        } catch (JSONException e) {
            LogUtils.LogError(TAG, "dispatch", e);
        }
        sender.postEvent(name, data, extra, true, new AsyncEventSender.EventCallback() {
            @Override
            public void onEvent(JSONObject report) {
                // The upload check runs only after the save completes, so the new record is
                // already counted.
                records.saveRecord(new Record(report), new SafeRunnable() {
                    @Override
                    public void safeRun() {
                        uploadIfDue();
                    }
                });
            }
        });
    }

    /**
     * Synchronized so that testing and setting uploading is atomic; two saves finishing together
     * can't both start a batch of the same records.
     */
    synchronized void uploadIfDue() {
        // Read from a fresh snapshot at each check. With a batch size of 10, nine stored records
        // do nothing, and the tenth save starts an upload of ten.
        final int batchSize = config.buildSnapshot().getBatchSize();
        // No check runs when an upload finishes, so records left over wait until the next save
        // triggers one.
        if (uploading || records.count() < batchSize) {
            return;
        }
        uploading = true;
        records.loadRecords(batchSize, new RecordStore.RecordCallback() {
            @Override
            public void onLoaded(final List<Record> loaded) {
                JSONArray events = new JSONArray();
                for (Record record : loaded) {
                    events.put(record.getData());
                }
                sender.postArray(events, false, new AsyncEventSender.EventCallback() {
                    @Override
                    public void onEvent(JSONObject batch) {
                        upload(batch, loaded);
                    }
                });
            }
        });
    }

    private void upload(JSONObject batch, final List<Record> sent) {
        // The URL is rebuilt for every upload from the base and the current config path.
        String url = baseUrl.combine(config.getAdSettings(false).getPath());
        loader.load(url, batch, new UploadCallback() {
            @Override
            public void onError(Response response, String message) {
                // On error the batch's records stay stored and the flag is cleared, so a later
                // check can send them again.
                LogUtils.LogError(TAG, "upload failed: " + message);
                uploadDone();
            }

            @Override
            public void onResponse(Response response) throws UnsupportedEncodingException {
                int code = response.getStatus().getCode();
                // Only 2xx counts as taken: 204 removes every record of the batch, while 304 or
                // 500 keeps them all.
                if (code >= 200 && code < 300) {
                    for (Record record : sent) {
                        records.removeRecord(record);
                    }
                }
                uploadDone();
            }
        });
    }

    /**
     * Synchronized to pair with uploadIfDue's lock, so the cleared flag is seen by the next check.
     */
    private synchronized void uploadDone() {
        uploading = false;
    }
}
