package com.obdaro.android.mediation.adapters;

import android.app.Activity;
import android.location.Location;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * An ad network plugged into the mediation host. The host configures and initializes it, then
 * runs the callables of makeAdRequest off the main thread.
 */
public interface BaseClientAdapter {
    enum AdapterState {
        UNCONFIGURED,
        UNINITIALIZED,
        READY,
        BUSY
    }

    enum AdResponse {
        FILLED,
        NOT_FILLED
    }

    void configure();

    void initialize(Activity activity);

    void resume();

    void pause();

    void destroy();

    AdapterState getState();

    Callable<AdResponse> makeAdRequest(Map<String, String> advice, Location location);

    void onImpression();

    /**
     * Seconds an ad is shown before the host asks for the next.
     */
    int getDisplayInterval();

    String getDebugId();

    String getDescription();

    String getActiveNetworkName();
}
