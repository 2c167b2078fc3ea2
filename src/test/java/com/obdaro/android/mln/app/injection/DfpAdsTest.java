/*
 * Tests DFP ad configuration and loading against a stubbed AdLoader whose static answer controls
 * every load. The answer can be an ad object, an AdRequest error code, or null for no fill.
 * AdModule settings come from the app or from SettingRetriever lists built from JSON.
 * DfpRequestInteractor.Impl and DfpRequestUtils are checked for absent, filled and failed loads,
 * for argument checks, and for each subscription getting its own answer. The answer is static, so
 * it is cleared after each test.
 */
package com.obdaro.android.mln.app.injection;

import android.widget.Button;
import android.widget.GridLayout;

import com.obdaro.android.mln.R;
import com.obdaro.android.mln.ads.AdNetworkFillOption;
import com.obdaro.android.mln.ads.adagogo.MlnAdType;
import com.obdaro.android.mln.app.activity.HomeScreenActivity;
import com.obdaro.android.mln.app.interactor.DfpRequestInteractor;
import com.obdaro.android.mln.app.interactor.utils.DfpRequestUtils;
import com.obdaro.android.mln.application.MobileLocalNews;
import com.obdaro.mlndata.SettingRetriever;
import com.obdaro.mlndata.content.AppSetting;
import com.obdaro.mlndata.utils.RxDataUtils;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.google.common.base.Optional;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import rx.Observable;
import rx.observers.TestSubscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class DfpAdsTest {
    /**
     * The application singleton, shared with other test classes.
     */
    private final MobileLocalNews app = MobileLocalNews.getInstance(RuntimeEnvironment.getApplication());

    /**
     * A null answer is what loads treat as no fill, as the first load in
     * loadsGiveTheAdAbsentOnNoFill… shows.
     */
    @After
    public void answerNoFill() {
        AdLoader.setAnswer(null);
    }

    @Test
    public void moduleTakesItsAdSettingsFromTheApp() {
        AdModule module = app.getAdModule();

        // The app's own settings give a front ad unit, DFP fill, and a custom template id for
        // MOBILE_OPEN but none for RETINA_BANNER. They also enable A9 with a banner slot.
        assertEquals("/6499/mln/front", module.getDfpAdUnit().get());
        assertEquals(AdNetworkFillOption.DFP, module.getAdNetworkFillOption());
        assertEquals("10063170", module.getDfpCustomTemplateId(MlnAdType.MOBILE_OPEN).get());
        assertFalse(module.getDfpCustomTemplateId(MlnAdType.RETINA_BANNER).isPresent());
        assertTrue(module.isAmazonA9Enabled());
        assertEquals("a9-banner-slot", module.getA9SlotUuid(MlnAdType.RETINA_BANNER));

        // A settings list holding only an ad unit leaves A9 off, the slot uuid null and the fill
        // option NONE.
        AppSetting[] withoutA9 = RxDataUtils.gson().fromJson("[{\"name\": \"DFP_AD_UNIT_ID\", \"value\": \"/1/x\"}]", AppSetting[].class);
        AdModule plain = AdModule.create("hash", MobileLocalNews.getSharedPreferences(app),
                new SettingRetriever(Arrays.asList(withoutA9))).toBlocking().single();

        assertFalse(plain.isAmazonA9Enabled());
        assertNull(plain.getA9SlotUuid(MlnAdType.RETINA_BANNER));
        assertEquals(AdNetworkFillOption.NONE, plain.getAdNetworkFillOption());

        // An A9_CONFIG that is present but empty still counts as disabled.
        AppSetting[] emptyA9 = RxDataUtils.gson().fromJson("[{\"name\": \"A9_CONFIG\", \"value\": \"\"}]", AppSetting[].class);
        assertFalse(AdModule.create("hash", MobileLocalNews.getSharedPreferences(app),
                new SettingRetriever(Arrays.asList(emptyA9))).toBlocking().single().isAmazonA9Enabled());
    }

    @Test
    public void filledContentAdIsTheHomeScreensBoxAd() {
        AdLoader.setAnswer(new NativeContentAd() {
            @Override
            public CharSequence getHeadline() {
                return "County fair this weekend";
            }
        });

        // Ads are loaded before the activity is built, so the content ad is already there as the
        // last grid tile.
        app.loadAds().toBlocking().single();
        GridLayout grid = (GridLayout) Robolectric.setupActivity(HomeScreenActivity.class).findViewById(R.id.stream_grid);

        assertEquals("County fair this weekend", ((Button) grid.getChildAt(grid.getChildCount() - 1)).getText().toString());
    }

    @Test
    public void loadsGiveTheAdAbsentOnNoFillAndErrorOnAnErrorCode() {
        DfpRequestInteractor dfp = new DfpRequestInteractor.Impl(app, "/6499/mln/front");
        // No answer is set yet, so the load is absent instead of failing.
        assertFalse(dfp.loadNativeContentAd("News", "Local").isPresent());

        NativeCustomTemplateAd templateAd = new NativeCustomTemplateAd() {
        };
        AdLoader.setAnswer(templateAd);
        assertEquals(Optional.of(templateAd), dfp.loadTemplateAd("10063170", "News", "Local"));

        // An error code answer makes the load throw a RuntimeException whose message names the
        // AdRequest constant.
        AdLoader.setAnswer(AdRequest.ERROR_CODE_NETWORK_ERROR);
        try {
            dfp.loadNativeContentAd("News", "Local");
            fail("A network error gave no error");
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().contains("ERROR_CODE_NETWORK_ERROR"));
        }
    }

    @Test
    public void aSecondSubscriptionToALoadGetsItsOwnAnswer() {
        NativeCustomTemplateAd templateAd = new NativeCustomTemplateAd() {
        };
        AdLoader.setAnswer(templateAd);
        // Each subscribe starts its own load, so the second subscriber still receives the template
        // ad.
        Observable<NativeCustomTemplateAd> templateLoad = DfpRequestUtils.loadTemplateAd(app, "/6499/mln/front", "10063170", "News", "Local");
        templateLoad.subscribe(new TestSubscriber<NativeCustomTemplateAd>());
        TestSubscriber<NativeCustomTemplateAd> templateAgain = new TestSubscriber<>();
        templateLoad.subscribe(templateAgain);
        templateAgain.assertValue(templateAd);

        Observable<NativeContentAd> contentLoad = DfpRequestUtils.loadNativeContentAd(app, "/6499/mln/front", "News", "Local");
        contentLoad.subscribe(new TestSubscriber<NativeContentAd>());
        TestSubscriber<NativeContentAd> contentAgain = new TestSubscriber<>();
        contentLoad.subscribe(contentAgain);
        // For the content load, only completion is checked on the second subscription. The answer
        // set here is a template ad, not a content ad.
        contentAgain.assertCompleted();
    }

    /**
     * An empty ad unit or template id is rejected with IllegalArgumentException. A null context
     * fails with IllegalStateException instead.
     */
    @Test
    public void emptyAdUnitOrTemplateAndAClearedContextAreRefused() {
        try {
            new DfpRequestInteractor.Impl(app, "").loadNativeContentAd("News", "Local");
            fail("An empty ad unit was used");
        } catch (IllegalArgumentException expected) {
        }
        try {
            new DfpRequestInteractor.Impl(app, "/6499/mln/front").loadTemplateAd("", "News", "Local");
            fail("An empty template id was used");
        } catch (IllegalArgumentException expected) {
        }
        try {
            new DfpRequestInteractor.Impl(null, "/6499/mln/front").loadNativeContentAd("News", "Local");
            fail("A request went out without a context");
        } catch (IllegalStateException expected) {
        }
    }
}
