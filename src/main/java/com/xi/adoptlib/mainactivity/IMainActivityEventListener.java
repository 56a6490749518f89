/*
 * Lifecycle callbacks forwarded by MainActivityWrapper, each given the activity as an Object after
 * the activity's super call has run.
 */
package com.xi.adoptlib.mainactivity;

import android.content.Intent;
import android.os.Bundle;

public interface IMainActivityEventListener {
    void OnCreate(Object o, Bundle savedInstanceState);
    void OnStart(Object o);
    void OnRestart(Object o);
    void OnResume(Object o);
    void OnPause(Object o);
    void OnStop(Object o);
    void OnDestroy(Object o);
    void OnActivityResult(Object o, int requestCode, int resultCode, Intent data);
}
