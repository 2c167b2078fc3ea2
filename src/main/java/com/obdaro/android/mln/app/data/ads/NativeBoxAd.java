package com.obdaro.android.mln.app.data.ads;

import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * The native content ad shown as a box on the front page.
 */
public class NativeBoxAd {
    private final NativeContentAd contentAd;

    public NativeBoxAd(NativeContentAd contentAd) {
        this.contentAd = contentAd;
    }

    public CharSequence getHeadline() {
        return contentAd.getHeadline();
    }
}
