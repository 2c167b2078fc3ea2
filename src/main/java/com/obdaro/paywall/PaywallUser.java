package com.obdaro.paywall;

/**
 * A subscriber known to the paywall.
 */
public interface PaywallUser {
    /**
     * When the user signed in.
     */
    AuthData getAuthData();
}
