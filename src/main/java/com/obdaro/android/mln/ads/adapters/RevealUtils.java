/*
 * Adds no persona targeting: addPersonaTargeting only logs that it was skipped and leaves the
 * targeting bundle untouched.
 */
package com.obdaro.android.mln.ads.adapters;

import android.os.Bundle;

import com.obdaro.mlndata.SettingRetriever;

import timber.log.Timber;

public class RevealUtils {

    public static void addPersonaTargeting(final SettingRetriever settings, Bundle targetingInfo) {
        Timber.d("Skipping reveal targeting because flavor did not include reveal support.");
    }
}
