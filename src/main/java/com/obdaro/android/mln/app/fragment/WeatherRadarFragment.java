/*
 * Radar variant of the weather channel fragment: newInstance stores the channel id through
 * withChannel, and the label reads "Radar".
 */
package com.obdaro.android.mln.app.fragment;

import com.google.common.base.Optional;

/**
 * Shows the radar of one weather channel.
 */
public class WeatherRadarFragment extends WeatherChannelFragment {

    public static WeatherRadarFragment newInstance(Optional<String> channelId) {
        return withChannel(new WeatherRadarFragment(), channelId);
    }

    @Override
    String getLabel() {
        return "Radar";
    }
}
