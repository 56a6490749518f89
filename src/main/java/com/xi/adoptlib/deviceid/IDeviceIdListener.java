/*
 * Callback that DeviceIdHandler.GetAId calls with the fetched or cached id.
 */
package com.xi.adoptlib.deviceid;

public interface IDeviceIdListener {
    void OnDeviceIdReceived(String deviceId);
}
