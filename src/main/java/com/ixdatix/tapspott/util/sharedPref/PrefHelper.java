/*
 * Writes a few values through PrefUtils. The instance setters use its context-free getInstance(),
 * which works only after some earlier PrefUtils.getInstance(Context) call.
 */
package com.ixdatix.tapspott.util.sharedPref;

import android.content.Context;

/**
 * Login and live-stream values kept in the same store as {@link PrefUtils}.
 */
public class PrefHelper {
    private static final PrefHelper instance = new PrefHelper();

    public static PrefHelper getInstance() {
        return instance;
    }

    public static void setUserLoggedOut(Context context) {
        PrefUtils.getInstance(context).clearLogin();
    }

    public void setlivevideoUrl(String url) {
        PrefUtils.getInstance().setValue("livevideoUrl", url);
    }

    public void setis_streamer(String isStreamer) {
        PrefUtils.getInstance().setValue("is_streamer", isStreamer);
    }
}
