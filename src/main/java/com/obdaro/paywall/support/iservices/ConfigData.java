package com.obdaro.paywall.support.iservices;

/**
 * Where and how IServicesAuthService signs users in.
 */
public class ConfigData {
    private final String url;
    private final String cgiScript;
    private final String authControlId;
    private final String hashMethod;
    private final String privateKey;
    private final boolean errorInfo;
    private final int loginValidDurationDays;

    /**
     * @param url                    the service's address, to which cgiScript is appended
     * @param hashMethod             how the password is sent: empty for plain, or "MD5", "SHA-1",
     *                               "MD5-CR", "SHA-1-CR"
     * @param privateKey             the key mixed into the "-CR" hashes
     * @param loginValidDurationDays how long a sign-in stays good
     */
    public ConfigData(String url, String cgiScript, String authControlId, String hashMethod, String privateKey,
                      boolean errorInfo, int loginValidDurationDays) {
        this.url = url;
        this.cgiScript = cgiScript;
        this.authControlId = authControlId;
        this.hashMethod = hashMethod;
        this.privateKey = privateKey;
        this.errorInfo = errorInfo;
        this.loginValidDurationDays = loginValidDurationDays;
    }

    public String getUrl() {
        return url;
    }

    public String getCgiScript() {
        return cgiScript;
    }

    public String getAuthControlId() {
        return authControlId;
    }

    public String getHashMethod() {
        return hashMethod;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public boolean isErrorInfo() {
        return errorInfo;
    }

    public int getLoginValidDurationDays() {
        return loginValidDurationDays;
    }
}
