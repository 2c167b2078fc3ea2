/*
 * Holds the optional values that VastAdTagUtils.replaceTags substitutes into a VAST tag, one per
 * token. Instances come only from Builder, since the constructor is private and there are no
 * setters. Each getter wraps its field with Optional.fromNullable, so a value that was never set
 * reads as absent and its token stays in the tag.
 */
package com.obdaro.android.mln.ads.vast;

import com.google.common.base.Optional;

public class VastTagKeyReplacements {
    /**
     * Any field may be null; an empty string still counts as present, so its token is replaced by
     * nothing.
     */
    private String userAgent;
    private String appName;
    private String appPackageId;
    private String ipAddress;
    private String advertisingId;
    private String categoryName;
    private String subcategoryName;

    public Optional<String> getUserAgent() {
        return Optional.fromNullable(userAgent);
    }

    public Optional<String> getAppName() {
        return Optional.fromNullable(appName);
    }

    public Optional<String> getAppPackageId() {
        return Optional.fromNullable(appPackageId);
    }

    public Optional<String> getIpAddress() {
        return Optional.fromNullable(ipAddress);
    }

    public Optional<String> getAdvertisingId() {
        return Optional.fromNullable(advertisingId);
    }

    public Optional<String> getCategoryName() { return Optional.fromNullable(categoryName); }

    public Optional<String> getSubcategoryName() { return Optional.fromNullable(subcategoryName); }

    /**
     * Private so that builder() is the only way to create an instance; arguments come in field
     * order.
     */
    private VastTagKeyReplacements(String userAgent,
                                   String appName,
                                   String appPackageId,
                                   String ipAddress,
                                   String advertisingId,
                                   String categoryName,
                                   String subcategoryName) {

        this.userAgent = userAgent;
        this.appName = appName;
        this.appPackageId = appPackageId;
        this.ipAddress = ipAddress;
        this.advertisingId = advertisingId;
        this.categoryName = categoryName;
        this.subcategoryName = subcategoryName;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Each fluent setter returns the builder for chaining. Calling a setter twice keeps the last
     * value, and a null argument clears the field.
     */
    public static class Builder {
        private String userAgent;
        private String appName;
        private String appPackageId;
        private String ipAddress;
        private String advertisingId;
        private String categoryName;
        private String subcategoryName;

        public Builder userAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder appPackageId(String appPackageId) {
            this.appPackageId = appPackageId;
            return this;
        }

        public Builder ipAddress(String ipAddress) {
            this.ipAddress = ipAddress;
            return this;
        }

        public Builder advertisingId(String advertisingId) {
            this.advertisingId = advertisingId;
            return this;
        }

        public Builder categoryName(String name) {
            this.categoryName = name;
            return this;
        }

        public Builder subcategoryName(String name) {
            this.subcategoryName = name;
            return this;
        }

        /**
         * Copies the current values into a new instance, so changing the builder afterwards does
         * not affect objects already built and the builder can be reused.
         */
        public VastTagKeyReplacements build() {
            return new VastTagKeyReplacements(
                userAgent,
                appName,
                appPackageId,
                ipAddress,
                advertisingId,
                categoryName,
                subcategoryName);
        }
    }
}
