/*
 * Broadcast receiver that MopubRewardedIntegration registers with the local broadcast manager
 * while a rewarded video or rewarded MRAID activity is shown; each intent it gets makes the owner
 * report the video as completed.
 */
package com.dralatec.traceback.integrations.mopub;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dralatec.traceback.CallbackSafeRunnable;

final class RewardedVideoReceiver extends BroadcastReceiver {

    final MopubRewardedIntegration owner;

    RewardedVideoReceiver(MopubRewardedIntegration owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final RewardedVideoReceiver self = this;
        // The intent is not inspected, and onAdClosed unregisters this receiver, so reports stop
        // once the ad closes.
        owner.onCallbackReceived(new CallbackSafeRunnable() {
            @Override
            public void safeRun() {
                self.owner.sendVideoCompleted();
            }
        });
    }
}
