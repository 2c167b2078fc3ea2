package com.obdaro.android.tools.rx;

import rx.SingleSubscriber;

/**
 * Hands a Single's result to a receiver together with the key it was subscribed for, so one
 * receiver can serve many callers.
 */
public class KeyedSingleSubscriber<K, T> extends SingleSubscriber<T> {
    private final Receiver<K, T> receiver;
    private final K key;

    private KeyedSingleSubscriber(Receiver<K, T> receiver, K key) {
        this.receiver = receiver;
        this.key = key;
    }

    public static <K, T> KeyedSingleSubscriber<K, T> create(Receiver<K, T> receiver, K key) {
        return new KeyedSingleSubscriber<>(receiver, key);
    }

    @Override
    public void onSuccess(T value) {
        receiver.onSuccess(key, value);
    }

    @Override
    public void onError(Throwable error) {
        receiver.onError(key, error);
    }

    public interface Receiver<K, T> {
        void onSuccess(K key, T data);

        void onError(K key, Throwable e);
    }
}
