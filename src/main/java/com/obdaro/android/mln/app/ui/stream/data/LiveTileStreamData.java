/*
 * The full-width "Live" tile of the home stream. A tap hands this same instance to the Remover so
 * the stream drops it.
 */
package com.obdaro.android.mln.app.ui.stream.data;

import android.content.Context;

import com.obdaro.android.mln.app.ui.stream.adapter.StreamData;

/**
 * The live alert tile, a full row; tapping it dismisses it.
 */
public class LiveTileStreamData implements StreamData {
    private final Remover remover;
    private final String id;

    public LiveTileStreamData(Remover remover, String id) {
        this.remover = remover;
        this.id = id;
    }

    @Override
    public boolean isWide() {
        return true;
    }

    @Override
    public CharSequence getTitle() {
        return "Live";
    }

    @Override
    public void onClick(Context context) {
        // The remover gets this instance; since equals is not overridden, only the object the
        // stream holds will match.
        remover.remove(this);
    }
}
