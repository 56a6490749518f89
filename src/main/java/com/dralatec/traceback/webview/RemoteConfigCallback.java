package com.dralatec.traceback.webview;

import com.dralatec.traceback.LogUtils;

import org.json.JSONObject;

/**
 * Internal callback for handling remote configuration response.
 * Parses the response, persists the configuration, and schedules the next refresh.
 */
final class RemoteConfigCallback implements UploadCallback {
    final RemoteConfig owner;
    private static int counterA = 0;
    private static int counterB = 1;

    RemoteConfigCallback(RemoteConfig request) {
        this.owner = request;
    }

    /**
     * Handles successful configuration response.
     * Parses JSON, persists configuration, and schedules next refresh.
     * @param response The remote config response
     */
    @Override
    public final void onResponse(Response response) {
        counterA = (counterB + 81) % 128;
        boolean n = counterA % 2 != 0;
        boolean rejected = false;
        try {
            int httpResponseCode = response.getStatus().getCode();
            String message = response.getStatus().getMessage();

            switch (httpResponseCode < 200 ? 0 : 1) {
                case 0:
                    this.onError(response, message);
                    rejected = true;
                    break;
                default:
                    if (httpResponseCode > 299) {
                        this.onError(response, message);
                        rejected = true;
                    } else {
                        JSONObject payload = response.toJson();
                        LogUtils.LogDebug(decryptString2("", "", "", 1925219524, '\u2873').intern(),
                                decryptString2("", "", "", 1724179776, '\uDD9F').intern(), payload);
                        this.owner.store.putWithTimestamp(decryptString2("", "", "", 581053641, '\uAA5F').intern(), payload.toString());
                        this.owner.setPayload(payload);
                    }
                    break;
            }
        } catch (Exception e) {
            TraceLogger.logError(decryptString2("", "", "", 1925219524, '\u2873').intern(), decryptString2("", "", "", 0, '\u632E').intern(), e, false);
            this.owner.notifyObservers();
            this.scheduleRetry(this.owner.getRefreshInterval());
            return;
        }
        // a rejected status was already handled by onError
        if (rejected) {
            counterB = (counterA + 83) % 128;
            if (counterB % 2 == 0) {
                int length = ((Object[]) null).length;
            }
            return;
        }
        counterA = (counterB + 69) % 128;
        this.owner.notifyObservers();
        this.scheduleRetry(this.owner.getRefreshInterval());
    }

    /**
     * Handles error responses from configuration fetch.
     * Logs the error and schedules a retry unless the status is 403.
     * @param response The error response
     * @param errorMsg The error message
     */
    @Override
    public final void onError(Response response, String errorMsg) {
        counterB = (counterA + 33) % 128;
        boolean n = counterB % 2 == 0;
        int code = -1;
        switch (n ? 97 : 47) {
            case 47:
            default:
                switch (response != null ? 13 : 70) {
                    case 13:
                        code = response.getStatus().getCode();
                        break;
                    case 70:
                        break;
                }
                break;
            case 97:
                int length = ((Object[]) null).length;
                switch (response != null ? 1 : 0) {
                    case 1:
                        code = response.getStatus().getCode();
                        break;
                }
                break;
        }
        String error = new StringBuilder().append(decryptString2("", "", "", 0, '\u0000').intern()).append(code).toString();
        LogUtils.LogError(decryptString2("", "", "", 1925219524, '\u2873').intern(), error);

        // no retry on 403
        if (code != 403) {
            this.scheduleRetry(this.owner.getTimeout());
        }
        counterA = (counterB + 51) % 128;
        boolean b2 = counterA % 2 != 0;
    }

    /**
     * Schedules a retry of the configuration fetch.
     * @param delay Delay in milliseconds before retrying
     */
    private void scheduleRetry(final int delay) {
        synchronized (this.owner) {
            if (this.owner.mainHandler != null) {
                this.owner.mainHandler.postDelayed(new RetryFetchTask(this), (long) delay);
            }
        }
    }

    private static String decryptString2(String key, String counter, String input, int shift, char mask) {
        char[] chars = input != null ? input.toCharArray() : null;
        char[] chars2;
        switch (counter != null ? 0 : 1) {
            case 0:
                counterB = (counterA + 65) % 128;
                boolean b = counterB % 2 == 0;
                chars2 = counter.toCharArray();
                break;
            default:
                chars2 = null;
                break;
        }
        char[] chars3;
        if (key != null) {
            chars3 = key.toCharArray();
            counterB = (counterA + 57) % 128;
            boolean b2 = counterB % 2 == 0;
        } else {
            chars3 = null;
        }
        char[] array = chars3.clone();
        char[] array2 = chars2.clone();
        array[0] = (char) (array[0] ^ mask);
        array2[2] = (char) (array2[2] + shift);
        int length = chars.length;
        char[] array3 = new char[length];
        int n2 = 0;
        while (true) {
            switch (n2 < length ? 1 : 0) {
                case 0:
                    return new String(array3);
                default:
                    counterA = (counterB + 55) % 128;
                    boolean b3 = counterA % 2 != 0;
                    Mixer.mix(array, array2, n2);
                    array3[n2] = (char) (chars[n2] ^ array[(n2 + 3) % 4] ^ RemoteConfigCallback.seedKey2);
                    ++n2;
                    break;
            }
        }
    }

    private static long seedKey2 = 6928100037564254178L;
}
