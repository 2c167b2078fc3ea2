package com.obdaro.android.mln.ads.adapters;

import android.content.Context;
import android.widget.TextView;

import com.obdaro.android.mln.ads.adagogo.MlnAd;

/**
 * Shows an ad of the ad server. setAd may be called from any thread; loadAd, on the main thread,
 * shows the ad last set.
 */
public class AdagogoAdapterView extends TextView {
    private volatile MlnAd ad;

    public AdagogoAdapterView(Context context) {
        super(context);
    }

    public void setAd(MlnAd ad) {
        this.ad = ad;
    }

    public void loadAd() {
        MlnAd current = ad;
        setText(current == null ? null : current.getText());
    }
}
