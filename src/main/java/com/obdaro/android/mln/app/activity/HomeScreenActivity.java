/*
 * The root screen shows the presenter's stream as a GridLayout of buttons and passes the user's
 * choices back to the presenter. onCreate builds a HomeScreenPresenter from the categories, the
 * push bus, the front-page box ad, the SHOW_WEATHER setting, the saved style and the screen width.
 * onStart attaches this view and onStop detaches it. The presenter then drives the grid through
 * the View callbacks; the items list is kept in step with the grid's children, so insert, remove
 * and refresh use the same position for both.
 */
package com.obdaro.android.mln.app.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridLayout;
import android.widget.Spinner;

import com.obdaro.android.mln.R;
import com.obdaro.android.mln.app.interactor.PushNotificationInteractor;
import com.obdaro.android.mln.app.presenter.HomeScreenPresenter;
import com.obdaro.android.mln.app.ui.stream.adapter.StreamData;
import com.obdaro.android.mln.application.AdExpirableActivity;
import com.obdaro.android.mln.application.MobileLocalNews;
import com.obdaro.mlndata.utils.RxDataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The root screen: the front page's stream in a grid, with a style chooser and a weather switch.
 */
public class HomeScreenActivity extends AdExpirableActivity implements HomeScreenPresenter.View {
    /**
     * The front page reports this one id as both its category id and its subcategory id, and
     * FRONT_PAGE_NAME as both names.
     */
    private static final String FRONT_PAGE_ID = "0";
    public static final String FRONT_PAGE_NAME = "Front Page";
    private static final String PREFS_KEY_STYLE = "HomeScreenActivity.PREFS_KEY_STYLE";
    /**
     * A screen at least this many dp wide is passed to the presenter as wide.
     */
    private static final int WIDE_SCREEN_DP = 600;

    private HomeScreenPresenter presenter;
    private GridLayout grid;
    private Spinner styleSpinner;
    /**
     * This list mirrors the grid in order: items.get(i) is the data behind grid child i.
     */
    private final List<StreamData> items = new ArrayList<>();
    private final List<String> styles = new ArrayList<>();
    /**
     * This is the column count last set by the presenter. createTile uses it as the span of a wide
     * tile, so tiles made before setColumns span only the starting single column.
     */
    private int columns = 1;

    @Nullable
    @Override
    public String getCategoryName() {
        return FRONT_PAGE_NAME;
    }

    @Nullable
    @Override
    public String getSubcategoryName() {
        return FRONT_PAGE_NAME;
    }

    @Override
    public String getCategoryId() {
        return FRONT_PAGE_ID;
    }

    @Override
    public String getSubcategoryId() {
        return FRONT_PAGE_ID;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen);
        grid = findViewById(R.id.stream_grid);
        styleSpinner = findViewById(R.id.style_spinner);
        CheckBox weatherToggle = findViewById(R.id.weather_toggle);

        MobileLocalNews mln = MobileLocalNews.getInstance(this);
        final SharedPreferences preferences = MobileLocalNews.getSharedPreferences(this);
        // If the SHOW_WEATHER setting is absent, the weather tile is shown and the checkbox starts
        // checked.
        boolean showWeather = MobileLocalNews.getSettingRetriever()
                .getSettingForKey("SHOW_WEATHER", RxDataUtils.STRING_AS_BOOLEAN).or(true);
        presenter = new HomeScreenPresenter(mln.getCategories(),
                new PushNotificationInteractor.Impl(mln.getPushBus()),
                mln.getAdModule().getFrontPageBoxNativeAd(),
                showWeather,
                preferences.getString(PREFS_KEY_STYLE, null),
                getResources().getConfiguration().screenWidthDp >= WIDE_SCREEN_DP);

        weatherToggle.setChecked(showWeather);
        weatherToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.toggleWeatherVisibility();
            }
        });
        styleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String style = styles.get(position);
                // The chosen style is saved before the presenter hears of it, so the next onCreate
                // passes it back in as the starting style.
                preferences.edit().putString(PREFS_KEY_STYLE, style).apply();
                presenter.setStyle(style);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The presenter is given this view at each start and told to drop it at each stop.
        presenter.attach(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.detach();
    }

    @Override
    public void setColumns(int columns) {
        this.columns = columns;
        grid.setColumnCount(columns);
    }

    @Override
    public void setData(List<StreamData> newData) {
        items.clear();
        // Both the list and the grid are emptied and then rebuilt by appending at items.size(), so
        // they stay aligned.
        grid.removeAllViews();
        for (StreamData data : newData) {
            insertData(items.size(), data);
        }
    }

    @Override
    public void setStyles(List<String> allStyles) {
        styles.clear();
        styles.addAll(allStyles);
        styleSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, styles));
    }

    @Override
    public void setActiveStyle(String activeStyle) {
        // The style must be one passed to setStyles; for any other, indexOf gives -1.
        styleSpinner.setSelection(styles.indexOf(activeStyle));
    }

    @Override
    public void refreshAlerts() {
        // The alerts sit at 0 and 1; their tiles are made again from the current items.
        for (int i = 0; i < 2 && i < items.size(); i++) {
            // Replacing the tile at the same index keeps the list and the grid aligned; with fewer
            // than two items, only the items present are redone.
            grid.removeViewAt(i);
            grid.addView(createTile(items.get(i)), i);
        }
    }

    @Override
    public void insertData(int index, StreamData data) {
        items.add(index, data);
        grid.addView(createTile(data), index);
    }

    @Override
    public void removeData(int index) {
        items.remove(index);
        grid.removeViewAt(index);
    }

    private View createTile(final StreamData data) {
        Button tile = new Button(this);
        tile.setText(data.getTitle());
        tile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data.onClick(HomeScreenActivity.this);
            }
        });
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        // A wide tile spans every column and a small tile spans one, and weight 1 with width 0
        // shares each row's width evenly. For example, with 2 columns a wide tile takes the full
        // row and two small tiles take half each.
        params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, data.isWide() ? columns : 1, 1f);
        params.width = 0;
        tile.setLayoutParams(params);
        return tile;
    }
}
