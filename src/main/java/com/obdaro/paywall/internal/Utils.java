/*
 * Hands out one Gson instance for the paywall package, created once when the class loads.
 */
package com.obdaro.paywall.internal;

import com.google.gson.Gson;

public class Utils {
    private static final Gson GSON = new Gson();

    public static Gson gson() {
        return GSON;
    }
}
