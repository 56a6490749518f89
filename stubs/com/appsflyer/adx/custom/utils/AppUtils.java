// Stand-in for an outside AppUtils (outside code that can't be had): a plain rate-this-app dialog over the activity.
package com.appsflyer.adx.custom.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

public class AppUtils {
    public static void showRate(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Rate this app")
                .setMessage("Enjoying it? Please take a moment to rate it.")
                .setPositiveButton("Rate", (dialog, which) -> activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + activity.getPackageName()))))
                .setNegativeButton("Later", (dialog, which) -> dialog.dismiss())
                .show();
    }
}
