/*
 * Runs one request on an AsyncTask background thread. If the loader's receiver is not registered,
 * the task stores the callback and provider in a DispatchListener on that receiver and returns.
 * Otherwise it calls the provider, logs the response body, and posts a LoadResultRunnable, or a
 * ResultErrorRunnable for a null response, to the UI thread. Exceptions from the provider are
 * reported to the callback directly from the background thread.
 */
package com.dralatec.traceback.webview;

import android.os.AsyncTask;

import com.dralatec.traceback.LogUtils;

final class LoadTask extends AsyncTask<Object, Object, Object> {
	
    private static int flowState = 0;

    private static int flowCounter = 1;

    /**
     * XORed into every output char of decode after the key-stream char.
     */
    private static char cipherKey = '\u6624';


    final DataLoader loader;
    
    LoadTask(DataLoader loader) {
        this.loader = loader;
    }

    @Override
    protected final Object doInBackground(Object... aobj) {
        // Arguments are positional: index 0 is the callback and index 1 the provider, the order
        // DataLoader.dispatch passes them to executeTask.
        UploadCallback dataLoaderCallback = (UploadCallback) aobj[0];
        DataLoader.Provider dataLoaderProvider = (DataLoader.Provider) aobj[1];
        if (!loader.cache.isRegistered()) {
            loader.cache.addListener(new DispatchListener(this, dataLoaderCallback,
                    dataLoaderProvider));
        } else {
            try {
                Response response = dataLoaderProvider.provide();
                // A null response goes to ResultErrorRunnable, which reports status -1.
                if (response != null) {
                    String body = HttpUploader.bodyOf(response);
                    LogUtils.LogDebug(
                            DataLoader.TAG,
                            (new StringBuilder()).append(decode("", '\0', 0, "\0\0\0\0",
                                    "").intern()).append(body).toString());
                    MainThread2.runOnUiThread(new LoadResultRunnable(this, dataLoaderCallback, response));
                    int i = flowCounter + 25;
                    flowState = i % 128;
                } else {
                    MainThread2.runOnUiThread(new ResultErrorRunnable(this, response, dataLoaderCallback));
                    int i = flowCounter + 3;
                    flowState = i % 128;
                }
            } catch (Exception e) {
                // Unlike the other outcomes, this onError runs on the background thread, with a
                // null response and the exception's localized message appended.
                dataLoaderCallback.onError(null, (new StringBuilder()).append(decode("", '\u59b7', 0,
                        "\0\0\0\0", "").intern()).append(e.getLocalizedMessage()).toString());
                return null;
            }
        }
        return null;
    }

    /**
     * Copies key and state, XORs key[0] with seed and adds offset to state[2]; then, for each
     * index, Mixer.mix updates both arrays and the input char is XORed with key[(index + 3) % 4]
     * and cipherKey.
     */
    private static String decode(String input, char seed, int offset, String state,
            String key) {
        int i2 = flowCounter + 73;
        flowState = i2 % 128;

        char[] keyChars;
        if (key != null) {
            int i3 = flowState + 13;
            flowCounter = i3 % 128;
            keyChars = key.toCharArray();
        } else {
            keyChars = null;
        }
        char[] stateChars = state != null ? state.toCharArray() : null;
        char[] inputChars;
        if (input != null) {
            int i3 = flowState + 123;
            flowCounter = i3 % 128;
            if (i3 % 2 != 0) {
                inputChars = input.toCharArray();
            } else {
                inputChars = input.toCharArray();
                ((Object) null).hashCode();
            }
        } else {
            inputChars = null;
        }
        // The clones leave the caller's key and state arrays unchanged while Mixer.mix rewrites
        // the copies.
        char[] mixedKey = (char[]) keyChars.clone();
        char[] mixedState = (char[]) stateChars.clone();
        mixedKey[0] = (char) (mixedKey[0] ^ seed);
        mixedState[2] = (char) (mixedState[2] + (char) offset);
        int length = inputChars.length;

        char[] output = new char[length];
        int i3 = flowState + 39;
        flowCounter = i3 % 128;
        for (int index = 0; index < length; index++) {
            int i4 = flowState + 79;
            flowCounter = i4 % 128;
            Mixer.mix(mixedKey, mixedState, index);
            // (index + 3) % 4 cycles through key slots 3, 0, 1 and 2 for indexes 0, 1, 2 and 3.
            output[index] = (char) (int) ((long) (inputChars[index] ^ mixedKey[(index + 3) % 4]) ^ cipherKey);
        }

        return new String(output);
    }

}
