/*
 * Holds the outcome of a sign-in, built step by step. The Builder collects the status, message and
 * user, and build copies them into a new object whose fields are final. Each build takes the
 * builder's values at that moment, so later setter calls don't change objects already built. A
 * status or message that is never set stays null.
 */
package com.obdaro.paywall.internal;

import com.obdaro.paywall.PaywallAuthorization;
import com.obdaro.paywall.PaywallUser;
import com.google.common.base.Optional;

public class PaywallAuthData implements PaywallAuthorization {
    private final Status status;
    private final String message;
    /**
     * Absent by default and null only if a caller passes null to the builder.
     */
    private final Optional<PaywallUser> userOptional;

    private PaywallAuthData(Builder builder) {
        status = builder.status;
        message = builder.message;
        userOptional = builder.userOptional;
    }

    /**
     * The only way to get a builder, because its constructor is private.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public Status getStatus() {
        return status;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public Optional<PaywallUser> getUser() {
        return userOptional;
    }

    /**
     * The user is absent unless set.
     */
    public static final class Builder {
        private Status status;
        private String message;
        private Optional<PaywallUser> userOptional = Optional.absent();

        private Builder() {
        }

        public Builder status(Status val) {
            status = val;
            return this;
        }

        public Builder message(String val) {
            message = val;
            return this;
        }

        /**
         * Doesn't check the status, so keeping the user present only when authorized is up to the
         * caller.
         */
        public Builder userOptional(Optional<PaywallUser> val) {
            userOptional = val;
            return this;
        }

        public PaywallAuthData build() {
            return new PaywallAuthData(this);
        }
    }
}
