/*
 * Supplies banner ads from the Adagogo ad source to a mediation layer through the
 * BannerClientAdapter callbacks. configure moves the adapter to UNINITIALIZED. initialize needs a
 * non-null Activity; it reads the rotation interval, creates the ad view and marks the adapter
 * READY. makeAdRequest returns a Callable that fetches one ad when run, stores it in mAd and hands
 * it to the view. getAdView then loads that ad for display and onImpression reports it once. The
 * callable writes mState, mAd and mAdView on whatever thread runs it.
 */
package com.obdaro.android.mln.ads.adapters;

import android.app.Activity;
import android.location.Location;
import android.view.View;

import com.obdaro.android.mediation.adapters.AdAdvisor;
import com.obdaro.android.mediation.adapters.BannerClientAdapter;
import com.obdaro.android.mediation.adapters.BaseClientAdapter;
import com.obdaro.android.mln.ads.adagogo.MlnAd;
import com.obdaro.android.mln.ads.adagogo.MlnAdMetricServiceUtils;
import com.obdaro.android.mln.ads.adagogo.MlnAdRequestCallable;
import com.obdaro.android.mln.ads.adagogo.MlnAdType;
import com.obdaro.android.mln.ads.adagogo.StaticMlnAdAdvisor;
import com.obdaro.android.mln.application.MobileLocalNews;
import com.obdaro.mlndata.utils.RxDataUtils;
import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.Callable;

import timber.log.Timber;

public class MlnAdAdapter implements BannerClientAdapter {
    /**
     * Fallback display interval, used when the MLN_AD_ROTATION_LENGTH setting yields no value;
     * getDisplayInterval returns it until initialize runs.
     */
    private static final int DEFAULT_ROTATION_LENGTH = 15;

    /**
     * Lifecycle state: UNCONFIGURED until configure, UNINITIALIZED after it, READY after
     * initialize, and BUSY only while a request callable is fetching.
     */
    private BaseClientAdapter.AdapterState mState = BaseClientAdapter.AdapterState.UNCONFIGURED;

    private AdagogoAdapterView mAdView = null;
    private MlnAd mAd = null;

    /**
     * Held weakly so the adapter does not keep the Activity alive; it stays null until initialize,
     * so makeAdRequest and onImpression need initialize to have run first.
     */
    private WeakReference<Activity> wActivity = null;

    private ImmutableMap<String, String> mRequestAdviceCopy = null;

    private int mDisplayInterval = DEFAULT_ROTATION_LENGTH;

    @Override
    public void configure() {
        Timber.d("configure");
        mState = BaseClientAdapter.AdapterState.UNINITIALIZED;
    }

    @Override
    public void resume() {
        Timber.d("resume ad");
    }

    @Override
    public void pause() {
        Timber.d("pause ad");
    }

    @Override
    public void destroy() {
        Timber.d("destroy");
    }

    @Override
    public View getAdView() {
        Timber.d("getAdView");
        // Requires initialize to have run, since mAdView is created there; loads whichever ad the
        // last filled request set on the view.
        mAdView.loadAd();
        return mAdView;
    }

    @Override
    public String getDebugId() {
        // Yields "Adagogo-" followed by the current ad's id, or "Adagogo-empty" before any request
        // has filled.
        StringBuffer sb = new StringBuffer("Adagogo-");
        if (mAd != null) {
            sb.append(mAd.getId());
        } else {
            sb.append("empty");

        }
        return sb.toString();
    }

    @Override
    public String getDescription() {

        return "Adagogo Adapter";
    }

    @Override
    public int getDisplayInterval() {
        Timber.d("getDisplayInterval");
        return mDisplayInterval;
    }

    @Override
    public BaseClientAdapter.AdapterState getState() {
        return mState;
    }

    @Override
    public void initialize(Activity activity) {
        Timber.d("initialize");
        Preconditions.checkNotNull(activity);
        // Reads the setting as an integer; when the lookup yields no value the interval stays at
        // 15.
        mDisplayInterval = MobileLocalNews.getSettingRetriever().getSettingForKey(
            "MLN_AD_ROTATION_LENGTH",
            RxDataUtils.STRING_AS_INTEGER).or(DEFAULT_ROTATION_LENGTH);

        mAdView = new AdagogoAdapterView(activity);
        wActivity = new WeakReference<>(activity);

        mState = AdapterState.READY;

    }

    @Override
    public Callable<AdResponse> makeAdRequest(final Map<String, String> advice, final Location location) {
        Timber.d("makeAdRequest");
        // Resolved now, not when the callable runs; if the Activity has already been collected,
        // the callable returns NOT_FILLED without making a request.
        final Activity activity = wActivity.get();
       final AdAdvisor advisor = new StaticMlnAdAdvisor(advice, location);
        Callable<AdResponse> callable = new Callable<AdResponse>() {
            @Override
            public AdResponse call() throws Exception {
                // Stays NOT_FILLED on every path except a present result, including when an
                // exception is caught below.
                AdResponse response = AdResponse.NOT_FILLED;
                try {
                    if (null != activity) {
                        MlnAdAdapter.this.mState = AdapterState.BUSY;
                        // Missing ids default to "-1"; only catId "0" together with feedId "0"
                        // selects the front banner, so catId "0" with feedId "7" gives
                        // RETINA_BANNER.
                        String catId = MoreObjects.firstNonNull(advisor.getAdRequestParams().get("catId"), "-1");
                        String feedId = MoreObjects.firstNonNull(advisor.getAdRequestParams().get("feedId"), "-1");
                        final MlnAdType adType;
                        if ("0".equals(catId) && "0".equals(feedId)) {
                            adType = MlnAdType.MOBILE_FRONT_BANNER;
                        } else {
                            adType = MlnAdType.RETINA_BANNER;
                        }
                        MlnAdRequestCallable requestCallable = new MlnAdRequestCallable(activity, advisor, adType, null);
                        // A direct executor runs the request on the current thread inside submit,
                        // so get() does not wait on another thread.
                        ListenableFuture<Optional<MlnAd>> futureAd = MoreExecutors.newDirectExecutorService().submit(requestCallable);
                        Optional<MlnAd> result = futureAd.get();

                        if (result.isPresent()) {
                            MlnAd ad = result.get();
                            Timber.d("got ad! Campaign:" + ad.getId());
                            // Both the field and the view get the ad, so getDebugId, onImpression
                            // and getAdView all refer to this latest ad.
                            MlnAdAdapter.this.mAd = ad;
                            MlnAdAdapter.this.mAdView.setAd(ad);
                            response = AdResponse.FILLED;
                        } else {
                            Timber.d("did not get ad!");
                        }
                    }
                } catch (Exception e) {
                    Timber.d("Exception in adagogo adapter: " + e);
                }

                // Reset after the try, so the state returns to READY whether the request filled,
                // missed or threw.
                MlnAdAdapter.this.mState = AdapterState.READY;

                return response;
            }
        };


        return callable;
    }

    @Override
    public void onImpression() {
        Timber.d("onImpression");
        final Activity activity = wActivity.get();
        // Needs both a live Activity and a loaded ad; the impression flag on the ad means repeated
        // calls for the same ad log it only once.
        if (activity != null && mAd != null) {
            if (!mAd.hasImpressionBeenSent()) {
                MlnAdMetricServiceUtils.logAdagogoImpression(activity, mAd);
                mAd.setImpressionSent(true);
            }
        }
    }

    @Override
    public String getActiveNetworkName() {

        // Reuses the debug id, so the reported name changes with the current ad.
        return getDebugId();
    }
}
