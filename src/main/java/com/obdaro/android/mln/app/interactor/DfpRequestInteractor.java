/*
 * Loads a single DFP ad for a fixed ad unit, either a custom template ad or a native content ad,
 * blocking the calling thread until the request ends. The Android context is held weakly. If it
 * has been collected, the request becomes an error observable instead of touching the ad SDK. A
 * no-fill result comes back as an absent Optional.
 */
package com.obdaro.android.mln.app.interactor;

import android.content.Context;

import com.obdaro.android.mln.app.interactor.utils.DfpRequestUtils;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.google.common.base.Optional;

import java.lang.ref.WeakReference;

import rx.Observable;

public interface DfpRequestInteractor {
    Optional<NativeCustomTemplateAd> loadTemplateAd(String templateId, String categoryName, String subCategoryName);

    Optional<NativeContentAd> loadNativeContentAd(String categoryName, String subCategoryName);

    class Impl implements DfpRequestInteractor {
        /**
         * The initial empty reference is always replaced in the constructor. Holding the context
         * weakly keeps this interactor from keeping a destroyed context alive.
         */
        WeakReference<Context> contextWeakReference = new WeakReference<>(null);
        final String adUnit;

        public Impl(Context context,
                    String dfpAdUnit) {
            this.contextWeakReference = new WeakReference<>(context);
            this.adUnit = dfpAdUnit;
        }

        @Override
        public Optional<NativeCustomTemplateAd> loadTemplateAd(String templateId, String categoryName, String subCategoryName) {
            Observable<NativeCustomTemplateAd> adObservable = requestAd(templateId, categoryName, subCategoryName);
            // Blocks until the observable emits or terminates. A no-fill completes empty and
            // yields null here, so the result is absent. An error, including the missing-context
            // one, is rethrown by toBlocking instead of being returned as absent.
            NativeCustomTemplateAd ad = adObservable.toBlocking().firstOrDefault(null);
            return Optional.fromNullable(ad);
        }

        @Override
        public Optional<NativeContentAd> loadNativeContentAd(String categoryName, String subCategoryName) {
            // Same blocking pattern as loadTemplateAd, without a template id.
            Observable<NativeContentAd> adObservable = requestAd(categoryName, subCategoryName);
            NativeContentAd ad = adObservable.toBlocking().firstOrDefault(null);
            return Optional.fromNullable(ad);
        }

        private Observable<NativeCustomTemplateAd> requestAd(String templateId, String categoryName, String subCategoryName) {
            Context context = contextWeakReference.get();
            // DfpRequestUtils also validates the ad unit and template id. An empty value throws
            // IllegalArgumentException at once, before anything blocks.
            return context != null ? DfpRequestUtils.loadTemplateAd(context, adUnit, templateId, categoryName, subCategoryName)
                    : Observable.error(new IllegalStateException("Cannot request ad with null context"));
        }

        private Observable<NativeContentAd> requestAd(String categoryName, String subCategoryName) {
            Context context = contextWeakReference.get();
            return context != null ? DfpRequestUtils.loadNativeContentAd(context, adUnit, categoryName, subCategoryName)
                    : Observable.error(new IllegalStateException("Cannot request ad with null context"));
        }
    }
}
