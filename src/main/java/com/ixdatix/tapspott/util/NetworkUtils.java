/*
 * Reports connectivity through ConnectivityManager, reads the device's ANDROID_ID, and turns API
 * failures into a toast. onApiError hides the shared loading dialog, then uses isNetworkConnected
 * to choose between a no-internet message and a generic error message. A private helper hashes the
 * brand, device and ANDROID_ID into an int.
 */
package com.ixdatix.tapspott.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.ixdatix.tapspott.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Utils to check if the device is connected to the network and get common informations from it.
 */
public class NetworkUtils {

    private NetworkUtils() {
        // This utility class is not publicly instantiable
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A missing active network counts as offline, while one that is still connecting counts as
        // connected.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    public static String getDeviceToken(Context context) {
        // Returns the Settings.Secure ANDROID_ID string for this device.
        return Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static void onApiError(Context context) {
        UiUtils.hideLoadingDialog();
        if (!isNetworkConnected(context)) {
            UiUtils.showShortToast(context, context.getString(R.string.nointernet));
        } else {
            UiUtils.showShortToast(context, context.getString(R.string.something_went_wrong));
        }

    }

    private static int getUniqueId(final String brand, final String device, final String androidId) {
        // Joins the three parts with File.separator, for example brand/device/id on Android.
        final String idSource = brand + File.separator + device + File.separator + androidId;
        byte[] bts = {};
        try {
            // Below KitKat no digest is computed, so bts stays empty and the loop appends nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                bts = MessageDigest.getInstance("MD5")
                        .digest(idSource.getBytes(StandardCharsets.UTF_8));
            }
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("NoSuchAlgorithmException", e);
        }

        StringBuilder stringBuilder = new StringBuilder(bts.length * 2);
        for (byte bt : bts) {
            // Masks each byte to 0..255 and pads one-digit values, so byte 0x0A becomes "0a" and
            // byte -1 becomes "ff".
            int v = bt & 0xff;
            if (v < 16) {
                stringBuilder.append("0");
            }
            stringBuilder.append(Integer.toHexString(v));
        }

        // Returns the hash of the hex text, not the digest bytes themselves.
        return stringBuilder.toString().hashCode();
    }

}
