package com.ixdatix.tapspott.listener;

import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;

public class BottomSheetBackDismissListener implements DialogInterface.OnKeyListener {
    /**
     * Static, so one back press also blocks dismissal in every other sheet using this listener for
     * the next 500 ms.
     */
    private static boolean justTouched = false; // make sure to prevent repeating even if onKey is fired more than once


    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // A single back press delivers both ACTION_DOWN and ACTION_UP here. The flag turns the
        // second one into a no-op.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!justTouched) {
                dialog.dismiss();
                justTouched = true;

                // wait 500 ms to eliminate repeat
                new Handler().postDelayed(() -> {
                    justTouched = false;
                }, 500);
            }
            return true; // true -- do nothing
        }
        return false; // false -- continue normal handling
    }

}
