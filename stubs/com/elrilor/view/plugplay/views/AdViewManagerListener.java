// Stand-in for the OpenX ad SDK's AdViewManagerListener (an ad service, not rebuilt): what the manager tells an AdView.
package com.elrilor.view.plugplay.views;

import com.elrilor.view.plugplay.errors.AdException;
import com.elrilor.view.plugplay.loading.OxTransaction;
import com.elrilor.view.plugplay.models.AbstractCreative;

/**
 * The AdViewManager stub calls only seven of these twelve methods, never expand, collapse or
 * replacement.
 */
public interface AdViewManagerListener {
    void adLoaded(OxTransaction transaction);

    void creativeReadyForImmediateDisplay(AbstractCreative creative);

    void failedToLoad(AdException error);

    void removeCreativeFromDisplay(AbstractCreative creative);

    void adCompleted();

    void creativeWasClicked(AbstractCreative creative, String url);

    void creativeInterstitialDidClose(AbstractCreative creative);

    void creativeClickthroughDidClose(AbstractCreative creative);

    void creativeDidExpand(AbstractCreative creative);

    void creativeDidCollapse(AbstractCreative creative);

    void replaceWithCreative(AbstractCreative creative);

    boolean isCurrentlyDisplayingACreative();
}
