/*
 * Device helpers that read screen size, the Google Play services version and the advertising ID
 * through an Activity or Context. isTablet computes one tablet decision from getScreenSize and
 * caches it. getPlayServicesVersion only logs what it finds by reflection. getGoogleAID looks up
 * the advertising ID on a new thread and reports back through the AIDGetter callbacks.
 */
package com.xi.adhandler.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.lang.reflect.Field;

public class XIDevice {
    private static final String TAG = "Device";
    /**
     * Once set, isTablet returns the first answer for every later call, whatever Activity is
     * passed.
     */
    private static boolean sIsTabletSet = false;
    private static boolean sIsTablet = false;

    public static boolean isTablet(Activity activity) {
        if (!sIsTabletSet) {
            Point size = getScreenSize(activity);
            float density = activity.getResources().getDisplayMetrics().density;
            // Converts the shorter side from pixels to density-independent units. Example:
            // 1200x1920 px at density 2.0 gives 600, below 728, so not a tablet; 1600x2560 at
            // density 2.0 gives 800, a tablet.
            int minDimension = (int) (Math.min(size.x, size.y) / density);
            sIsTablet = minDimension >= 728;
            sIsTabletSet = true;
        }
        return sIsTablet;
    }

    /**
     * Returns nothing and only logs. The resource id is fetched reflectively from the R$integer
     * class, then resolved against the Activity's resources.
     */
    public static void getPlayServicesVersion(Activity activity) {
        // Now try to determine the Google Play Services Version
        try {
            Class extraClass = null;
            // Class.forName throws ClassNotFoundException rather than returning null when the
            // class is absent, and that path ends in the catch below.
            if (Class.forName("com.google.android.gms.R$integer") != null) {
                extraClass = Class.forName("com.google.android.gms.R$integer");
            }

            int playServicesVersionNumber = 0;
            Field playServicesVersionId;
            if (extraClass != null) {
                playServicesVersionId = extraClass.getField("google_play_services_version");
                playServicesVersionNumber = playServicesVersionId.getInt(null);
            }

            if (playServicesVersionNumber != 0) {
                Resources res = activity.getResources();
                int versionNum = res.getInteger(playServicesVersionNumber);
                // Example: 12451000 gives major 12 and minor 4, the hundred-thousands digit.
                int major = versionNum / 1000000;
                int minor = versionNum / 100000 % 10;
                XILog.i(TAG, "Google Play Services Version: " + major + "." + minor + " (" + versionNum + ")");
            }
        } catch (Exception ignored) {
            // This catch also receives a missing field or a missing resource; each case is only
            // logged at verbose level.
            XILog.v(TAG, "No Class For: [com.google.android.gms.R$integer] " + ignored);
        }
    }

    public static Point getScreenSize(Activity activity) {
        Point size = new Point();
        // On older API levels, or when getRealSize is absent at runtime (which surfaces as
        // NoSuchMethodError), the size comes from display metrics instead.
        if (Build.VERSION.SDK_INT >= 13) {
            try {
                Display display = activity.getWindowManager().getDefaultDisplay();
                display.getRealSize(size);
                return size;
            } catch (NoSuchMethodError e) {
                XILog.e(TAG, "Failed to get screen size: " + e) ;
            }
        }
        size.x = activity.getResources().getDisplayMetrics().widthPixels;
        size.y = activity.getResources().getDisplayMetrics().heightPixels;
        return size;
    }


    /**
     * Both callbacks are invoked on the worker thread started by getGoogleAID, not on the caller's
     * thread.
     */
    public interface AIDGetter {
        public void onGetAID(String aid);
        public void onGetAIDFailed(Exception e);
    }

    /**
     * Returns immediately. With a null getter nothing runs and no callback fires.
     */
    public static void getGoogleAID(final Context context, final AIDGetter getter) {
        try {
            if (getter != null && Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient")!=null) {
                // AdvertisingIdClient.getAdvertisingIdInfo blocks and must not be called on the
                // main thread, hence the separate thread.
                Thread r = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AdvertisingIdClient.Info adInfo =
                                    AdvertisingIdClient.getAdvertisingIdInfo(context);
                            String newAID = adInfo.getId();
                            getter.onGetAID(newAID);
                            XILog.i(TAG, "Got google aid: " + newAID);
                        } catch (Exception e) {
                            XILog.e(TAG, e.toString());
                            getter.onGetAIDFailed(e);
                            XILog.e(TAG, "Get google aid failed.");

                            getter.onGetAIDFailed(new IllegalStateException());
                        }
                    }
                });
                r.start();
            }
        } catch (ClassNotFoundException e) {
                // Reached only with a non-null getter, because the && stops before Class.forName
                // when getter is null.
                XILog.e(TAG, e.toString());
                getter.onGetAIDFailed(e);
        }

    }

}
