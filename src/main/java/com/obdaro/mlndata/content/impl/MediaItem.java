package com.obdaro.mlndata.content.impl;

import com.obdaro.mlndata.content.data.MediaItemData;

import java.util.Locale;

/**
 * One media item of an article. Its entry is null when the data has no URL.
 */
public class MediaItem {
    public enum MediaType {
        IMAGE,
        VIDEO,
        AUDIO
    }

    private final MediaType type;
    private final MediaEntry entry;

    public MediaItem(MediaItemData data) {
        // An unknown type makes valueOf throw IllegalArgumentException.
        type = MediaType.valueOf(data.getType().toUpperCase(Locale.US));
        entry = data.getUrl() == null ? null : new MediaEntry(data.getUrl());
    }

    public MediaType getType() {
        return type;
    }

    public MediaEntry getEntry() {
        return entry;
    }
}
