/*
 * Builds the custom targeting sent with a DFP request. It fills one Bundle with the category and
 * subcategory names, adds the persona targeting from the app settings, and wraps the bundle as
 * AdMob network extras.
 */
package com.obdaro.android.mln.ads.adapters;

import android.content.Context;
import android.os.Bundle;

import com.obdaro.android.mln.application.MobileLocalNews;
import com.google.android.gms.ads.mediation.NetworkExtras;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.google.common.collect.ImmutableList;

import java.util.List;

public class GoogleAdRequestUtils {
    private static final String EXTRA_CATEGORY = "category";
    private static final String EXTRA_SUBCATEGORY = "subcategory";

    /**
     * The targeting sent with a DFP request: the category and subcategory names and the persona
     * targeting of the app's settings.
     */
    public static List<NetworkExtras> getMediationExtras(Context context, String categoryName, String subcategoryName) {
        Bundle targeting = new Bundle();
        targeting.putString(EXTRA_CATEGORY, categoryName);
        targeting.putString(EXTRA_SUBCATEGORY, subcategoryName);
        RevealUtils.addPersonaTargeting(MobileLocalNews.getSettingRetriever(), targeting);
        // The result is an immutable list with exactly one element, the AdMob extras carrying the
        // whole bundle.
        return ImmutableList.<NetworkExtras>of(new AdMobExtras(targeting));
    }
}
