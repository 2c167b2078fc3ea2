package com.obdaro.mlndata.network;

import java.io.IOException;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * OkNetwork over one OkHttpClient. Each call runs on the io scheduler when subscribed, and a
 * response with an error status is delivered as an IOException.
 */
public class OkHttpNetwork implements OkNetwork {
    private final OkHttpClient client;

    public OkHttpNetwork(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public Observable<Response> getUrl(String url) {
        return execute(new Request.Builder().url(url).build());
    }

    @Override
    public Observable<Response> execute(final Request request) {
        return Observable.fromCallable(new Callable<Response>() {
            @Override
            public Response call() throws IOException {
                Response response = client.newCall(request).execute();
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException("HTTP " + response.code() + " for " + request.url());
                }
                return response;
            }
        }).subscribeOn(Schedulers.io());
    }
}
