/*
 * Extends the Unity player activity so that each lifecycle callback first runs the base
 * implementation and logs, then is passed to every listener in a static list. Listeners register
 * through the static addListener and removeListener, so the list is not tied to any one activity
 * instance. onCreate also calls AppUtils.showRate and initializes Sentry error reporting before it
 * notifies listeners.
 */
package com.xi.adoptlib.mainactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.adx.custom.utils.AppUtils;
import com.unity3d.player.UnityPlayerActivity;
import com.xi.adoptlib.consts.AdOptConsts;

import io.sentry.Sentry;
import io.sentry.android.AndroidSentryClientFactory;

import java.util.ArrayList;
import java.util.List;

// forwards the activity lifecycle events to the registered listeners
public class MainActivityWrapper extends UnityPlayerActivity {

    /**
     * Static and shared by every instance, so listeners stay registered across activity recreation
     * until removed; registration order is notification order.
     */
    private static List<IMainActivityEventListener> _listeners = new ArrayList<>();

    /**
     * Duplicates, judged by equals, are skipped, so a listener gets each event once. A listener
     * added after onCreate has run misses OnCreate.
     */
    public static void addListener(IMainActivityEventListener eventListener) {
        logMessage("[MainActivityWrapper]: addListener " + eventListener);
        if(!_listeners.contains(eventListener))
            _listeners.add(eventListener);
    }

    /**
     * Removing a listener that is not registered only logs; remove(Object) drops the first equal
     * entry.
     */
    public static void removeListener(IMainActivityEventListener eventListener) {
        logMessage("[MainActivityWrapper]: removeListener " + eventListener);
        if(_listeners.contains(eventListener))
            _listeners.remove(eventListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.showRate(this);
        logMessage("[MainActivityWrapper]: onCreate savedInstanceState: " + savedInstanceState);
        InitSentry();

        // A listener must not add or remove listeners from inside a callback, since changing the
        // ArrayList during this for-each can throw ConcurrentModificationException.
        for (IMainActivityEventListener listrner: _listeners)
            listrner.OnCreate(this, savedInstanceState);
    }

    /**
     * Passes the application context, which outlives this activity, to the client factory; this
     * runs on every onCreate, so a recreated activity initializes Sentry again.
     */
    void InitSentry() {
        Context ctx = getApplicationContext();
        Sentry.init(AdOptConsts.SENTRY_DSN,  new AndroidSentryClientFactory(ctx));
    }


    @Override
    protected void onStart() {
        super.onStart();
        logMessage("[MainActivityWrapper]: onStart");

        for (IMainActivityEventListener listrner: _listeners)
            listrner.OnStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        logMessage("[MainActivityWrapper]: onRestart");

        for (IMainActivityEventListener listrner: _listeners)
            listrner.OnRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        logMessage("[MainActivityWrapper]: onResume");

        for (IMainActivityEventListener listrner: _listeners)
            listrner.OnResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        logMessage("[MainActivityWrapper]: onPause");

        for (IMainActivityEventListener listrner: _listeners)
            listrner.OnPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        logMessage("[MainActivityWrapper]: onStop");

        for (IMainActivityEventListener listrner: _listeners)
            listrner.OnStop(this);
    }

    @Override
    protected void onDestroy() {
        // Here too super runs first, so OnDestroy listeners receive an activity that has already
        // been destroyed.
        super.onDestroy();
        logMessage("[MainActivityWrapper]: onDestroy");

        for (IMainActivityEventListener listrner: _listeners)
            listrner.OnDestroy(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        logMessage("[MainActivityWrapper]: onActivityResult requestCode: " + requestCode + ", resultCode: " + resultCode + ", data: " + data);

        for (IMainActivityEventListener listrner: _listeners)
            listrner.OnActivityResult(this, requestCode, resultCode, data);

    }
    /**
     * Always logs at info level under TAG, whatever ConsoleLogger's enabled flag is set to.
     */
    private static void logMessage(String message) {
        Log.i(AdOptConsts.TAG, message);
    }
}
