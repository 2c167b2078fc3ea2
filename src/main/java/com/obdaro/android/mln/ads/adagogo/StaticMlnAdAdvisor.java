/*
 * A fixed AdAdvisor: it holds the targeting params and location it was built with and returns them
 * the same on every call.
 */
package com.obdaro.android.mln.ads.adagogo;

import android.location.Location;
import android.support.annotation.Nullable;

import com.obdaro.android.mediation.adapters.AdAdvisor;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

/**
 * Gives the advice and location it was made with.
 */
public class StaticMlnAdAdvisor implements AdAdvisor {
    private final Map<String, String> advice;
    @Nullable
    private final Location location;

    public StaticMlnAdAdvisor(Map<String, String> advice, @Nullable Location location) {
        // This takes an immutable copy, so later changes to the caller's map don't reach ad
        // requests; ImmutableMap.copyOf rejects null keys or values.
        this.advice = ImmutableMap.copyOf(advice);
        this.location = location;
    }

    @Override
    public Map<String, String> getAdRequestParams() {
        return advice;
    }

    @Nullable
    @Override
    public Location getLocation() {
        return location;
    }
}
