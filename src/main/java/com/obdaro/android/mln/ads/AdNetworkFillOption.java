package com.obdaro.android.mln.ads;

import android.content.SharedPreferences;

import com.obdaro.mlndata.SettingRetriever;
import com.google.common.base.Enums;

import java.util.Locale;

/**
 * Which ad network fills the app's ad spaces.
 */
public enum AdNetworkFillOption {
    NONE,
    DFP;

    private static final String SETTING_KEY = "AD_NETWORK_FILL_OPTION";
    private static final String PREFS_KEY = "AdNetworkFillOption.PREFS_KEY";

    /**
     * A value saved in the preferences overrides the app's setting; an absent or unknown one means
     * NONE.
     */
    public static AdNetworkFillOption getFillOption(SharedPreferences prefs, SettingRetriever settings) {
        String name = prefs.getString(PREFS_KEY, settings.getSettingForKey(SETTING_KEY).orNull());
        return name == null ? NONE : Enums.getIfPresent(AdNetworkFillOption.class, name.toUpperCase(Locale.US)).or(NONE);
    }
}
