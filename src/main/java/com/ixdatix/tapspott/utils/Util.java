/*
 * Static helpers for hiding the keyboard, checking connectivity, showing snackbars, sharing text
 * and showing one alert dialog at a time. The alert is held in a static field, so a new alert
 * replaces the last one.
 */
package com.ixdatix.tapspott.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ixdatix.tapspott.util.NetworkUtils;

public class Util {
    private static AlertDialog dialog;

    public static void hideSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static boolean isConnected(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }

    /**
     * Shows the message until it is closed or {@link #removeDialog()} takes it away.
     */
    public static void showNetworkAlert(Context context, int messageRes) {
        // Any earlier alert is dismissed first, so at most one is on screen.
        removeDialog();
        // The positive button has a null listener, so OK only closes the dialog.
        dialog = new AlertDialog.Builder(context)
                .setMessage(messageRes)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void removeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Dropped even when the dialog is not showing, so the static field stops holding the old
        // dialog and its context.
        dialog = null;
    }

    public static void showSnackbar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public static void share(Context context, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The title is used both as the subject extra and as the chooser's heading.
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, title));
    }
}
