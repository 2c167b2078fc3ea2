/*
 * Wraps an Observable's callbacks so that one shared receiver can serve many subscriptions. create
 * makes a separate observer for each key, and each Observer callback goes straight to the matching
 * Receiver method along with that key.
 */
package com.obdaro.android.tools.rx;

import rx.Observer;

/**
 * Hands an Observable's events to a receiver together with the key it was subscribed for.
 */
public class KeyedObserver<K, T> implements Observer<T> {
    private final Receiver<K, T> receiver;
    private final K key;

    private KeyedObserver(Receiver<K, T> receiver, K key) {
        this.receiver = receiver;
        this.key = key;
    }

    /**
     * The constructor is private, so create is the only way to make one; a null key is passed
     * through unchanged.
     */
    public static <K, T> KeyedObserver<K, T> create(Receiver<K, T> receiver, K key) {
        return new KeyedObserver<>(receiver, key);
    }

    @Override
    public void onCompleted() {
        receiver.onCompleted(key);
    }

    @Override
    public void onError(Throwable e) {
        receiver.onError(key, e);
    }

    @Override
    public void onNext(T t) {
        receiver.onNext(key, t);
    }

    /**
     * Implemented by the code that owns the subscriptions, and each method takes the key first.
     */
    public interface Receiver<K, T> {
        void onCompleted(K key);

        void onError(K key, Throwable e);

        void onNext(K key, T data);
    }
}
