/*
 * Requests mixed native ads from a local AdMediationServer whose places cover waterfall tiers, no
 * fill, C2S bids, server bids, caching, bottom sources and a timeout. Each load builds a fresh
 * activity and records loaded ads and errors. The expectations show that a source whose tagid
 * starts with "fill" returns an ad titled with that tagid, and that "empty" and "hold" sources
 * return nothing. Loop-driven timing is checked by advancing the main looper's clock directly. The
 * public await is also used by InnerNativeKindsTest.
 */
package com.yd.saas.base.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.yd.saas.api.AdParams;
import com.yd.saas.api.mixNative.NativeAd;
import com.yd.saas.api.mixNative.NativeLoadListener;
import com.yd.saas.base.manager.loader.BaseLoader;
import com.yd.saas.base.rest.ConfigHelper;
import com.yd.saas.common.saas.bean.AdPlace;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.standin.AdMediationServer;
import com.yd.saas.ydsdk.api.YdSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MixNativeManagerTest {
    /**
     * The 'nofill' place names this handler class through customClassName instead of an adv_id.
     */
    private static final String HANDLER = TestNativeHandler.class.getName();
    private AdMediationServer server;
    private final List<NativeAd> loaded = new ArrayList<>();
    private final List<YdError> failed = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new AdMediationServer(new JSONObject("{"
                // tier 0 has no fill: the waterfall goes on to tier 1 (its source is found by @Advertiser)
                + "'waterfall': {'ad_sources': ["
                + "  {'adv_id': 77, 'tagid': 'empty-top', 'adHierarchy': 0, 'bidfloor': 900},"
                + "  {'adv_id': 77, 'tagid': 'fill-second', 'adHierarchy': 1, 'bidfloor': 100}]},"
                + "'nofill': {'ad_sources': [{'customClassName': '" + HANDLER + "', 'tagid': 'empty'}]},"
                // the C2S bid prices higher than the waterfall's fill and is shown
                + "'c2s': {'ad_sources': [{'adv_id': 77, 'tagid': 'fill-waterfall', 'bidfloor': 300}],"
                + "  'c2s_bid_ad_sources': [{'adv_id': 77, 'tagid': 'fill-c2s', 'bidfloor': 500}]},"
                // the bidding server's winner is loaded and outprices the waterfall
                + "'sdkbid': {'ad_sources': [{'adv_id': 77, 'tagid': 'fill-waterfall', 'bidfloor': 300}],"
                + "  'bid_ad_sources': [{'adv_id': 77, 'tagid': 'fill-bid', 'bidfloor': 800}]},"
                // the cacheable loser is kept, and the next request of the place shows it first
                + "'cache': {'is_open_cache': 1, 'enhance_target': 1, 'cache_valid_time': 60000, 'adv_cacheable_list': [77],"
                + "  'c2s_bid_ad_sources': [{'adv_id': 77, 'tagid': 'fill-high', 'bidfloor': 500},"
                + "    {'adv_id': 77, 'tagid': 'fill-low', 'bidfloor': 400}]},"
                // the main source has no fill, so the first bottom source to fill is shown, and only it
                + "'bottom': {'ad_sources': [{'adv_id': 77, 'tagid': 'empty-main'}],"
                + "  'bottom_ad_sources': [{'adv_id': 77, 'tagid': 'fill-late-a', 'bidfloor': 100},"
                + "    {'adv_id': 77, 'tagid': 'fill-late-b', 'bidfloor': 200}]},"
                // a source that never answers holds its tier until the place's timeout
                + "'timeout': {'timeout': 3000, 'ad_sources': [{'adv_id': 77, 'tagid': 'hold'}, {'adv_id': 77, 'tagid': 'fill-early'}]}}"));
        server.pointSdkHere();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void load(String place) {
        // Each load gets a new activity, so repeated loads of one place share nothing through the
        // activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YdSDK.loadMixNative(activity, new AdParams.Builder(place).build(), new NativeLoadListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                loaded.add(nativeAd);
            }

            @Override
            public void onAdFailed(YdError error) {
                failed.add(error);
            }
        });
    }

    /**
     * Runs the main looper until the condition holds; the SDK's network work runs on its own threads.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Up to 2000 passes of idling plus a 10 ms sleep, about 20 seconds. The final assert calls
        // the condition once more, so it passes if the condition became true after the last pass.
        for (int i = 0; i < 2000 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    @Test
    public void waterfallFallsThroughAFailingTierToTheNext() throws Exception {
        load("waterfall");
        await(() -> !loaded.isEmpty() || !failed.isEmpty());
        assertEquals(1, loaded.size());
        assertEquals("fill-second", loaded.get(0).getAdMaterial().getTitle());
        await(() -> server.getReports("adv_request").size() == 2);
    }

    @Test
    public void placeWithoutFillReportsFailureAndSendsTheErrors() throws Exception {
        load("nofill");
        await(() -> !failed.isEmpty());
        // With no fill, the place fails with 20405, and the error report carries the failing
        // source's tagid "empty".
        assertEquals(20405, failed.get(0).getCode());
        assertTrue(loaded.isEmpty());
        await(() -> server.getReports("error_response2").size() == 1);
        assertEquals("empty", server.getReports("error_response2").get(0).getJSONArray("error_info").getJSONObject(0).getString("tagid"));
    }

    @Test
    public void unknownPlaceFailsWithTheConfigError() throws Exception {
        load("no-such-place");
        await(() -> !failed.isEmpty());
        // A place missing from the server's config fails with 20400.
        assertEquals(20400, failed.get(0).getCode());
    }

    @Test
    public void higherC2SBidWinsOverTheWaterfall() throws Exception {
        load("c2s");
        await(() -> !loaded.isEmpty());
        // The C2S bid of 500 beats the waterfall's 300, and the traffic report states the winning
        // price, 500.
        assertEquals("fill-c2s", loaded.get(0).getAdMaterial().getTitle());
        await(() -> server.getReports("bid_response").size() == 1 && server.getReports("traffic_response").size() == 1);
        assertEquals(500, server.getReports("traffic_response").get(0).getInt("price"));
    }

    @Test
    public void sdkBidWinnerIsLoadedAndShown() throws Exception {
        load("sdkbid");
        await(() -> !loaded.isEmpty());
        assertEquals("fill-bid", loaded.get(0).getAdMaterial().getTitle());
        // The bid winner's ECPM is its bidfloor, 800, which is higher than the waterfall's 300.
        assertEquals(800, loaded.get(0).getECPM());
    }

    @Test
    public void cachedLoserIsShownFirstByTheNextRequest() throws Exception {
        // Both C2S sources fill. The 500 one is shown and the 400 one is cached, so the second
        // load gets it without a new winner.
        load("cache");
        await(() -> loaded.size() == 1);
        load("cache");
        await(() -> loaded.size() == 2);
        assertEquals("fill-high", loaded.get(0).getAdMaterial().getTitle());
        assertEquals("fill-low", loaded.get(1).getAdMaterial().getTitle());
    }

    @Test
    public void onlyOneBottomAdIsShownWhenBottomSourcesFillAfterTheMainOnesFailed() throws Exception {
        load("bottom");
        // Three adv_request reports, one each for the main source and the two bottom sources.
        await(() -> server.getReports("adv_request").size() == 3);
        // Advancing the looper 300 ms before and after the first ad gives the second bottom fill
        // time to arrive. The count must still be 1, and the ad must be fill-late-a, the first
        // listed, even though fill-late-b has the higher floor of 200.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        await(() -> !loaded.isEmpty());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(1, loaded.size());
        assertEquals("fill-late-a", loaded.get(0).getAdMaterial().getTitle());
    }

    @Test
    public void timeoutShowsWhatHasFilledWhileASourceStillLoads() throws Exception {
        load("timeout");
        // One adv_response, from fill-early, because hold never answers.
        await(() -> server.getReports("adv_response").size() == 1);
        // At 2900 ms into the 3000 ms timeout nothing has been delivered. After 200 ms more, at
        // 3100 ms, the filled fill-early is shown.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertTrue(loaded.isEmpty());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        await(() -> !loaded.isEmpty());
        assertEquals("fill-early", loaded.get(0).getAdMaterial().getTitle());
    }

    @Test
    public void preloadTellsItsCallbackWhetherAnAdWasCached() throws Exception {
        List<Boolean> done = new ArrayList<>();
        for (String tagid : new String[]{"fill-preload", "empty"}) {
            // Built directly with a null listener, because preload reports through its own
            // callback instead.
            MixNativeManager manager = new MixNativeManager(Robolectric.buildActivity(Activity.class).setup().get(),
                    new AdParams.Builder("preload").build(), null);
            // The loader sits in a private field, so it is taken out by reflection in order to
            // call preload.
            Field loader = MixNativeManager.class.getDeclaredField("mLoader");
            loader.setAccessible(true);
            // The place is built from JSON through ConfigHelper, bypassing the server's config
            // request.
            AdPlace place = ConfigHelper.getInstance().handleData(
                    new JSONObject("{'ad_sources': [{'adv_id': 77, 'tagid': '" + tagid + "'}]}"), "", "preload");
            ((BaseLoader<?>) loader.get(manager)).preload(place, done::add);
            // done is shared between the two runs, so the wait is for 1 entry after "fill-preload"
            // and 2 after "empty", giving true and then false.
            await(() -> done.size() == (tagid.equals("empty") ? 2 : 1));
        }
        assertEquals(Arrays.asList(true, false), done);
    }
}
