/*
 * Receives each activity lifecycle step with the activity concerned, plus two app-level calls for
 * going to the background and returning to the foreground.
 */
package com.dralatec.traceback.webview;

import android.app.Activity;
import android.os.Bundle;

public interface ActivityLifecycleListener {

    void onActivityCreated(Activity activity, Bundle savedInstanceState);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivityDestroyed(Activity activity);

    void onActivitySaveInstanceState(Activity activity, Bundle outState);

    void onAppSentToBackground(Activity activity);

    void onAppReturnedToForeground(Activity activity);
}
