package com.google.android.gms.ads.doubleclick;

import com.google.android.gms.ads.mediation.NetworkExtras;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Mobile Ads' PublisherAdRequest: a request carrying network extras.
 */
public class PublisherAdRequest {
    private final List<NetworkExtras> networkExtras;

    private PublisherAdRequest(List<NetworkExtras> networkExtras) {
        this.networkExtras = networkExtras;
    }

    /**
     * Unlike the library's builder, which also takes keywords, this stub takes only network
     * extras.
     */
    public static class Builder {
        private final List<NetworkExtras> networkExtras = new ArrayList<>();

        public Builder addNetworkExtras(NetworkExtras extras) {
            networkExtras.add(extras);
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(networkExtras);
        }
    }
}
