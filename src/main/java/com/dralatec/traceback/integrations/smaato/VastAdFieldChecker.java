/*
 * Accepts a reflected field when its declared type is InterstitialAdListener or a subtype and its
 * current value is a VASTAdListener. As a result, findVastAdListener only returns values that can
 * be cast to VASTAdListener.
 */
package com.dralatec.traceback.integrations.smaato;

import com.smaato.soma.interstitial.InterstitialAdListener;
import com.smaato.soma.video.VASTAdListener;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;

final class VastAdFieldChecker implements ObjectFieldChecker {
    private SmaatoVideoIntegration outer;

    VastAdFieldChecker(SmaatoVideoIntegration outer){
        this.outer = outer;
    }

    @Override
    public final boolean check(ObjectField field) {
        return InterstitialAdListener.class.isAssignableFrom(field.getField().getType())
                && field.getValue() instanceof VASTAdListener;
    }
}
