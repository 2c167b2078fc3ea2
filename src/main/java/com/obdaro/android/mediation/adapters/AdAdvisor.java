package com.obdaro.android.mediation.adapters;

import android.location.Location;

import java.util.Map;

/**
 * What the mediation host knows of the place an ad is shown.
 */
public interface AdAdvisor {
    /**
     * Targeting values such as "catId" and "feedId".
     */
    Map<String, String> getAdRequestParams();

    /**
     * Null when the location is unknown.
     */
    Location getLocation();
}
