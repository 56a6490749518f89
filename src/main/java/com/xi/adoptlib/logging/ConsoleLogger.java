/*
 * Writes messages to logcat under the shared TAG, choosing info, warning or error level by
 * MessageType. Output is on by default until SetEnabled(false) is called.
 */
package com.xi.adoptlib.logging;

import android.util.Log;

import com.xi.adoptlib.consts.MessageType;

import static com.xi.adoptlib.consts.AdOptConsts.TAG;

public class ConsoleLogger implements ILogger {

    private boolean _isLogEnabled = true;

    @Override
    public void LogMessage(String message, int messageType) {
        if(_isLogEnabled) {
            switch (messageType){
                case MessageType.I:
                    Log.i(TAG, message);
                    break;
                case MessageType.W:
                    Log.w(TAG, message);
                    break;
                default:
                    Log.e(TAG, message);
                    break;
            }
        }
    }

    @Override
    public void SetEnabled(boolean isEnabled) {
        _isLogEnabled = isEnabled;
    }
}
