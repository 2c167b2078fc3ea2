package com.obdaro.paywall;

import com.google.common.base.Optional;

/**
 * Signs a subscriber in to the paywall and remembers them.
 */
public interface AuthenticationService {
    PaywallAuthorization authorize(String username, String password);

    /**
     * The signed-in user, absent when nobody is signed in or the sign-in is too old.
     */
    Optional<PaywallUser> getAuthorizedUser();

    void logout();
}
