package com.obdaro.android.mln.ads.adagogo;

import android.content.Context;
import android.location.Location;
import android.support.annotation.Nullable;

import com.obdaro.android.mediation.adapters.AdAdvisor;
import com.obdaro.android.mln.application.MobileLocalNews;
import com.obdaro.mlndata.network.OkNetwork;
import com.obdaro.mlndata.utils.RxDataUtils;
import com.google.common.base.Optional;

import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.HttpUrl;

/**
 * Asks the ad server for one ad of a type, targeted by the advisor's params and location and the
 * app's hashed ad-targeting id. Absent when the server has no ad for it or can't be reached.
 */
public class MlnAdRequestCallable implements Callable<Optional<MlnAd>> {
    private static final String AD_SERVER_URL = "https://ads.vendor.example/adagogo";
    /**
     * System property that points ad requests and impressions at another server, such as a local
     * one.
     */
    public static final String AD_SERVER_URL_PROPERTY = "mln.adServerUrl";

    private final Context context;
    private final AdAdvisor advisor;
    private final MlnAdType adType;
    private final OkNetwork network;

    /**
     * A null network means the app's network service.
     */
    public MlnAdRequestCallable(Context context, AdAdvisor advisor, MlnAdType adType, @Nullable OkNetwork network) {
        this.context = context;
        this.advisor = advisor;
        this.adType = adType;
        this.network = network == null ? MobileLocalNews.getNetworkService() : network;
    }

    static HttpUrl.Builder adServerUrl(String path) {
        return HttpUrl.parse(System.getProperty(AD_SERVER_URL_PROPERTY, AD_SERVER_URL))
                .newBuilder()
                .addPathSegment(path);
    }

    @Override
    public Optional<MlnAd> call() {
        HttpUrl.Builder url = adServerUrl("ad")
                .addQueryParameter("type", adType.getId())
                .addQueryParameter("uid", MobileLocalNews.getInstance(context).getAdModule().getAdTargettedUuidHash());
        for (Map.Entry<String, String> param : advisor.getAdRequestParams().entrySet()) {
            url.addQueryParameter(param.getKey(), param.getValue());
        }
        Location location = advisor.getLocation();
        if (location != null) {
            url.addQueryParameter("lat", String.valueOf(location.getLatitude()))
                    .addQueryParameter("lon", String.valueOf(location.getLongitude()));
        }
        // No fill is an empty answer, which reads as null and so as absent.
        return network.getUrl(url.build().toString())
                .compose(RxDataUtils.responseAsType(MlnAd.class))
                .compose(RxDataUtils.<MlnAd>tryOptional())
                .toBlocking()
                .single();
    }
}
