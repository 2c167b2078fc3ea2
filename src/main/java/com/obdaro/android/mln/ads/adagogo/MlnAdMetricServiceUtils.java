/*
 * Sends the ad server a background report of one impression of an ad. It builds the URL with
 * MlnAdRequestCallable's address builder, so the system property override applies here too, and it
 * sends the request through the app's shared network service.
 */
package com.obdaro.android.mln.ads.adagogo;

import android.app.Activity;

import com.obdaro.android.mln.application.MobileLocalNews;

import okhttp3.Response;

import rx.Observer;

import timber.log.Timber;

public class MlnAdMetricServiceUtils {

    /**
     * Reports one impression of the ad to the ad server, in the background.
     */
    public static void logAdagogoImpression(Activity activity, final MlnAd ad) {
        String url = MlnAdRequestCallable.adServerUrl("impression")
                .addQueryParameter("id", ad.getId())
                .build()
                .toString();
        // The response body is not read, only closed, which frees its connection; a failure is
        // only logged and is not retried.
        MobileLocalNews.getNetworkService().getUrl(url).subscribe(new Observer<Response>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Timber.e(e, "Failed to report the impression of ad %s", ad.getId());
            }

            @Override
            public void onNext(Response response) {
                response.close();
            }
        });
    }
}
