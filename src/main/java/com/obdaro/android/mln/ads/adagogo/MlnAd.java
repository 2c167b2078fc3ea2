package com.obdaro.android.mln.ads.adagogo;

import com.google.gson.annotations.Expose;

/**
 * One ad of the ad server: its campaign id and the text it shows.
 */
public class MlnAd {
    @Expose
    private String id;
    @Expose
    private String text;
    private boolean impressionSent;

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public boolean hasImpressionBeenSent() {
        return impressionSent;
    }

    public void setImpressionSent(boolean impressionSent) {
        this.impressionSent = impressionSent;
    }
}
