/*
 * Queues HTTP requests, either a JSON POST to a URL or a GET by key, and runs each one later on a
 * background task by wrapping the network call in a Provider. load and loadByKey log an error and
 * return for an empty url or key, and otherwise pass a callback and provider to dispatch. dispatch
 * drops the request once the started flag is set; otherwise it hands both to a new LoadTask. The
 * NetworkReceiver built from the application context is shared with LoadTask and DispatchListener,
 * which use it to hold requests back until it is registered.
 */
package com.dralatec.traceback.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;

import com.dralatec.traceback.LogUtils;

import org.json.JSONObject;

public final class DataLoader {

    /**
     * Static counter set on most calls to (other counter + constant) % 128, so it stays within
     * 0..127; together with flowCounter its parity picks which branch a method takes.
     */
    static int flowState;

    static int flowCounter;

    /**
     * Character table that decode copies a slice from, at the offset and length given in its
     * lengths argument.
     */
    private static char[] encodedChars;

    /**
     * Log tag for every error logged here; LoadTask also logs its debug and error text under it.
     */
    static String TAG;

    /**
     * Set by start(); once true, dispatch logs an error and drops each request instead of running
     * it.
     */
    private boolean started = false;

    Context appContext;

    /**
     * Shared with LoadTask, which checks isRegistered on it, and with DispatchListener, which
     * removes itself from its listeners.
     */
    NetworkReceiver cache;

    static {
        flowState = 0;
        flowCounter = 1;
        encodedChars = new char[] {};
        TAG = decode(true, new int[] {}, "").intern();
        int i = flowCounter + 45;
        flowState = i % 128;
    }

    public DataLoader(Context context) {

        // Keeping the application context means the loader holds no reference to the caller's own
        // context.
        appContext = context.getApplicationContext();
        cache = new NetworkReceiver(context.getApplicationContext());
    }

    /**
     * Returns the shared receiver; the counter parity only decides which branch reads the field.
     */
    public final NetworkReceiver getCache() {

        int i = flowState + 73;
        flowCounter = i % 128;

        NetworkReceiver tmp;
        if (0 == i % 2) {

            tmp = cache;
            int i1 = 16 / 0;
        } else {
            tmp = cache;
        }

        return tmp;
    }

    /**
     * Unregisters the receiver and sets started in both parity branches, so every later call to
     * dispatch is rejected.
     */
    public final void start() {
        int i = flowCounter + 57;
        flowState = i % 128;

        if (i % 2 != 0) {
            cache.unregister();
            started = true;
        } else {

            cache.unregister();
            started = true;
        }
        int i1 = flowState + 41;
        flowCounter = i1 % 128;
    }

    /**
     * An empty or null url (TextUtils.isEmpty is true for both) is logged and returns without
     * calling uploadCallback; otherwise json and url are captured in a Provider, so
     * HttpUploader.post runs only when LoadTask calls provide().
     */
    @TargetApi(3)
    public final void load(final String url, final JSONObject json, UploadCallback uploadCallback) {
        int i = flowCounter + 63;
        flowState = i % 128;

        if (i % 2 != 0) {
            boolean empty = TextUtils.isEmpty(url);
            ((Object) null).hashCode();
            if (empty) {
                LogUtils.LogError(TAG, decode(true, new int[] {}, "").intern());
                return;
            }
        } else if (TextUtils.isEmpty(url)) {
            LogUtils.LogError(TAG, decode(true, new int[] {}, "").intern());
            return;
        }

        dispatch(uploadCallback, new Provider() {
            @Override
            public final Response provide() {

                return HttpUploader.post(json, url);
            }
        });
        int i1 = flowState + 89;
        flowCounter = i1 % 128;
    }

    @TargetApi(3)
    /**
     * Loads a resource by its key.
     * @param key the key of the resource.
     * @param uploadCallback callback to be called when done loading.
     */
    public final void loadByKey(final String key, UploadCallback uploadCallback) {

        int i1 = flowState + 113;
        flowCounter = i1 % 128;

        boolean empty;
        if (i1 % 2 == 0) {
            empty = TextUtils.isEmpty(key);
            int length = ((Object[]) null).length;
        } else {
            empty = TextUtils.isEmpty(key);
        }

        // An empty or null key returns here after logging, so uploadCallback is never called for
        // it.
        if (empty) {
            LogUtils.LogError(TAG, decode(true, new int[] {}, "").intern());
            int i2 = flowCounter + 111;
            flowState = i2 % 128;
            return;
        }
        // The GET is deferred in the same way as the POST in load, inside a Provider that LoadTask
        // runs.
        dispatch(uploadCallback, new Provider() {

            @Override
            public final Response provide() {

                return HttpUploader.get(key);
            }
        });
    }

    /**
     * DispatchListener also calls this when a held-back request resumes, so the started check
     * applies to those requests too.
     */
    final void dispatch(UploadCallback dataLoaderCallback, Provider provider) {
        int i = flowState + 125;
        flowCounter = i % 128;

        boolean alreadyStarted;
        if (0 == i % 2) {
            alreadyStarted = started;
            int i1 = 87 / 0;
        } else {
            alreadyStarted = started;
        }

        // Once start() has been called, no further requests are dispatched.
        if (alreadyStarted) {
            LogUtils.LogError(TAG, decode(false, new int[] {}, "").intern());
            int i1 = flowState + 13;
            flowCounter = i1 % 128;
            if (0 == i1 % 2) {
                int i2 = 65 / 0;
            }
            return;
        }

        // A new LoadTask is made for each request, because an AsyncTask instance can be executed
        // only once; callback first, provider second is the order doInBackground reads its
        // arguments in.
        TraceUtils.executeTask(new LoadTask(this), dataLoaderCallback, provider);
    }

    /**
     * Decodes a string from the shared character table.
     */
    private static String decode(boolean reverse, int[] lengths, String originalString) {
        try {
            int i = 0;
            int i1 = flowState + 121;
            flowCounter = i1 % 128;

            // When a string is given, its bytes act as one flag per position in the next loop.
            byte[] bits = originalString != null ? originalString.getBytes("") : null;
            // lengths holds four values in order: table offset, result length, an amount
            // subtracted from each char, and a rotation count.
            int offset = lengths[0];
            int originalLength = lengths[1];
            int leftShift = lengths[2];
            int rightShift = lengths[3];
            char[] originalArray = new char[originalLength];

            System.arraycopy(encodedChars, offset, originalArray, 0, originalLength);

            char[] tmp5;
            if (bits != null) {
                tmp5 = new char[originalLength];
                char tmp1 = '\0';
                // Each char is twice the table char, plus one when the flag byte is 1, minus the
                // previous output char; for example, table char 5 with flag 1 and previous 3 gives
                // 2*5+1-3 = 8.
                for (int j = 0; j < originalLength; j++) {
                    if (bits[j] == 1) {
                        tmp5[j] = (char) (((originalArray[j] << 1) + 1) - tmp1);
                    } else {
                        tmp5[j] = (char) ((originalArray[j] << 1) - tmp1);
                    }
                    tmp1 = tmp5[j];
                }
            } else {
                tmp5 = originalArray;
            }

            // Rotates left by rightShift places: with length 5 and rightShift 2, abcde becomes
            // cdeab.
            if (rightShift > 0) {
                int i6 = flowCounter + 111;
                flowState = i6 % 128;
                char[] tmp2 = new char[originalLength];
                System.arraycopy(tmp5, 0, tmp2, 0, originalLength);

                System.arraycopy(tmp2, 0, tmp5, originalLength - rightShift, rightShift);

                System.arraycopy(tmp2, rightShift, tmp5, 0, originalLength - rightShift);
            }

            if (reverse) {
                char[] tmp3 = new char[originalLength];

                for (int j = 0; j < originalLength; j++) {
                    tmp3[j] = tmp5[(originalLength - j) - 1];
                }
                tmp5 = tmp3;
            }

            // Subtracts lengths[2] from every char, using i, which starts at 0 from the top of the
            // method.
            if (leftShift > 0) {
                int i6 = flowState + 21;
                flowCounter = i6 % 128;
                for (; i < originalLength; i++) {
                    tmp5[i] -= lengths[2];
                }
            }

            return new String(tmp5);
        } catch (Throwable thrown) {
            // rethrow lets checked exceptions, such as UnsupportedEncodingException from getBytes,
            // leave without a throws clause.
            throw DataLoader.<RuntimeException>rethrow(thrown);
        }
    }

    /**
     * The cast to T is erased, so the original Throwable is thrown unchanged; the RuntimeException
     * return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * LoadTask calls provide() on its background thread, and it treats a null Response as an
     * error.
     */
    static interface Provider {
        public abstract Response provide();
    }
}
