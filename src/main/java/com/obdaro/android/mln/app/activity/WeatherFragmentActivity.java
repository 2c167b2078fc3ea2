/*
 * Shows either a weather radar or a forecast fragment, as WeatherPresenter picks from the intent's
 * data URI. To its AdExpirableActivity base it reports fixed placeholder category and subcategory
 * ids and names. The presenter is attached in onCreate, but only when the activity is neither
 * finishing nor expiring. It is detached in onDestroy. Each show call replaces the single fragment
 * container and sets the title to match.
 */
package com.obdaro.android.mln.app.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.obdaro.android.mln.R;
import com.obdaro.android.mln.app.fragment.WeatherForecastFragment;
import com.obdaro.android.mln.app.fragment.WeatherRadarFragment;
import com.obdaro.android.mln.app.presenter.WeatherPresenter;
import com.obdaro.android.mln.application.AdExpirableActivity;
import com.google.common.base.Optional;

public class WeatherFragmentActivity extends AdExpirableActivity implements WeatherPresenter.View {


    /**
     * Returned as-is by the four category overrides. Category and subcategory share the id "-1".
     */
    private static final String EPHEMERAL_CAT_ID = "-1";
    private static final String EPHEMERAL_SUBCAT_ID = "-1";
    private static final String EPHEMERAL_CAT_NAME = "NON_NAV_WX_CAT";
    private static final String EPHEMERAL_SUBCAT_NAME = "NON_NAV_WX_SUBCAT";

    private final WeatherPresenter mWeatherPresenter = new WeatherPresenter();

    public static Intent newIntent(Context context, Uri uri) {
        // ACTION_VIEW plus the URI as data. onCreate hands getIntent().getData() to the presenter.
        final Intent i = new Intent(context, WeatherFragmentActivity.class);
        i.setAction(Intent.ACTION_VIEW);
        i.setData(uri);
        return i;
    }

    @Nullable
    @Override
    public String getCategoryName() {
        return EPHEMERAL_CAT_NAME;
    }

    @Nullable
    @Override
    public String getSubcategoryName() {
        return EPHEMERAL_SUBCAT_NAME;
    }

    @Override
    public String getCategoryId() {
        return EPHEMERAL_CAT_ID;
    }

    @Override
    public String getSubcategoryId() {
        return EPHEMERAL_SUBCAT_ID;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing after super.onCreate, all setup is skipped,
        // including the layout.
        if (!isFinishing()){
            setContentView(R.layout.wx_fragment_activity_layout);
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            // While expiring, the layout and toolbar are set up but the presenter is neither
            // attached nor given the URI, so no fragment is loaded.
            if (!isExpiring()) {
                mWeatherPresenter.attachView(this);
                mWeatherPresenter.loadTargetUri(getIntent().getData());
            }
        }
    }

    @Override
    public void showRadar(String channelId) {
        final WeatherRadarFragment weatherRadarFragment
                = WeatherRadarFragment.newInstance(Optional.fromNullable(channelId));

        // replace() keeps at most one fragment in the container, so switching between radar and
        // forecast swaps them. This uses the framework fragment manager, not the support one.
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, weatherRadarFragment)
                .commit();

        setTitle(getString(R.string.wx_current_radar));
    }

    @Override
    public void showForecast(String channelId) {
        final WeatherForecastFragment weatherForecastFragment
                = WeatherForecastFragment.newInstance(Optional.fromNullable(channelId));

        getFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, weatherForecastFragment)
                .commit();

        setTitle(getString(R.string.wx_current_conditions));
    }

    @Override
    public void showError(String error) {
        // The raw error string is shown inside a long toast.
        Toast.makeText(this, "showError(" + error + ")", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the attachView call in onCreate.
        mWeatherPresenter.detachView();
    }

}
