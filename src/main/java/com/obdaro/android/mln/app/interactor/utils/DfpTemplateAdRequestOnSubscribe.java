/*
 * Turns the callback-based AdLoader loading of one DFP custom template ad into an RxJava
 * Observable. Each subscription builds an AdLoader for the ad unit and template id, with mediation
 * extras for the category and subcategory. The class registers itself as both the template-ad
 * listener and the AdListener, so results arrive in onCustomTemplateAdLoaded or onAdFailedToLoad.
 * Each request ends in at most one terminal event, guarded by the finished flag and the
 * subscriber's unsubscribed state. A loaded ad becomes onNext then onCompleted, a no-fill becomes
 * an empty completion, and the other three handled error codes become onError.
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
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.google.android.gms.ads.mediation.NetworkExtras;

import java.lang.ref.WeakReference;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

import timber.log.Timber;

public class DfpTemplateAdRequestOnSubscribe extends AdListener
        implements Observable.OnSubscribe<NativeCustomTemplateAd>,
        NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener {
    private final String dfpAdUnit;
    private final String dfpCustomTemplateId;
    Subscriber<? super NativeCustomTemplateAd> subscriber;
    private WeakReference<Context> contextWeakReference = new WeakReference<>(null);
    /**
     * Set once a terminal event is sent so a late SDK callback cannot signal the subscriber again.
     * It is cleared on each subscription.
     */
    private boolean finished = false;
    private final String categoryName;
    private final String subcategoryName;

    public DfpTemplateAdRequestOnSubscribe(Context ctx,
                                           String dfpAdUnit,
                                           String dfpCustomTemplateId,
                                           String categoryName,
                                           String subcategoryName) {
        this.dfpAdUnit = dfpAdUnit;
        this.dfpCustomTemplateId = dfpCustomTemplateId;
        this.categoryName = categoryName;
        this.subcategoryName = subcategoryName;
        this.contextWeakReference = new WeakReference<>(ctx);
    }

    @Override
    public void call(Subscriber<? super NativeCustomTemplateAd> subscriber) {
        // Each subscription makes a fresh request, clears finished and overwrites the stored
        // subscriber, so overlapping subscriptions leave the earlier one without callbacks.
        this.subscriber = subscriber;
        finished = false;
        // The context is read when the Observable is subscribed, not when it is constructed, so it
        // comes from the weak reference at that moment.
        Context ctx = contextWeakReference.get();
        List<NetworkExtras> networkExtrae = GoogleAdRequestUtils.getMediationExtras(ctx, categoryName, subcategoryName);
        final AdLoader.Builder builder = new AdLoader.Builder(ctx, dfpAdUnit);
        // Only ads matching this template id are delivered to this listener. Passing null for the
        // custom click listener leaves click handling to the SDK.
        final AdLoader adLoader = builder.forCustomTemplateAd(dfpCustomTemplateId, this, null)
                .withAdListener(this)
                .withNativeAdOptions(getNativeAdOptions())
                .build();
        // Every mediation extra for the category pair is added, so mediated networks get the same
        // targeting.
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
    public void onCustomTemplateAdLoaded(NativeCustomTemplateAd ad) {
        // An ad that arrives after unsubscription or after a terminal event is dropped.
        if (!(finished || subscriber.isUnsubscribed())) {
            Timber.d("Dfp Native Ad Received");
            subscriber.onNext(ad);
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
                    Timber.e("DFP Template request return ERROR_CODE_INTERNAL_ERROR");
                    subscriber.onError(new Exception("Dfp Native Ad Error: ERROR_CODE_INTERNAL_ERROR"));
                    break;
                case AdRequest.ERROR_CODE_INVALID_REQUEST:
                    Timber.e("DFP Template request return ERROR_CODE_INVALID_REQUEST");
                    subscriber.onError(new Exception("Dfp Native Ad Error: ERROR_CODE_INVALID_REQUEST"));
                    break;
                case AdRequest.ERROR_CODE_NETWORK_ERROR:
                    Timber.e("DFP Template request return ERROR_CODE_NETWORK_ERROR");
                    subscriber.onError(new Exception("Dfp Native Ad Error: ERROR_CODE_NETWORK_ERROR"));
                    break;
                // A no-fill completes without an item, so DfpRequestInteractor turns it into an
                // absent Optional instead of an error.
                case AdRequest.ERROR_CODE_NO_FILL:
                    Timber.d("DFP Template request return ERROR_CODE_NO_FILL");
                    subscriber.onCompleted();
                    break;
            }
            finished = true;
        }
    }
}
