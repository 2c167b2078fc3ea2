/*
 * The application wires the app together at start. onCreate sets the static instance, builds the
 * network service, parses settings.json and navigation.json from the assets, and gets or makes the
 * stored ad UUID. It then builds the AdModule from the UUID's SHA-1 hash and starts loadAds in the
 * background. The static getters read the instance field, so they work only after onCreate has
 * begun; getInstance casts the application context instead. Pushes pass through one
 * PublishSubject: onPushReceived feeds it and getPushBus exposes it for subscribing only.
 */
package com.obdaro.android.mln.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.obdaro.android.mln.ads.adagogo.MlnAdType;
import com.obdaro.android.mln.app.activity.HomeScreenActivity;
import com.obdaro.android.mln.app.data.ads.AppOpenNativeAd;
import com.obdaro.android.mln.app.data.ads.NativeBoxAd;
import com.obdaro.android.mln.app.injection.AdModule;
import com.obdaro.android.mln.app.interactor.DfpRequestInteractor;
import com.obdaro.android.mln.content.data.PushMessage;
import com.obdaro.mlndata.SettingRetriever;
import com.obdaro.mlndata.content.AppSetting;
import com.obdaro.mlndata.content.Category;
import com.obdaro.mlndata.network.OkHttpNetwork;
import com.obdaro.mlndata.network.OkNetwork;
import com.obdaro.mlndata.utils.RxDataUtils;
import com.obdaro.mlndata.utils.StringUtils;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;

import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

import timber.log.Timber;

/**
 * The application. At start it reads the app's settings and categories from the data files in
 * its assets, creates the one network service, push bus and AdModule, and loads the ads.
 */
public class MobileLocalNews extends Application {
    private static final String PREFS_NAME = "mln";
    private static final String PREFS_KEY_APP_ID = "MobileLocalNews.PREFS_KEY_APP_ID";
    private static final String PREFS_KEY_AD_UUID = "MobileLocalNews.PREFS_KEY_AD_UUID";
    private static final String SETTINGS_FILE = "settings.json";
    private static final String NAVIGATION_FILE = "navigation.json";

    /**
     * Set at the start of onCreate; before that it is null and the static getters throw
     * NullPointerException.
     */
    private static MobileLocalNews instance;

    private OkNetwork networkService;
    private SettingRetriever settingRetriever;
    private List<Category> categories;
    private AdModule adModule;
    /**
     * A PublishSubject delivers only the pushes that arrive after a subscriber joins; earlier ones
     * are not replayed.
     */
    private final PublishSubject<PushMessage> pushBus = PublishSubject.create();

    public static MobileLocalNews getInstance(Context context) {
        return (MobileLocalNews) context.getApplicationContext();
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static OkNetwork getNetworkService() {
        return instance.networkService;
    }

    public static SettingRetriever getSettingRetriever() {
        return instance.settingRetriever;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so the static getters work for code that runs during the rest
        // of onCreate.
        instance = this;
        networkService = new OkHttpNetwork(new OkHttpClient());
        // Both asset files must parse, or readAsset throws and the app fails to start.
        settingRetriever = new SettingRetriever(ImmutableList.copyOf(readAsset(SETTINGS_FILE, AppSetting[].class)));
        categories = ImmutableList.copyOf(readAsset(NAVIGATION_FILE, Category[].class));

        SharedPreferences prefs = getSharedPreferences(this);
        String adUuid = prefs.getString(PREFS_KEY_AD_UUID, null);
        // On the first start a random UUID is made and saved, so later starts reuse the same id
        // and therefore the same hash.
        if (adUuid == null) {
            adUuid = UUID.randomUUID().toString();
            prefs.edit().putString(PREFS_KEY_AD_UUID, adUuid).apply();
        }
        // Only the SHA-1 hash of the UUID is passed on. toBlocking().single() blocks onCreate
        // until the module is built and expects exactly one emitted item.
        adModule = AdModule.create(StringUtils.sha1(adUuid), prefs, settingRetriever).toBlocking().single();

        // The subscription is not kept, so a load can't be cancelled; its outcome is only logged.
        loadAds().subscribe(new Observer<AdModule>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Timber.e(e, "Failed to load ads");
            }

            @Override
            public void onNext(AdModule module) {
                Timber.d("Ads loaded");
            }
        });
    }

    private <T> T readAsset(String file, Class<T> type) {
        try (Reader reader = new InputStreamReader(getAssets().open(file), "UTF-8")) {
            return RxDataUtils.gson().fromJson(reader, type);
        } catch (IOException | JsonParseException exception) {
            // A missing or malformed file becomes an unchecked error that names the file.
            throw new IllegalStateException("Unable to read the app's " + file, exception);
        }
    }

    /**
     * Loads the front page's box ad and, where the app-open ad uses a configured custom template,
     * that ad into the AdModule; a load with no fill clears its ad. The loads block, so they run
     * on the io scheduler, one set at a time.
     */
    public Observable<AdModule> loadAds() {
        return Observable.fromCallable(new Callable<AdModule>() {
            @Override
            public AdModule call() {
                // The lock is the AdModule itself, so a second loadAds subscription waits here
                // until the first has set its ads.
                synchronized (adModule) {
                    // With no DFP ad unit configured, the interactor is given an empty string as
                    // its unit.
                    DfpRequestInteractor dfp = new DfpRequestInteractor.Impl(MobileLocalNews.this, adModule.getDfpAdUnit().or(""));
                    String name = HomeScreenActivity.FRONT_PAGE_NAME;
                    // The front page name serves as both category and subcategory, matching what
                    // HomeScreenActivity reports.
                    Optional<NativeContentAd> boxAd = dfp.loadNativeContentAd(name, name);
                    adModule.setFrontPageBoxNativeAd(boxAd.isPresent() ? new NativeBoxAd(boxAd.get()) : null);

                    Optional<String> templateId = adModule.getDfpCustomTemplateId(MlnAdType.MOBILE_OPEN);
                    // The app-open ad is loaded only when both checks pass; otherwise its previous
                    // value is left unchanged.
                    if (adModule.shouldUseCustomTemplate(MlnAdType.MOBILE_OPEN) && templateId.isPresent()) {
                        Optional<NativeCustomTemplateAd> openAd = dfp.loadTemplateAd(templateId.get(), name, name);
                        adModule.setAppOpenNativeAd(openAd.isPresent() ? new AppOpenNativeAd(openAd.get()) : null);
                    }
                    return adModule;
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    public List<Category> getCategories() {
        return categories;
    }

    public AdModule getAdModule() {
        return adModule;
    }

    /**
     * The push bus: every push that arrives through {@link #onPushReceived}.
     */
    public Observable<PushMessage> getPushBus() {
        // asObservable hides the subject, so callers can subscribe but cannot emit.
        return pushBus.asObservable();
    }

    /**
     * The one way an arriving push enters the app.
     */
    public void onPushReceived(PushMessage pushMessage) {
        pushBus.onNext(pushMessage);
    }

    /**
     * The app the tester chose last, absent before the first choice.
     */
    public Optional<String> getSavedAppId() {
        // A value from setAppId is seen at once, since apply updates the in-memory preferences
        // before it writes to disk.
        return Optional.fromNullable(getSharedPreferences(this).getString(PREFS_KEY_APP_ID, null));
    }

    public void setAppId(String appId) {
        getSharedPreferences(this).edit().putString(PREFS_KEY_APP_ID, appId).apply();
    }
}
