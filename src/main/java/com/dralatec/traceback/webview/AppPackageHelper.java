/*
 * Queries the package manager one package name at a time: whether a package is installed, its
 * first install time and last update time, and which names of a list are installed. Every query
 * goes through find, which turns a missing package or any runtime failure of the package manager
 * into null.
 */
package com.dralatec.traceback.webview;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Answers from the package manager which apps are installed and when.
 */
public final class AppPackageHelper {

    private final PackageManager packageManager;

    public AppPackageHelper(Context context) {
        this.packageManager = context.getPackageManager();
    }

    private PackageInfo find(String packageName) {
        try {
            return packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }

    public long getFirstInstallTime(String packageName) {
        PackageInfo info = find(packageName);
        // -1 stands for a package that is not found, so callers must check for it before using the
        // time.
        return info != null ? info.firstInstallTime : -1L;
    }

    public long getLastUpdateTime(String packageName) {
        PackageInfo info = find(packageName);
        // Same -1 answer as getFirstInstallTime when the package is not found.
        return info != null ? info.lastUpdateTime : -1L;
    }

    public Set<String> getInstalledPackagesAmong(List<String> packageNames) {
        // Names are checked one by one: duplicates collapse in the set, an empty list gives an
        // empty set, and a null list throws at the loop.
        Set<String> installed = new HashSet<String>();
        for (String packageName : packageNames) {
            if (contains(packageName)) {
                installed.add(packageName);
            }
        }
        return installed;
    }

    public boolean contains(String packageName) {
        return find(packageName) != null;
    }
}
