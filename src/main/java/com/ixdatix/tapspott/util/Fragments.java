/*
 * Holds the five fragment keys, from home to settings, in a fixed order.
 */
package com.ixdatix.tapspott.util;

public class Fragments {
    public static final String FRAGMENTS[] = {"home", "livevideo", "trending", "notifications","settings"};
}
