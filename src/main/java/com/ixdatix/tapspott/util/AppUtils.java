/*
 * Static helpers for checking and requesting the storage read permission, and for sharing text
 * through the system chooser.
 */
package com.ixdatix.tapspott.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class AppUtils {
    /**
     * Request code sent with the permission request. The activity's permission-result callback
     * gets it back and can tell which request was answered.
     */
    private static final int PERMISSION_REQUEST = 101;

    /**
     * Asks for the storage permission that picture uploads need, when it isn't granted yet.
     */
    public static void permissionCheck(Activity activity) {
        // When the permission is already granted, no request is made and no system dialog appears.
        if (!isPermissionGranted(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST);
        }
    }

    public static boolean isPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void shareVideo(Context context, String message, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Message and link are joined by one space, so "Watch this" and a link give "Watch this "
        // followed by the link. The message also titles the chooser.
        intent.putExtra(Intent.EXTRA_TEXT, message + " " + url);
        context.startActivity(Intent.createChooser(intent, message));
    }
}
