/*
 * A full-width alert tile for pushed content. Its title is fixed, and a tap hands this item to the
 * Remover to be taken out of the stream.
 */
package com.obdaro.android.mln.app.ui.stream.data;

import android.content.Context;

import com.obdaro.android.mln.app.ui.stream.adapter.StreamData;
import com.obdaro.mlndata.uri.MlnUri;

/**
 * The alert of the latest pushed content, a full row; tapping it dismisses it.
 */
public class ContentAlertStreamData implements StreamData {
    private final Remover remover;
    private final String id;
    private final MlnUri uri;

    public ContentAlertStreamData(Remover remover, String id, MlnUri uri) {
        this.remover = remover;
        this.id = id;
        this.uri = uri;
    }

    @Override
    public boolean isWide() {
        return true;
    }

    @Override
    public CharSequence getTitle() {
        return "Latest alerts";
    }

    @Override
    public void onClick(Context context) {
        // Passes this very instance; equals is not overridden, so the remover can match it only by
        // identity.
        remover.remove(this);
    }
}
