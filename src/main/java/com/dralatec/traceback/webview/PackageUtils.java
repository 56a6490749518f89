package com.dralatec.traceback.webview;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dralatec.traceback.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class PackageUtils {

    /**
     * Returns whether the given permission is granted to the calling process or to this application.
     */
    public static boolean hasPermission(Context context, String permission) {
        int res = context.checkCallingOrSelfPermission(permission);
        if (res == PackageManager.PERMISSION_GRANTED) {
            sequenceB = (sequenceA + 111) % 128;
            return true;
        }
        sequenceA = (sequenceB + 123) % 128;
        return false;
    }

    /**
     * Adds the application's package name, installer package name, version code, version name
     * and label to the JSONObject payload, where they can be retrieved.
     *
     * @param context The application's context.
     * @param payload The JSONObject payload to add the package info to.
     */
    public static void addPackageInfo(Context context, JSONObject payload) {
        final int seed = sequenceA + 43;
        sequenceB = seed % 128;
        // the counter's parity selects which encoded tag and key are used
        final String logTag = (seed % 2 == 0
                ? decodeString('\u0000', 27, 2)
                : decodeString('\u0000', 15, 2)).intern();
        String packageName = context.getPackageName();
        try {
            payload.put((seed % 2 == 0
                    ? decodeString('\u2809', 2, 1)
                    : decodeString('\u2809', 2, 0)).intern(), packageName);
        } catch (JSONException e) {
            LogUtils.LogError(logTag, decodeString('\u0000', 34, 17).intern(), e);
        }

        // installer package name
        PackageManager packageManager = context.getPackageManager();
        try {
            String installerPackageName = packageManager.getInstallerPackageName(packageName);
            payload.put(decodeString('\u0000', 2, 51).intern(), installerPackageName);
        } catch (JSONException e) {
            LogUtils.LogDebug(logTag, decodeString('\u0000', 52, 53).intern() + e.getLocalizedMessage());
        }


        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            payload.put(decodeString('\u98a4', 2, 105).intern(), Integer.toString(packageInfo.versionCode));
            payload.put(decodeString('\u249f', 2, 107).intern(), packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException nnf) {
            LogUtils.LogDebug(logTag, decodeString('\u0000', 33, 109).intern()
                    + packageName + decodeString('\u0000', 10, 142).intern() + nnf.getLocalizedMessage());
        } catch (JSONException jsonEx) {
            LogUtils.LogDebug(
                    logTag,
                    decodeString('\u4fd9', 46, 152).intern() + jsonEx.getLocalizedMessage()
            );
        }
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            payload.put(decodeString('\u2194', 2, 198).intern(), packageManager.getApplicationLabel(applicationInfo).toString());
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.LogDebug(logTag, decodeString('\u0000', 33, 109).intern()
                    + packageName + decodeString('\u0000', 10, 142).intern() + e.getLocalizedMessage());
            return;
        } catch (JSONException je) {
            LogUtils.LogDebug(logTag, decodeString('\u0000', 43, 200).intern() + je.getLocalizedMessage()
            );
            return;
        }
        final int check = sequenceB + 59;
        sequenceA = check % 128;
        if (check % 2 != 0) {
            // deliberately throws a NullPointerException
            ((PackageUtils) null).superHashCode();
        }
    }

    /**
     * Probes for the presence of known classes and returns a short code for the runtime found.
     *
     * @return The code of the first class found, or a fallback code when none is present.
     */
    public static String detectRuntime() {
        final int seed = sequenceA + 111;
        sequenceB = seed % 128;
        String runtimeVersion;
        try {
            if (seed % 2 == 0) {
                Class.forName(decodeString('\u0000', 18, 16283).intern());
                runtimeVersion = decodeString('\u30c2', 1, 15112).intern();
            } else {
                Class.forName(decodeString('\u0000', 30, 243).intern());
                runtimeVersion = decodeString('\u30c2', 1, 273).intern();
            }
        } catch (ClassNotFoundException nf) {
            try {
                Class.forName(decodeString('\u1bfb', 49, 274).intern());
                return decodeString('\u0000', 1, 323).intern();
            } catch (ClassNotFoundException nsf) {
                return decodeString('\ub2b0', 1, 324).intern();
            }
        }

        final int check = sequenceA + 59;
        sequenceB = check % 128;
        if (check % 2 == 0) {
            // deliberately throws a NullPointerException
            ((PackageUtils) null).superHashCode();
        }
        return runtimeVersion;
    }

    private static char[] dataTable = {};
    private static long xorKey = -5713719818495255481L;
    private static int sequenceA = 0;
    private static int sequenceB = 1;

    private static String decodeString(char key, int length, int offset) {
        final int sequenceB = (PackageUtils.sequenceA + 3) % 128;
        PackageUtils.sequenceB = sequenceB;
        char[] decodedString;
        int i;
        if ((sequenceB % 2 == 0)) {
            decodedString = new char[length];
            i = 1;
        } else {
            decodedString = new char[length];
            i = 0;
        }
        while (i < length) {
            final int sequenceB2 = (PackageUtils.sequenceB + 93) % 128;
            PackageUtils.sequenceA = sequenceB2;
            if (!(sequenceB2 % 2 != 0)) {
                decodedString[i] = (char) ((dataTable[(offset + i)] ^ (xorKey * i)) ^ key);
                i++;
            } else {
                decodedString[i] = (char) ((dataTable[(offset >> i)] ^ (xorKey + i)) - key);
                i += 49;
            }
        }
        return new String(decodedString);
    }

    private int superHashCode() {
        return super.hashCode();
    }

}
