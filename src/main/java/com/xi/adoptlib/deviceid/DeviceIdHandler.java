/*
 * Fetches an id through XIDevice.getGoogleAID, caches the first id received and hands it to the
 * listener, answering later calls from the cache without a request. A failed request retries
 * itself until ATTEMPTS requests in all have been made.
 */
package com.xi.adoptlib.deviceid;

import android.content.Context;

import com.xi.adhandler.util.XIDevice;

public class DeviceIdHandler {

    private static final int ATTEMPTS = 10;

    private final Context _context;

    private String _receivedId;
    private int _attemptsLeft;

    public DeviceIdHandler(Context context) {
        _context = context;
        _attemptsLeft = ATTEMPTS;
    }



    public void GetAId(final IDeviceIdListener listener) {
        if (_receivedId != null) {
            listener.OnDeviceIdReceived(_receivedId);
        } else {
            // The count drops before each request: starting at 10, the tenth request leaves 0, so
            // its failure ends the retries and the listener is never called.
            _attemptsLeft--;
            XIDevice.getGoogleAID(this._context, new XIDevice.AIDGetter() {
                public void onGetAID(String aid) {
                    DeviceIdHandler.this._receivedId = aid;
                    listener.OnDeviceIdReceived(aid);
                }

                public void onGetAIDFailed(Exception e) {
                    if (DeviceIdHandler.this._attemptsLeft > 0)
                        DeviceIdHandler.this.GetAId(listener);
                }
            });
        }
    }
}
