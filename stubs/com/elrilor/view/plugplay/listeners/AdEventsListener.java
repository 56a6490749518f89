// Stand-in for the OpenX ad SDK's AdEventsListener (an ad service, not rebuilt): the events an AdView reports.
package com.elrilor.view.plugplay.listeners;

import com.elrilor.view.plugplay.errors.AdException;
import com.elrilor.view.plugplay.models.AdDetails;
import com.elrilor.view.plugplay.views.AdView;

public interface AdEventsListener {
    void adDidLoad(AdView adView, AdDetails adDetails);

    void adDidFailToLoad(AdView adView, AdException e);

    void adDidDisplay(AdView adView);

    void adDidComplete(AdView adView);

    void adWasClicked(AdView adView);

    void adClickThroughDidClose(AdView adView);

    void adInterstitialDidClose(AdView adView);

    void adDidExpand(AdView adView);

    void adDidCollapse(AdView adView);
}
