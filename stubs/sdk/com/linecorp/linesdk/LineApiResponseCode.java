/*
 * Stand-in for the LINE SDK (not served by any reachable registry): the result codes of a login.
 */
package com.linecorp.linesdk;

public enum LineApiResponseCode {
    SUCCESS, CANCEL, AUTHENTICATION_AGENT_ERROR, SERVER_ERROR, NETWORK_ERROR, INTERNAL_ERROR
}
