/*
 * Relays push messages from a shared observable to one receiver on the Android main thread.
 * monitorAlerts replaces any earlier subscription, so only the latest receiver is notified.
 * endMonitoring stops delivery and clears the subscription.
 */
package com.obdaro.android.mln.app.interactor;

import com.obdaro.android.mln.content.data.PushMessage;
import com.obdaro.android.tools.rx.KeyedObserver;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public interface PushNotificationInteractor {
    void monitorAlerts(Receiver receiver);

    void endMonitoring();

    interface Receiver {
        void onNewPush(PushMessage push);
    }

    /**
     * Forwards each push to the receiver on the main thread until endMonitoring ends the
     * subscription. Errors and completion are only logged, so the receiver is never told, and no
     * further pushes arrive after either.
     */
    class Impl implements PushNotificationInteractor, KeyedObserver.Receiver<Receiver, PushMessage> {
        private final Observable<PushMessage> pushMessageObservable;
        private Subscription subscription;

        public Impl(Observable<PushMessage> pushMessageObservable) {
            this.pushMessageObservable = pushMessageObservable;
        }

        @Override
        public void monitorAlerts(Receiver receiver) {
            // Drops the previous receiver before subscribing again. Whether past pushes are
            // replayed to the new receiver depends on the source observable.
            if(subscription != null) {
                subscription.unsubscribe();
            }
            // KeyedObserver binds this receiver to the subscription, so onNext is handed the
            // receiver passed to this call.
            subscription = pushMessageObservable
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(KeyedObserver.create(this, receiver));
        }

        @Override
        public void endMonitoring() {
            if(subscription != null) {
                subscription.unsubscribe();
                // Clearing the field makes later endMonitoring calls no-ops.
                subscription = null;
            }
        }

        @Override
        public void onCompleted(Receiver recv) {
            Timber.i("Push bus completed which I didn't think should happen");
        }

        @Override
        public void onError(Receiver recv, Throwable e) {
            Timber.e(e, "hit error when monitoring for new push messages");
        }

        @Override
        public void onNext(Receiver recv, PushMessage msg) {
            // Runs on the main thread because of observeOn in monitorAlerts, so the receiver can
            // touch UI directly.
            recv.onNewPush(msg);
        }
    }

}
