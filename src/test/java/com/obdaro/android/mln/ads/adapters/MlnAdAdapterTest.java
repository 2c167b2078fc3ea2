/*
 * Robolectric tests that run the ad adapter against a test ad server, which is started before each
 * test and stopped after it. Each test registers campaigns on the server and makes ad requests
 * with category and feed ids. It then checks whether the request filled, the text shown, the debug
 * id and the adapter state.
 */
package com.obdaro.android.mln.ads.adapters;

import android.widget.TextView;

import com.obdaro.android.mediation.adapters.BaseClientAdapter.AdResponse;
import com.obdaro.android.mediation.adapters.BaseClientAdapter.AdapterState;
import com.obdaro.android.mln.MainLooper;
import com.obdaro.android.mln.ads.adagogo.AdServer;
import com.obdaro.android.mln.ads.adagogo.MlnAdType;
import com.obdaro.android.mln.app.activity.HomeScreenActivity;
import com.google.common.collect.ImmutableMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MlnAdAdapterTest {
    /**
     * Category 0 with feed 0 is the front page advice, used by both tests.
     */
    private static final ImmutableMap<String, String> FRONT_PAGE = ImmutableMap.of("catId", "0", "feedId", "0");

    private final AdServer server = new AdServer();
    private final MlnAdAdapter adapter = new MlnAdAdapter();

    /**
     * The server starts before the adapter is configured and then initialized with a freshly set
     * up home screen activity.
     */
    @Before
    public void setUp() throws Exception {
        server.start();
        adapter.configure();
        adapter.initialize(Robolectric.setupActivity(HomeScreenActivity.class));
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void frontPageAdviceFillsAFrontBannerThatIsShownAndCountedOnce() throws Exception {
        server.addCampaign(MlnAdType.MOBILE_FRONT_BANNER, "front-1", "Shop local this weekend");
        // Checked before any request is made, so the interval of 30 holds for a fresh adapter.
        assertEquals(30, adapter.getDisplayInterval());

        assertEquals(AdResponse.FILLED, adapter.makeAdRequest(FRONT_PAGE, null).call());
        assertEquals("Shop local this weekend", ((TextView) adapter.getAdView()).getText().toString());
        assertEquals(AdapterState.READY, adapter.getState());

        // Three impressions are reported, yet the server must count exactly one.
        adapter.onImpression();
        adapter.onImpression();
        adapter.onImpression();
        // Runs the main looper until the server has seen at least one impression, failing after
        // ten seconds.
        MainLooper.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.getImpressions("front-1") > 0;
            }
        });
        // Gives any further impression reports time to arrive before the count is checked to be
        // exactly one.
        Thread.sleep(200);
        assertEquals(1, server.getImpressions("front-1"));
    }

    @Test
    public void otherAdviceAsksForARetinaBannerAndNoFillLeavesTheAdapterReady() throws Exception {
        // Only a retina campaign exists here, so feed 12 must fill from it while the front page
        // request finds nothing.
        server.addCampaign(MlnAdType.RETINA_BANNER, "retina-1", "Retina banner");

        assertEquals(AdResponse.FILLED, adapter.makeAdRequest(ImmutableMap.of("catId", "0", "feedId", "12"), null).call());
        // The expected debug id ends with the id of the campaign that filled.
        assertEquals("Adagogo-retina-1", adapter.getDebugId());

        // With no front banner campaign the request is NOT_FILLED, and the adapter still stays
        // READY.
        assertEquals(AdResponse.NOT_FILLED, adapter.makeAdRequest(FRONT_PAGE, null).call());
        assertEquals(AdapterState.READY, adapter.getState());
    }
}
