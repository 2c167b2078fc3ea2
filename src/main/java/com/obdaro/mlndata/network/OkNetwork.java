/*
 * Adapts OkHttp responses for RxJava 1 pipelines. Implementations supply getUrl and execute as
 * sources of Response, and the three transformers turn each response into a Reader, an InputStream
 * or a String. Each transformer first maps a Response to its ResponseBody with RESPONSE_TO_BODY
 * and then applies one body function, so a caller picks the body form with compose. The reader and
 * stream forms pass the open stream on and leave closing it to the consumer, while the string form
 * reads the whole body into memory.
 */
package com.obdaro.mlndata.network;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public interface OkNetwork {

    /**
     * Yields a character stream over the body; RxDataUtils.responseAsType composes this and closes
     * the reader once Gson has parsed it.
     */
    Observable.Transformer<Response, Reader> AS_READER = new Observable.Transformer<Response, Reader>() {
        @Override
        public Observable<Reader> call(Observable<Response> responseObservable) {
            return responseObservable
                    .map(RESPONSE_TO_BODY)
                    .map(BODY_TO_READER);
        }
    };

    Observable.Transformer<Response, InputStream> AS_INPUT_STREAM = new Observable.Transformer<Response, InputStream>() {
        @Override
        public Observable<InputStream> call(Observable<Response> responseObservable) {
            return responseObservable
                    .map(RESPONSE_TO_BODY)
                    .map(BODY_TO_INPUT_STREAM);
        }
    };

    /**
     * Uses flatMap rather than map because BODY_TO_STRING returns an Observable, so a read failure
     * arrives as onError instead of as a thrown exception.
     */
    Observable.Transformer<Response, String> AS_STRING = new Observable.Transformer<Response, String>() {
        @Override
        public Observable<String> call(Observable<Response> responseObservable) {
            return responseObservable
                    .map(RESPONSE_TO_BODY)
                    .flatMap(BODY_TO_STRING);
        }
    };

    //Transformation Functions
    Func1<Response, ResponseBody> RESPONSE_TO_BODY = new Func1<Response, ResponseBody>() {
        @Override
        public ResponseBody call(Response response) {
            return response.body();
        }
    };

    Func1<ResponseBody, Reader> BODY_TO_READER = new Func1<ResponseBody, Reader>() {
        @Override
        public Reader call(ResponseBody body) {
            return body.charStream();
        }
    };

    Func1<ResponseBody, InputStream> BODY_TO_INPUT_STREAM = new Func1<ResponseBody, InputStream>() {
        @Override
        public InputStream call(ResponseBody body) {
            return body.byteStream();
        }
    };

    Func1<ResponseBody, Observable<String>> BODY_TO_STRING = new Func1<ResponseBody, Observable<String>>() {
        @Override
        public Observable<String> call(final ResponseBody body) {
            // The body is read lazily, when the returned Observable is subscribed, not when this
            // function is called.
            return Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    String result = null;
                    try {
                        result = body.string();
                    } catch (IOException exception) {
                        subscriber.onError(exception);
                    }

                    // After an IOException, result is still null, so this check skips onNext and
                    // onCompleted and the subscriber sees only the error.
                    if (result != null) {
                        subscriber.onNext(result);
                        subscriber.onCompleted();
                    }
                }
            });
        }
    };


    rx.Observable<Response> getUrl(String url);

    rx.Observable<Response> execute(Request request);
}
