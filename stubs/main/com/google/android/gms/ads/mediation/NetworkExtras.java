package com.google.android.gms.ads.mediation;

/**
 * Stand-in for Google Mobile Ads' NetworkExtras: extra targeting for one ad network.
 */
public interface NetworkExtras {
}
