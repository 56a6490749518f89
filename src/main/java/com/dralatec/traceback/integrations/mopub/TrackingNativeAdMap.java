package com.dralatec.traceback.integrations.mopub;

import android.view.View;

import com.mopub.nativeads.NativeAd;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * <p>A simple map overriding the put method to ensure new ads are both tracked and returned
 * back to MoPub.</p>
 */

final class TrackingNativeAdMap extends WeakHashMap {

    /**
     * Keeps track of the installer, then copies the given map into this one through
     * {@link #put}. Aside from that, behaves identical to a {@link WeakHashMap}.
     * The installer that keeps track of which integration is in charge of callbacks.
     * The map this new hash map must copy.
     */

    TrackingNativeAdMap(final NativeAdMapInstaller installer, final Map map) {
        this.installer = installer;
        putAll(map);
    }

    /**
     * Adds a view and an ad to this map.
     * @param key The key to be added.
     * @param value The value to be added.
     * @return The ad previously mapped to the view, or null.
     */

    @Override
    @SuppressWarnings("unchecked")
    public Object put(final Object key, final Object value) {
        final View nativeAdView = (View) key;
        final NativeAd nativeAd = (NativeAd) value;
        installer.integration.onCallbackReceived(new NativeAdLoadedRunnable(this, nativeAd));
        return super.put(nativeAdView, nativeAd);
    }

    /**
     * The installer that created this object, and which should be notified whenever
     * a new ad gets loaded.
     */

    final NativeAdMapInstaller installer;
}
