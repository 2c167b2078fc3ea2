/*
 * Logs in with a username and password to fetch the user's list of apps. The outcome reaches a
 * receiver on the Android main thread, either as the full list or as a single failure callback.
 * Impl keeps one subscription at a time. KeyedSingleSubscriber pairs each request with its
 * receiver, so the shared onSuccess and onError callbacks know whom to notify.
 */
package com.obdaro.android.mln.app.interactor;

import com.obdaro.android.tools.rx.KeyedSingleSubscriber;
import com.obdaro.mlndata.network.OkNetwork;
import com.obdaro.mlndata.tester.AppInfo;
import com.obdaro.mlndata.tester.AppList;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public interface AppListLoginInteractor {
    void requestApps(String username, String password, Receiver receiver);

    void cancelRequest();

    interface Receiver {
        void onLoginSuccess(List<AppInfo> apps);
        void onLoginFailed();
    }

    class Impl implements AppListLoginInteractor, KeyedSingleSubscriber.Receiver<Receiver, List<AppInfo>> {

        private final OkNetwork network;
        private Subscription subscription;

        public Impl(OkNetwork network) {
            this.network = network;
        }

        @Override
        public void requestApps(String username, String password, Receiver receiver) {
            // Cancels the earlier request first, so its receiver gets no callback once a new login
            // starts.
            if(subscription != null) {
                subscription.unsubscribe();
            }
            try {
                // toList().toSingle() gathers every emitted AppInfo into one list. A stream with
                // no apps still succeeds, with an empty list.
                subscription = AppList.getApps(network, username, password)
                        .toList().toSingle()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(KeyedSingleSubscriber.create(this, receiver));
            } catch (AppList.Exception e) {
                // A synchronous failure while the request is being built goes to the same
                // onLoginFailed path as an asynchronous error.
                receiver.onLoginFailed();
            }
        }

        @Override
        public void cancelRequest() {
            // The subscription is not nulled here. A later requestApps just unsubscribes it again.
            if(subscription != null) {
                subscription.unsubscribe();
            }
        }

        @Override
        public void onSuccess(Receiver recv, List<AppInfo> data) {
            recv.onLoginSuccess(data);
        }

        @Override
        public void onError(Receiver recv, Throwable e) {
            // The throwable is dropped, so the receiver cannot tell a network failure from bad
            // credentials.
            recv.onLoginFailed();
        }
    }
}
