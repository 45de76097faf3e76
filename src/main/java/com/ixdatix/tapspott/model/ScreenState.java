/*
 * Three states a screen's content can be in: loading, loaded, failed.
 */
package com.ixdatix.tapspott.model;

public enum ScreenState {
    STATE_LOADING,
    STATE_LOADED,
    STATE_ERROR

}
