package com.obdaro.android.mediation.adapters;

import android.view.View;

/**
 * An adapter whose ads are banners that the host places in its layout.
 */
public interface BannerClientAdapter extends BaseClientAdapter {
    View getAdView();
}
