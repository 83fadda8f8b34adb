package com.yd.saas.bd;

import static com.yd.saas.base.manager.MixNativeManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yd.saas.config.exception.YdError;
import com.yd.saas.standin.AdMediationServer;
import com.yd.saas.ydsdk.BuilderKindsTest;
import com.yd.saas.ydsdk.YdInterstitial;
import com.yd.saas.ydsdk.manager.YdConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Baidu's builder-kind adapters, from the SDK's public classes through the core to the Baidu
 * stand-in and back, for places that the mediation stand-in serves with Baidu sources (advertiser 6).
 */
@RunWith(RobolectricTestRunner.class)
public class BdKindsTest {
    private AdMediationServer server;
    private Activity activity;
    private final List<String> events = new ArrayList<>();
    private final List<YdError> failed = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new AdMediationServer(new JSONObject("{"
                + "'bd-inter': {'ad_sources': [{'adv_id': 6, 'tagid': 'bd-inter-1', 'app_id': 'bd-app'}]},"
                // the first tier's request is invalid (no placement): the Baidu error passes on to the next tier
                + "'bd-fallthrough': {'ad_sources': ["
                + "  {'adv_id': 6, 'tagid': '', 'app_id': 'bd-app', 'adHierarchy': 0, 'bidfloor': 900},"
                + "  {'adv_id': 6, 'tagid': 'bd-inter-2', 'app_id': 'bd-app', 'adHierarchy': 1, 'bidfloor': 100}]}}"));
        server.pointSdkHere();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        YdConfig.getInstance().init(activity, "test-app");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The ad that covers the activity: its text and its close control. */
    private ViewGroup shownAd() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void bdInterstitialLoadsShowsAndReportsClickAndClose() throws Exception {
        YdInterstitial ad = BuilderKindsTest.interstitial(activity, "bd-inter", events, failed);
        ad.requestInterstitial();
        await(() -> events.contains("ready") || !failed.isEmpty());
        assertTrue(failed.toString(), ad.isReady());
        ad.show(activity);
        TextView text = (TextView) shownAd().getChildAt(0);
        assertEquals("bd-inter-1", text.getText().toString());
        text.performClick();
        shownAd().getChildAt(1).performClick();
        assertEquals(Arrays.asList("ready", "display", "click", "closed"), events);
        await(() -> server.getReports("impress").size() == 1 && server.getReports("click").size() == 1);
        assertEquals("bd-inter-1", server.getReports("click").get(0).getString("tagid"));
    }

    @Test
    public void bdErrorFallsThroughToTheNextSource() throws Exception {
        YdInterstitial ad = BuilderKindsTest.interstitial(activity, "bd-fallthrough", events, failed);
        ad.requestInterstitial();
        await(() -> events.contains("ready") || !failed.isEmpty());
        assertTrue(failed.toString(), ad.isReady());
        ad.show(activity);
        assertEquals("bd-inter-2", ((TextView) shownAd().getChildAt(0)).getText().toString());
    }
}
