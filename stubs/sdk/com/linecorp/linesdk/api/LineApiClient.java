/*
 * Stand-in for the LINE SDK: the API client (the app only builds it).
 */
package com.linecorp.linesdk.api;

/**
 * The LINE SDK's client offers getProfile and logout; not this stub.
 */
public interface LineApiClient {
    String getChannelId();
}
