package com.obdaro.android.mln.app.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.common.base.Optional;

/**
 * Shows the forecast of one weather channel.
 */
public class WeatherForecastFragment extends Fragment {
    private static final String ARG_CHANNEL_ID = "WeatherForecastFragment.ARG_CHANNEL_ID";

    public static WeatherForecastFragment newInstance(Optional<String> channelId) {
        Bundle args = new Bundle();
        args.putString(ARG_CHANNEL_ID, channelId.orNull());
        WeatherForecastFragment fragment = new WeatherForecastFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setText("Forecast: " + getArguments().getString(ARG_CHANNEL_ID));
        return view;
    }
}
