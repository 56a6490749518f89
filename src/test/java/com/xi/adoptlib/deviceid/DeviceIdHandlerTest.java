/*
 * Checks that DeviceIdHandler's GetAId hands its callback the advertising id. A second call must
 * give the same id even after the Play services identifier preferences are cleared, so that answer
 * comes from the handler's own cache.
 */
package com.xi.adoptlib.deviceid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdHandlerTest {

    @Test
    public void answersFromTheAdvertisingIdThenFromItsCache() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DeviceIdHandler handler = new DeviceIdHandler(context);
        // Room for both answers; ids::add serves as the callback.
        BlockingQueue<String> ids = new ArrayBlockingQueue<>(2);

        handler.GetAId(ids::add);
        // The first answer may come on another thread, so poll waits up to ten seconds; it gives
        // null on timeout, which fails the check.
        String id = ids.poll(10, TimeUnit.SECONDS);
        assertNotNull(id);
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(context).getId(), id);

        context.getSharedPreferences("com.google.android.gms.ads.identifier", Context.MODE_PRIVATE).edit().clear()
                .commit();
        handler.GetAId(ids::add);
        // poll() without a timeout does not wait, so the cached id must already be delivered when
        // GetAId returns.
        assertEquals(id, ids.poll());
    }
}
