/*
 * Static helpers for the ad code: a connectivity check, a blocking HTTP fetch, a layout-params
 * copy, unit conversion, user-agent and app-version lookups, and MD5 hex hashing. Each helper
 * stands alone and shares no state with the others. Most failures come back as null or false;
 * getUserAgent and toPixelUnits let whatever their platform calls throw propagate to the caller.
 */
package com.xi.ad.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

public final class AdUtils {
    private static final String TAG = "AdUtils";
    private static final String VERSION = "1.0.0";
    /**
     * Used for both connecting and reading, so a stalled server can block the caller for up to 15
     * seconds in each phase.
     */
    private static final int TIMEOUT_MS = 15000;

    private static String sLibVersion;
    private static String sDeviceId;

    private AdUtils() {
    }

    public static String getVersion() {
        return VERSION;
    }

    public static void setLibVersion(String libVersion) {
        sLibVersion = libVersion;
    }

    public static void setDeviceId(String deviceId) {
        sDeviceId = deviceId;
    }

    public static boolean isOnline(Context context) {
        // A null context counts as offline instead of failing.
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network also counts as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String fetchHttpUrl(String url, String userAgent, boolean followRedirects) {
        return fetchHttpUrl(url, userAgent, followRedirects, null, null);
    }

    /**
     * A GET, or a POST of postData when it is not null. Returns the body of a 2xx answer, or null on any failure.
     */
    public static String fetchHttpUrl(String url, String userAgent, boolean followRedirects, String postData,
                                      Map<String, String> headers) {
        HttpURLConnection connection = null;
        try {
            // This is blocking network I/O; on the main thread Android raises
            // NetworkOnMainThreadException, which the catch below turns into null.
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // With followRedirects false, a 3xx answer falls outside 2xx below and yields null.
            connection.setInstanceFollowRedirects(followRedirects);
            if (userAgent != null) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    // These are set after User-Agent, so a User-Agent entry in headers replaces
                    // the userAgent argument.
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (postData != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(postData.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            // A 204 passes this check and returns an empty string, not null.
            if (code < 200 || code >= 300) {
                AdLog.w(TAG, "fetchHttpUrl " + url + ": HTTP " + code);
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
                // Decoded as UTF-8, whatever charset the server declares.
                return body.toString("UTF-8");
            }
        } catch (Exception e) {
            AdLog.w(TAG, "fetchHttpUrl " + url + ": " + e);
            return null;
        } finally {
            if (connection != null) {
                // Releases the connection on every path, including the early returns and
                // exceptions.
                connection.disconnect();
            }
        }
    }

    public static RelativeLayout.LayoutParams copyLayoutParams(RelativeLayout.LayoutParams source) {
        // Returns a new params object copied from source, so later changes to it leave source
        // untouched; null stays null.
        return source == null ? null : new RelativeLayout.LayoutParams(source);
    }

    public static String getUserAgent(Context context) {
        return WebSettings.getDefaultUserAgent(context);
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package yields null; versionName itself can also be null.
            return null;
        }
    }

    public static int toPixelUnits(Context context, int dp) {
        // Converts dp to px with the device density, truncating toward zero: 10 dp at density 2.75
        // gives 27.5, returned as 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static String md5(String text) {
        try {
            // Hashes the UTF-8 bytes; a null text throws NullPointerException, which the catch
            // below turns into null.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps leading zeros and treats the byte as unsigned, so byte -1 becomes
                // "ff" and the result is 32 lowercase hex characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
