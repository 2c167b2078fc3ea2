package com.obdaro.mlndata.content;

/**
 * Content that can be shared as a link with a title.
 */
public interface Shareable {
    String getShareLink();

    String getShareTitle();
}
