/*
 * Forwards log calls to Timber at the debug, info, warning and error levels, passing the format
 * string and arguments through unchanged. Each level has a second overload that also hands Timber
 * a Throwable.
 */
package com.ixdatix.tapspott.util;

import timber.log.Timber;

public class AppLogger {

    /**
     * Plants no Timber tree, so messages reach no output unless a tree is planted somewhere else.
     */
    public static void init() {
    }

    public static void d(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void d(Throwable t, String message, Object... args) {
        Timber.d(t, message, args);
    }

    public static void i(String message, Object... args) {
        Timber.i(message, args);
    }

    public static void i(Throwable t, String message, Object... args) {
        Timber.i(t, message, args);
    }

    public static void w(String message, Object... args) {
        Timber.w(message, args);
    }

    public static void w(Throwable t, String message, Object... args) {
        Timber.w(t, message, args);
    }

    public static void e(String message, Object... args) {
        Timber.e(message, args);
    }

    public static void e(Throwable t, String message, Object... args) {
        Timber.e(t, message, args);
    }
}
