/*
 * Wraps InputMethodManager to hide, show or toggle the on-screen keyboard. Each call fetches the
 * manager from the given context, and nothing is kept between calls.
 */
package com.ixdatix.tapspott.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {
    private KeyboardUtils() {

    }

    public static void hideSoftInput(Activity context) {
        View view = context.getCurrentFocus();
        // With nothing focused, a throwaway View stands in so that a window token can still be
        // read.
        if (view == null) {
            view = new View(context);
        }

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftInput(EditText editText, Context context) {
        // Focus is set up before asking for the keyboard, because the manager shows input for the
        // focused view.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    public static void toggleSoftInput(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flips the keyboard between shown and hidden, using SHOW_FORCED when it opens.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
}
