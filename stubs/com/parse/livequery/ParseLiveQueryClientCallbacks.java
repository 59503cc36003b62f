package com.parse.livequery;

/**
 * Stand-in for ParseLiveQuery-Android's client listener (com.parse.livequery is not served).
 */
public interface ParseLiveQueryClientCallbacks {
    void onLiveQueryClientConnected(ParseLiveQueryClient client);

    void onLiveQueryClientDisconnected(ParseLiveQueryClient client, boolean userInitiated);

    void onLiveQueryError(ParseLiveQueryClient client, LiveQueryException reason);

    void onSocketError(ParseLiveQueryClient client, Throwable reason);
}
