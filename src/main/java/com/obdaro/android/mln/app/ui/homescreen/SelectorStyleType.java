package com.obdaro.android.mln.app.ui.homescreen;

import android.support.annotation.Nullable;

import com.google.common.base.Enums;
import com.google.common.base.Strings;

import java.util.Locale;

/**
 * The ways the home screen can lay out its categories.
 */
public enum SelectorStyleType {
    /**
     * Category tiles side by side.
     */
    GRID,
    /**
     * One category per row.
     */
    LIST;

    /**
     * The type of the given name in any case, or GRID for a null, empty or unknown name.
     */
    public static SelectorStyleType parseStyle(@Nullable String style) {
        if (Strings.isNullOrEmpty(style)) {
            return GRID;
        }
        return Enums.getIfPresent(SelectorStyleType.class, style.toUpperCase(Locale.US)).or(GRID);
    }

    /**
     * A wide screen has room for the weather tile beside a category, so there it is small.
     */
    public static SelectorStyle createStyleForType(SelectorStyleType type, boolean useWideScreenLayout) {
        return new SelectorStyle(type == LIST, !useWideScreenLayout);
    }
}
