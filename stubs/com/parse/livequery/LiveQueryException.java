package com.parse.livequery;

/**
 * Stand-in for ParseLiveQuery-Android's LiveQueryException (com.parse.livequery is not served):
 * an error reported by the LiveQuery server or met while reading its messages.
 */
public class LiveQueryException extends Exception {

    public LiveQueryException(String message) {
        super(message);
    }

    public LiveQueryException(String message, Throwable cause) {
        super(message, cause);
    }
}
