package com.obdaro.mlndata.content.data;

import com.google.gson.annotations.Expose;

/**
 * Gson model of one media entry of an article: its type ("image", "video" or "audio") and URL.
 */
public class MediaItemData {
    @Expose
    private String type;
    @Expose
    private String url;

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
