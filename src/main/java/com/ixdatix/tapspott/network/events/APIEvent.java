package com.ixdatix.tapspott.network.events;

/**
 * Posted on the default EventBus when the backend answers with an error code that ends the login.
 */
public class APIEvent {
    private final int errorCode;

    public APIEvent(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
