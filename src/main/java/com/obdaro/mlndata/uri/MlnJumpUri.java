package com.obdaro.mlndata.uri;

import com.obdaro.mlndata.content.SubcategoryType;

import java.util.Locale;

/**
 * An address of a kind of content rather than one category: mln://jump/type.
 */
public class MlnJumpUri extends MlnUri {
    private static final String HOST = "jump";

    public MlnJumpUri(SubcategoryType type) {
        super(HOST, type.name().toLowerCase(Locale.US));
    }
}
