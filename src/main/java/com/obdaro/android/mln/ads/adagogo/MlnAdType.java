package com.obdaro.android.mln.ads.adagogo;

/**
 * The kinds of ad the app shows, each with the id the ad server and the ad settings know it by.
 */
public enum MlnAdType {
    MOBILE_FRONT_BANNER("mobile_front_banner"),
    RETINA_BANNER("retina_banner"),
    MOBILE_OPEN("mobile_open");

    private final String id;

    MlnAdType(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
