package com.obdaro.android.mln.app.data.ads;

import com.google.android.gms.ads.formats.NativeCustomTemplateAd;

/**
 * The custom template ad loaded for the app's opening.
 */
public class AppOpenNativeAd {
    private final NativeCustomTemplateAd templateAd;

    public AppOpenNativeAd(NativeCustomTemplateAd templateAd) {
        this.templateAd = templateAd;
    }
}
