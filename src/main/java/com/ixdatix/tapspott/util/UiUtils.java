/*
 * Keeps at most one loading dialog in a static field. Showing replaces any earlier dialog, and
 * hiding always clears the field. Toasts are short and need only a context.
 */
package com.ixdatix.tapspott.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * The one loading dialog and the toasts.
 */
public class UiUtils {
    private static ProgressDialog loadingDialog;

    public static void showLoadingDialog(Context context) {
        // An older dialog is removed first, so two quick calls leave one dialog on screen, and one
        // hide then clears it.
        hideLoadingDialog();
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setMessage("Loading…");
        // Back presses and outside touches do not close it, so a caller must always reach
        // hideLoadingDialog.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    public static void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // its window is already gone with its activity
            }
        }
        // Cleared even when the dialog wasn't showing, so the next show starts fresh.
        loadingDialog = null;
    }

    public static void showShortToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
