/*
 * Builds the address string once, in the constructor, and toString returns it as is.
 */
package com.obdaro.mlndata.uri;

import com.google.common.base.Joiner;

/**
 * An address inside the app, written as mln://host/segment/segment.
 */
public abstract class MlnUri {
    public static final String SCHEME = "mln";

    private final String uri;

    protected MlnUri(String host, String... segments) {
        uri = SCHEME + "://" + host + "/" + Joiner.on('/').join(segments);
    }

    @Override
    public String toString() {
        return uri;
    }
}
