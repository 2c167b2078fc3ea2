/*
 * Hands out one Gson instance, created once when the class loads and shared by all callers.
 */
package com.obdaro.android.tools.data;

import com.google.gson.Gson;

public class DataUtils {
    private static final Gson GSON = new Gson();

    public static Gson gson() {
        return GSON;
    }
}
