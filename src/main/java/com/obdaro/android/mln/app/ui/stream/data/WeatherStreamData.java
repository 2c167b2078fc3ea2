/*
 * The weather tile of the home stream. Its width is fixed when it is built by the selector style,
 * and a tap opens WeatherFragmentActivity with its mln URI.
 */
package com.obdaro.android.mln.app.ui.stream.data;

import android.content.Context;
import android.net.Uri;

import com.obdaro.android.mln.app.activity.WeatherFragmentActivity;
import com.obdaro.android.mln.app.ui.stream.adapter.StreamData;
import com.obdaro.mlndata.uri.MlnUri;

/**
 * The weather tile; tapping it opens the weather screen for its URI.
 */
public class WeatherStreamData implements StreamData {
    private final MlnUri uri;
    private final boolean wide;

    public WeatherStreamData(MlnUri uri, boolean wide) {
        this.uri = uri;
        this.wide = wide;
    }

    @Override
    public boolean isWide() {
        return wide;
    }

    @Override
    public CharSequence getTitle() {
        return "Weather";
    }

    @Override
    public void onClick(Context context) {
        // The MlnUri is turned into an android Uri through its string form, so that string must be
        // the full URI.
        context.startActivity(WeatherFragmentActivity.newIntent(context, Uri.parse(uri.toString())));
    }
}
