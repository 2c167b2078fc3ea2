package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener (the SDK is not served here): only the callback
 * the app overrides.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }
}
