package com.obdaro.android.mln.app.ui.homescreen;

import android.support.annotation.Nullable;

import com.obdaro.android.mln.app.data.ads.NativeBoxAd;
import com.obdaro.android.mln.app.ui.stream.adapter.StreamData;
import com.obdaro.android.mln.app.ui.stream.data.BoxAdStreamData;
import com.obdaro.android.mln.app.ui.stream.data.CategoryStreamData;
import com.obdaro.android.mln.app.ui.stream.data.WeatherStreamData;
import com.obdaro.mlndata.content.Category;
import com.obdaro.mlndata.uri.MlnUri;
import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the home screen's stream below the alerts: the weather tile, a tile per category, then
 * the box ad.
 */
public class SelectorStyle {
    private final boolean wideCategories;
    private final boolean wideWeather;

    SelectorStyle(boolean wideCategories, boolean wideWeather) {
        this.wideCategories = wideCategories;
        this.wideWeather = wideWeather;
    }

    /**
     * The weather tile is left out when it is hidden or there is no weather URI.
     */
    public List<StreamData> getStreamList(List<Category> categories, Optional<NativeBoxAd> boxAd, boolean showWeather,
                                          @Nullable MlnUri weatherUri, StreamData.Remover remover) {
        List<StreamData> streamList = new ArrayList<>();
        if (showWeather && weatherUri != null) {
            streamList.add(new WeatherStreamData(weatherUri, wideWeather));
        }
        for (Category category : categories) {
            streamList.add(new CategoryStreamData(category, wideCategories));
        }
        if (boxAd.isPresent()) {
            streamList.add(new BoxAdStreamData(boxAd.get()));
        }
        return streamList;
    }
}
