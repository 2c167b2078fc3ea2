package com.obdaro.android.mln.content.data;

/**
 * A push notification as it arrives on the app's push bus.
 */
public class PushMessage {
    private final String message;

    public PushMessage(String message) {
        this.message = message;
    }
}
