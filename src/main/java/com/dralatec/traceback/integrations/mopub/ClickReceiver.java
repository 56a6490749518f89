/*
 * Receives the local broadcast registered by registerClickReceiver and passes a ClickCallback to
 * the handler's onCallbackReceived; ClickCallback reads this handler field.
 */
package com.dralatec.traceback.integrations.mopub;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ClickReceiver extends BroadcastReceiver {

    final AbstractMopubHandler handler;

    ClickReceiver(AbstractMopubHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        handler.onCallbackReceived(new ClickCallback(this));
    }
}
