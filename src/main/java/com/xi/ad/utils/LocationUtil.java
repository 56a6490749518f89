/*
 * Remembers the application context from init and, when asked, picks the most recent last known
 * fix among the enabled providers; it never requests a fresh location.
 */
package com.xi.ad.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

public final class LocationUtil {
    private static Context sContext;

    private LocationUtil() {
    }

    public static void init(Context context) {
        // Keeps the application context, not the one passed in, so an Activity given here is not
        // held.
        sContext = context.getApplicationContext();
    }

    /**
     * The newest last known location of the enabled providers, or null without a location permission.
     */
    public static Location getCurrentLocation() {
        // Before init, or without either location permission, returns null without touching
        // LocationManager.
        if (sContext == null
                || (sContext.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && sContext.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            return null;
        }
        LocationManager manager = (LocationManager) sContext.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            // The fix with the later time wins; on a tie the fix found first is kept.
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }
}
