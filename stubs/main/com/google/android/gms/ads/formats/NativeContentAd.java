package com.google.android.gms.ads.formats;

/**
 * Stand-in for Google Mobile Ads' NativeContentAd: an ad with a headline.
 */
public abstract class NativeContentAd {
    public abstract CharSequence getHeadline();

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
