package com.obdaro.paywall;

/**
 * When a user was signed in.
 */
public class AuthData {
    private long authTimestamp;

    private AuthData(long authTimestamp) {
        this.authTimestamp = authTimestamp;
    }

    public static AuthData createAuthAt(long timestamp) {
        return new AuthData(timestamp);
    }

    /**
     * Milliseconds since the epoch.
     */
    public long getAuthTimestamp() {
        return authTimestamp;
    }
}
