package com.ixdatix.tapspott.util;

import android.content.Context;
import android.content.res.Resources;
import android.support.design.widget.BottomSheetBehavior;
import android.view.View;

/**
 * Sizes for the player sheet as it slides, and full-screen bottom sheets.
 */
public class DisplayUtils {
    private static final int BOTTOM_BAR_HEIGHT_DP = 56;
    private static final int PLAYER_MARGIN_DP = 8;
    /** Share of the screen width the mini controller takes beside the collapsed player. */
    private static final float MINI_CONTROLLER_SHARE = 0.6f;

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** The bottom bar slides down out of sight as the player opens. */
    public static int getBottomBarHeightForPlayerScroll(Context context, int currentMargin, float slideOffset) {
        return -Math.round(dpToPx(BOTTOM_BAR_HEIGHT_DP) * slideOffset);
    }

    /** The player's side margins shrink to none as it opens. */
    public static int getDesiredMarginForPlayerScrolled(int currentMargin, float slideOffset) {
        return Math.round(dpToPx(PLAYER_MARGIN_DP) * (1 - slideOffset));
    }

    /** The mini controller narrows to nothing as the player opens. */
    public static int getMiniControllerWidthAfterPlayerScrolled(Context context, int currentWidth, float offset) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        return Math.max(0, Math.round(screenWidth * MINI_CONTROLLER_SHARE * (1 - offset)));
    }

    /**
     * Opens the bottom sheet that holds {@code view} to the full screen height.
     */
    public static void makeBottomSheetFullScreen(Context context, BottomSheetBehavior.BottomSheetCallback callback, View view) {
        View sheet = (View) view.getParent();
        BottomSheetBehavior behavior = BottomSheetBehavior.from(sheet);
        behavior.setBottomSheetCallback(callback);
        behavior.setPeekHeight(context.getResources().getDisplayMetrics().heightPixels);
    }
}
