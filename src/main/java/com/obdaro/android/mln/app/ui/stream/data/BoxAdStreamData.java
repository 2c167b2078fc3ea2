package com.obdaro.android.mln.app.ui.stream.data;

import android.content.Context;

import com.obdaro.android.mln.app.data.ads.NativeBoxAd;
import com.obdaro.android.mln.app.ui.stream.adapter.StreamData;

/**
 * The front page's box ad, a full row.
 */
public class BoxAdStreamData implements StreamData {
    private final NativeBoxAd boxAd;

    public BoxAdStreamData(NativeBoxAd boxAd) {
        this.boxAd = boxAd;
    }

    @Override
    public boolean isWide() {
        return true;
    }

    @Override
    public CharSequence getTitle() {
        return boxAd.getHeadline();
    }

    @Override
    public void onClick(Context context) {
        // A native ad handles its own clicks in the ad SDK.
    }
}
