/*
 * Stand-in for the LINE SDK: the OpenID token's claims that the app reads.
 */
package com.linecorp.linesdk;

public class LineIdToken {
    private final String email;

    /**
     * The LINE SDK's token has more claims; only email here.
     */
    public LineIdToken(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
