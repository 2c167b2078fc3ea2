package com.google.android.gms.ads.formats;

/**
 * Stand-in for Google Mobile Ads' NativeAdOptions. The stand-in loader shows no images, so the
 * options are taken and not kept.
 */
public class NativeAdOptions {
    public static final int ORIENTATION_PORTRAIT = 1;

    public static class Builder {
        public Builder setImageOrientation(int orientation) {
            return this;
        }

        public Builder setRequestMultipleImages(boolean requestMultipleImages) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
