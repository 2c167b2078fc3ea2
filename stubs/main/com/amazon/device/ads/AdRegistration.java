package com.amazon.device.ads;

/**
 * Stand-in for Amazon A9's AdRegistration (the SDK is not served here): it keeps what the app
 * registers and reaches no server.
 */
public class AdRegistration {
    private static String appKey;
    private static boolean logging;
    private static boolean testing;

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static void enableLogging(boolean enable) {
        logging = enable;
    }

    public static void enableTesting(boolean enable) {
        testing = enable;
    }
}
