/*
 * Names a subcategory by passing the nav host and both ids to MlnUri's constructor.
 */
package com.obdaro.mlndata.uri;

/**
 * A navigation address: mln://nav/catId/subcatId.
 */
public class MlnNavUri extends MlnUri {
    public static final String HOST = "nav";

    public MlnNavUri(String catId, String subcatId) {
        super(HOST, catId, subcatId);
    }
}
