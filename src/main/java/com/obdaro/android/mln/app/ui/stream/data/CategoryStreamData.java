package com.obdaro.android.mln.app.ui.stream.data;

import android.content.Context;

import com.obdaro.android.mln.app.ui.stream.adapter.StreamData;
import com.obdaro.mlndata.content.Category;

/**
 * A category's tile. It may be widened or narrowed to fill the grid's rows.
 */
public class CategoryStreamData implements StreamData, StreamData.Flexible {
    private final Category category;
    private boolean wide;

    public CategoryStreamData(Category category, boolean wide) {
        this.category = category;
        this.wide = wide;
    }

    @Override
    public boolean isFlexible() {
        return true;
    }

    @Override
    public boolean isWide() {
        return wide;
    }

    @Override
    public void setWide(boolean wide) {
        this.wide = wide;
    }

    @Override
    public CharSequence getTitle() {
        return category.getName();
    }

    @Override
    public void onClick(Context context) {
        // The tester build has no category screen.
    }
}
