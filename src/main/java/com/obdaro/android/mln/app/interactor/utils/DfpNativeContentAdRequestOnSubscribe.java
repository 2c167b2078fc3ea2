/*
 * Turns the callback-based native content ad loading of the Google Mobile Ads AdLoader into an
 * RxJava Observable. Each subscription builds an AdLoader for the ad unit with mediation extras
 * for the category and subcategory. The class registers itself as both the content-ad listener and
 * the AdListener, so results arrive in onContentAdLoaded or onAdFailedToLoad. Each request ends in
 * at most one terminal event, guarded by the finished flag and the subscriber's unsubscribed
 * state. A loaded ad becomes onNext then onCompleted, a no-fill becomes an empty completion, and
 * the other three handled error codes become onError.
 */
package com.obdaro.android.mln.app.interactor.utils;

import android.content.Context;
import android.support.annotation.NonNull;

import com.obdaro.android.mln.ads.adapters.GoogleAdRequestUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.mediation.NetworkExtras;

import java.lang.ref.WeakReference;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

import timber.log.Timber;

public class DfpNativeContentAdRequestOnSubscribe extends AdListener implements Observable.OnSubscribe<NativeContentAd>, NativeContentAd.OnContentAdLoadedListener {
    private final String dfpAdUnit;
    Subscriber<? super NativeContentAd> subscriber;
    /**
     * Blocks a second callback from signalling a subscriber that has already completed or errored.
     * It is reset on each subscription.
     */
    private boolean finished = false;
    private WeakReference<Context> contextWeakReference = new WeakReference<>(null);
    private final String categoryName;
    private final String subcategoryName;

    public DfpNativeContentAdRequestOnSubscribe(Context ctx,
                                                String dfpAdUnit,
                                                String categoryName,
                                                String subcategoryName) {
        this.dfpAdUnit = dfpAdUnit;
        this.categoryName = categoryName;
        this.subcategoryName = subcategoryName;
        this.contextWeakReference = new WeakReference<>(ctx);
    }

    @Override
    public void call(Subscriber<? super NativeContentAd> subscriber) {
        // Each subscription starts a new request, clears finished and replaces the stored
        // subscriber, so only the latest subscriber hears later callbacks.
        this.subscriber = subscriber;
        finished = false;
        // The context is read when the Observable is subscribed, not when it is constructed, so it
        // comes from the weak reference at that moment.
        Context ctx = contextWeakReference.get();
        List<NetworkExtras> networkExtrae = GoogleAdRequestUtils.getMediationExtras(ctx, categoryName, subcategoryName);
        final AdLoader.Builder builder = new AdLoader.Builder(ctx, dfpAdUnit);
        final AdLoader adLoader = builder.forContentAd(this)
                .withAdListener(this)
                .withNativeAdOptions(getNativeAdOptions())
                .build();

        // Every mediation extra for the category pair is attached to the request, so mediated
        // networks receive the same targeting.
        final PublisherAdRequest.Builder requestBld = new PublisherAdRequest.Builder();
        for (NetworkExtras extra : networkExtrae) {
            requestBld.addNetworkExtras(extra);
        }
        adLoader.loadAd(requestBld.build());
        Timber.d("Dfp Native Ad Requested");
    }

    @NonNull
    private NativeAdOptions getNativeAdOptions() {
        // Requests portrait-oriented images and allows several images per ad.
        return new NativeAdOptions.Builder()
                .setImageOrientation(NativeAdOptions.ORIENTATION_PORTRAIT)
                .setRequestMultipleImages(true)
                .build();
    }

    @Override
    public void onContentAdLoaded(NativeContentAd nativeContentAd) {
        // An ad that arrives after unsubscription or after a terminal event is ignored, not
        // delivered.
        if (!(finished || subscriber.isUnsubscribed())) {
            Timber.d("Dfp Native Content Ad Received");
            subscriber.onNext(nativeContentAd);
            subscriber.onCompleted();
            finished = true;
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        if (!(finished || subscriber.isUnsubscribed())) {
            // Any error code besides these four emits nothing, yet finished is still set. The
            // subscriber then gets no terminal event from this request.
            switch (errorCode) {
                case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                    Timber.e("DFP Content Ad request return ERROR_CODE_INTERNAL_ERROR");
                    subscriber.onError(new Exception("Dfp Native Content Ad Error: ERROR_CODE_INTERNAL_ERROR"));
                    break;
                case AdRequest.ERROR_CODE_INVALID_REQUEST:
                    Timber.e("DFP Content Ad request return ERROR_CODE_INVALID_REQUEST");
                    subscriber.onError(new Exception("Dfp Native Content Ad Error: ERROR_CODE_INVALID_REQUEST"));
                    break;
                case AdRequest.ERROR_CODE_NETWORK_ERROR:
                    Timber.e("DFP Content Ad request return ERROR_CODE_NETWORK_ERROR");
                    subscriber.onError(new Exception("Dfp Native Content Ad Error: ERROR_CODE_NETWORK_ERROR"));
                    break;
                // A no-fill is treated as an empty result rather than an error, so a blocking
                // firstOrDefault caller sees null.
                case AdRequest.ERROR_CODE_NO_FILL:
                    Timber.d("DFP Content Ad request return ERROR_CODE_NO_FILL");
                    subscriber.onCompleted();
                    break;
            }
            finished = true;
        }
    }
}
