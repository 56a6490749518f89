// Stand-in for the Tenjin attribution SDK's entry class (an attribution service, not rebuilt): the fields that
// are read by reflection, none of them set, since no attribution is made.
package com.tenjin.android;

import android.os.AsyncTask;

import java.util.Map;

public class TenjinSDK {
    private static TenjinSDK instance;

    private Callback callback;
    private Map<String, Long> timestamps;
    private Map<String, String> parameters;
    private AsyncTask task;
    private String apiKey;
}
