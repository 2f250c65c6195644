/*
 * Stand-in for the LINE SDK: builds the API client for a channel.
 */
package com.linecorp.linesdk.api;

import android.content.Context;

public class LineApiClientBuilder {
    private final String channelId;

    /**
     * Context is ignored, unlike the LINE SDK.
     */
    public LineApiClientBuilder(Context context, String channelId) {
        this.channelId = channelId;
    }

    public LineApiClient build() {
        return () -> channelId;
    }
}
