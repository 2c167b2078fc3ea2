/*
 * Builds the app's ad configuration from stored preferences and remote settings, and hands it out
 * as an Observable that emits a single AdModule. create does all its work when it is called, not
 * when the Observable is subscribed. That work is reading the fill option, the DFP ad unit id, a
 * JSON map from ad type ids to DFP custom template ids, and the A9 config. When A9 is enabled with
 * a platform uuid and at least one slot, create also registers the app key with the Amazon SDK.
 * The configuration fields are fixed after construction. The two native ad fields are mutable
 * holders that callers set later and read back as Optionals.
 */
package com.obdaro.android.mln.app.injection;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.amazon.device.ads.AdRegistration;
import com.obdaro.android.mln.ads.AdNetworkFillOption;
import com.obdaro.android.mln.ads.adagogo.MlnAdType;
import com.obdaro.android.mln.app.data.ads.ANineConfig;
import com.obdaro.android.mln.app.data.ads.AppOpenNativeAd;
import com.obdaro.android.mln.app.data.ads.NativeBoxAd;
import com.obdaro.android.tools.data.DataUtils;
import com.obdaro.mlndata.SettingRetriever;
import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import rx.Observable;

import timber.log.Timber;

public class AdModule {
    private final ANineConfig aNineConfig;
    private final String adTargettedUuidHash;
    private final Map<String, String> dfpCustomTemplateMap;
    private final AdNetworkFillOption adNetworkFillOption;
    private final Optional<String> dfpAdUnitId;
    private NativeBoxAd frontPageBoxNativeAd;
    private AppOpenNativeAd appOpenNativeAd;

    public static Observable<AdModule> create(String adTargettedUuidHash, SharedPreferences sharedPreferences, SettingRetriever settingRetriever) {
        AdNetworkFillOption adNetworkFillOption = AdNetworkFillOption.getFillOption(sharedPreferences, settingRetriever);

        String dfpAdUnitId = settingRetriever.getSettingForKey("DFP_AD_UNIT_ID").orNull();

        // initiate the dfpCustomTemplateId customTemplateIdList.  This will be a map of AdType ids to template ids so that we can
        // assign the correct ids to each ad request.
        Gson gson = DataUtils.gson();
        // Keeps this empty map when the setting is absent, so template lookups return absent
        // instead of failing.
        Map<String, String> dfpTemplateIds = ImmutableMap.of();
        Optional<String> dfpCustomTemplateMapping = settingRetriever.getSettingForKey("DFP_CUSTOM_TEMPLATE_CONFIG");
        if (dfpCustomTemplateMapping.isPresent()) {
            Type mapType = new TypeToken<Map<String, String>>() {
            }.getType();
            // The setting must be a JSON object with string values. Malformed JSON makes Gson
            // throw out of create, and a null result is replaced by an empty map in the
            // constructor.
            dfpTemplateIds = gson.fromJson(dfpCustomTemplateMapping.get(), mapType);
        }

        // The disabled config is used when the A9 setting is absent.
        ANineConfig aNineConfig = ANineConfig.NULL_CONFIG;
        Optional<String> a9ConfigJsonString = settingRetriever.getSettingForKey("A9_CONFIG");
        if (a9ConfigJsonString.isPresent()) {
            // Gson returns null for an empty string, which is read as the disabled config.
            aNineConfig = MoreObjects.firstNonNull(gson.fromJson(a9ConfigJsonString.get(), ANineConfig.class), ANineConfig.NULL_CONFIG);
            // All three checks must pass before the SDK gets an app key. When only enabled is
            // true, aNineConfig still holds the parsed config, so isAmazonA9Enabled reports true
            // even though no key was registered.
            if (aNineConfig.isEnabled() && !Strings.isNullOrEmpty(aNineConfig.getPlatformUuid()) && aNineConfig.getSlots().size() > 0) {
                AdRegistration.setAppKey(aNineConfig.getPlatformUuid());
                if ("2650".equals("1042")) {
                    AdRegistration.enableLogging(true);
                    AdRegistration.enableTesting(true);
                }
                Timber.d("Received slot mappings: %s", gson.toJson(aNineConfig.getSlots()));
            } else {
                Timber.d("A9 disabled or no adUnits configured");
            }
        } else {
            Timber.d("Skipping A9 SDK start");
        }
        // Wrapped with just, so every subscriber receives this one instance and nothing is
        // recomputed per subscription.
        return Observable.just(new AdModule(adNetworkFillOption, dfpAdUnitId, dfpTemplateIds, aNineConfig, adTargettedUuidHash));
    }


    private AdModule(AdNetworkFillOption adNetworkFillOption, String dfpAdUnitId, Map<String, String> dfpCustomTemplateIdMap, ANineConfig aNineConfig, String adTargettedUuidHash) {
        this.aNineConfig = aNineConfig;
        this.adTargettedUuidHash = adTargettedUuidHash;
        // A null template map or fill option is replaced by an empty map or NONE. Getters can then
        // skip null checks; only the two native ads are optional.
        this.dfpCustomTemplateMap = dfpCustomTemplateIdMap == null ? ImmutableMap.of() : dfpCustomTemplateIdMap;
        this.adNetworkFillOption = adNetworkFillOption == null ? AdNetworkFillOption.NONE : adNetworkFillOption;
        this.dfpAdUnitId = Optional.fromNullable(dfpAdUnitId);
    }

    public Optional<AppOpenNativeAd> getAppOpenNativeAd() {
        return Optional.fromNullable(appOpenNativeAd);
    }

    /**
     * Passing null clears the stored ad, and the getter then returns absent.
     */
    public void setAppOpenNativeAd(@Nullable AppOpenNativeAd appOpenNativeAd) {
        this.appOpenNativeAd = appOpenNativeAd;
    }

    public AdNetworkFillOption getAdNetworkFillOption() {
        return adNetworkFillOption;
    }

    public Optional<String> getDfpAdUnit() {
        return dfpAdUnitId;
    }

    /**
     * Looks up the type's id in the template map. An id with no entry, including every id when the
     * setting was missing, gives absent.
     */
    public Optional<String> getDfpCustomTemplateId(@NonNull MlnAdType type) {
        String value = dfpCustomTemplateMap.get(type.getId());
        return Optional.fromNullable(value);
    }

    /**
     * Only MOBILE_OPEN returns true. The result does not depend on whether the template map
     * actually has an id for that type.
     */
    public boolean shouldUseCustomTemplate(@NonNull MlnAdType type) {
        return type.equals(MlnAdType.MOBILE_OPEN);
    }

    public Optional<NativeBoxAd> getFrontPageBoxNativeAd() {
        return Optional.fromNullable(frontPageBoxNativeAd);
    }

    /**
     * Takes null as well, which clears the stored front page ad.
     */
    public void setFrontPageBoxNativeAd(final NativeBoxAd frontPageBoxNativeAd) {
        this.frontPageBoxNativeAd = frontPageBoxNativeAd;
    }

    /**
     * Reports only the config's enabled flag. It does not check the uuid or slot conditions that
     * create applies before registering with the SDK.
     */
    public boolean isAmazonA9Enabled() {
        return aNineConfig.isEnabled();
    }

    /**
     * Looks up the type's id in the A9 slot mapping. A missing id comes back as null, not as an
     * Optional.
     */
    public String getA9SlotUuid(MlnAdType type) {
        return aNineConfig.getSlots().get(type.getId());
    }

    public String getAdTargettedUuidHash() {
        return adTargettedUuidHash;
    }
}
