package com.obdaro.android.mln.app.ui.stream.adapter;

import android.content.Context;

/**
 * One item of the home screen's stream.
 */
public interface StreamData {
    /**
     * A wide item spans the whole row of the grid.
     */
    boolean isWide();

    /**
     * The text the item shows.
     */
    CharSequence getTitle();

    /**
     * Called when the user taps the item.
     */
    void onClick(Context context);

    /**
     * Takes an item out of the stream, as when the user dismisses it.
     */
    interface Remover {
        void remove(StreamData data);
    }

    /**
     * An item that may be made wide or small so that the small items fill whole rows.
     */
    interface Flexible {
        boolean isFlexible();

        boolean isWide();

        void setWide(boolean wide);
    }
}
