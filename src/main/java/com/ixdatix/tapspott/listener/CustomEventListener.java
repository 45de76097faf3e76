/*
 * Receives the crash library's error-screen launch, restart and close events; all three handlers
 * have empty bodies.
 */
package com.ixdatix.tapspott.listener;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;

public class CustomEventListener implements CustomActivityOnCrash.EventListener {
    public void onLaunchErrorActivity() {
    }

    public void onRestartAppFromErrorActivity() {

    }

    public void onCloseAppFromErrorActivity() {

    }
}
