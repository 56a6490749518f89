/*
 * Implements every lifecycle call as a no-op, so a subclass overrides only the steps it needs and
 * inherits empty handling for the rest, including the background and foreground calls.
 */
package com.dralatec.traceback.webview;

import android.app.Activity;
import android.os.Bundle;

/**
 * An {@link ActivityLifecycleListener} for those who only need some of its calls.
 */
public abstract class AppStateListener implements ActivityLifecycleListener {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    /**
     * Does nothing by default; a subclass that follows app visibility overrides this together with
     * onAppReturnedToForeground.
     */
    @Override
    public void onAppSentToBackground(Activity activity) {
    }

    @Override
    public void onAppReturnedToForeground(Activity activity) {
    }
}
