/*
 * Holds the URL of one media item; MediaItem creates one only when the URL is not null.
 */
package com.obdaro.mlndata.content.impl;

public class MediaEntry {
    private final String url;

    public MediaEntry(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
