/*
 * Base of the weather fragments. withChannel stores an optional channel id in the arguments, and
 * onCreateView shows the subclass's label followed by that id, as in "Radar: 77".
 */
package com.obdaro.android.mln.app.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.common.base.Optional;

/**
 * Shows one view of a weather channel, as its label and the channel's id.
 */
abstract class WeatherChannelFragment extends Fragment {
    private static final String ARG_CHANNEL_ID = "WeatherChannelFragment.ARG_CHANNEL_ID";

    static <F extends WeatherChannelFragment> F withChannel(F fragment, Optional<String> channelId) {
        Bundle args = new Bundle();
        args.putString(ARG_CHANNEL_ID, channelId.orNull());
        fragment.setArguments(args);
        return fragment;
    }

    abstract String getLabel();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        // An absent channel id was stored as null, so it shows as the text "null". A fragment made
        // without withChannel has no arguments and fails here.
        view.setText(getLabel() + ": " + getArguments().getString(ARG_CHANNEL_ID));
        return view;
    }
}
