/*
 * Forecast variant of the weather channel fragment: newInstance stores the channel id through
 * withChannel, and the label reads "Forecast".
 */
package com.obdaro.android.mln.app.fragment;

import com.google.common.base.Optional;

/**
 * Shows the forecast of one weather channel.
 */
public class WeatherForecastFragment extends WeatherChannelFragment {

    public static WeatherForecastFragment newInstance(Optional<String> channelId) {
        return withChannel(new WeatherForecastFragment(), channelId);
    }

    @Override
    String getLabel() {
        return "Forecast";
    }
}
