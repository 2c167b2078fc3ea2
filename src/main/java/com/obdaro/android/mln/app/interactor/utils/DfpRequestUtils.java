/*
 * Builds Observables that load one DFP ad, either a custom template ad or a native content ad.
 * Arguments are validated when the method is called, so bad input throws right away rather than on
 * subscription. Each call wraps a new OnSubscribe in Observable.create. No request is sent until
 * someone subscribes, and each subscription sends a fresh request.
 */
package com.obdaro.android.mln.app.interactor.utils;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.google.common.base.Strings;

import rx.Observable;

import timber.log.Timber;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

public class DfpRequestUtils {

    public static Observable<NativeCustomTemplateAd> loadTemplateAd(@NonNull Context ctx,
                                                                    @NonNull String dfpAdUnit,
                                                                    @NonNull String templateId,
                                                                    @NonNull String categoryName,
                                                                    @NonNull String subcategoryName) {
        // checkNotNull throws NullPointerException for a null context. checkArgument throws
        // IllegalArgumentException when the ad unit or template id is null or empty.
        checkNotNull(ctx, "Cannot request ad with null context");
        checkArgument(!Strings.isNullOrEmpty(dfpAdUnit), "Cannot use empty ad unit");
        checkArgument(!Strings.isNullOrEmpty(templateId), "Cannot use empty custom template id");

        Timber.d("loading Template Ad for unit id: %s and custom template id %s", dfpAdUnit, templateId);
        // Category and subcategory are passed through unchecked and used later to build the
        // mediation extras.
        DfpTemplateAdRequestOnSubscribe onSubscribe = new DfpTemplateAdRequestOnSubscribe(ctx,
                dfpAdUnit,
                templateId,
                categoryName,
                subcategoryName);
        return Observable.create(onSubscribe);
    }

    /**
     * Needs no template id. Only the context and ad unit are validated here.
     */
    public static Observable<NativeContentAd> loadNativeContentAd(@NonNull Context ctx,
                                                                  @NonNull String dfpAdUnit,
                                                                  @NonNull String categoryName,
                                                                  @NonNull String subCategoryName) {
        checkNotNull(ctx, "Cannot request ad with null context");
        checkArgument(!Strings.isNullOrEmpty(dfpAdUnit), "Cannot use empty ad unit");

        Timber.d("loading Native Content Ad for unit id: %s", dfpAdUnit);
        DfpNativeContentAdRequestOnSubscribe onSubscribe = new DfpNativeContentAdRequestOnSubscribe(ctx,
                dfpAdUnit,
                categoryName,
                subCategoryName);
        // Wrapping with create makes the Observable cold, so subscribing twice sends two ad
        // requests through the same OnSubscribe.
        return Observable.create(onSubscribe);
    }
}
