/*
 * Tests sources with adv_id 1 and 10. The feed tests go through feedShowsAndReportsTheAdOf: one
 * source fills MainActivityTest's feed, the ad row's title is checked, and after a tap the
 * impression and click reports are checked. The express tests go through loadTtExpressAd, which
 * loads one adv_id 1 source directly with no express width set. Every test builds its own server
 * in the shared field, which stopServer stops afterwards.
 */
package com.dalterix.speedmonitoring;

import static com.yd.saas.base.manager.MixNativeManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yd.saas.api.AdParams;
import com.yd.saas.api.mixNative.NativeAd;
import com.yd.saas.api.mixNative.NativeLoadListener;
import com.yd.saas.config.ConfigLib;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.standin.AdMediationServer;
import com.yd.saas.ydsdk.api.YdSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Placements served by the Pangle (tt) and QuMeng (qtt) adapters, through the core to the SDKs'
 * stand-ins and back.
 */
@RunWith(RobolectricTestRunner.class)
public class TtQttAdaptersTest {
    /**
     * Set by whichever helper a test uses; stopServer relies on it being assigned.
     */
    private AdMediationServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Serves the feed's placement from the source, adds the feed's first page, lays the list out
     * and taps the ad; the impression and the click reach the tracker.
     */
    private void feedShowsAndReportsTheAdOf(String source, String title) throws Exception {
        // The source text is spliced into the ad_sources array, so it must be one JSON object in
        // the same single-quoted form.
        server = new AdMediationServer(new JSONObject("{'YOUR_AD_PLACEMENT_ID': {'ad_sources': [" + source + "]}}"));
        server.pointSdkHere();
        MainActivityTest activity = Robolectric.buildActivity(MainActivityTest.class).setup().get();
        // Waits until the ad that came while the feed was empty is handled, so the next ad goes to
        // the page the tap adds.
        MixedNativeFeedTest.awaitFirstAd(server);
        activity.findViewById(R.id.btn_add).performClick();
        // One tap is expected to add ten normal items and one ad, with the ad at index 0.
        await(() -> activity.mDataList.size() == 11 && activity.mDataList.get(0) instanceof NativeAd);

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // EXACTLY specs give the list a phone-sized frame, so row 0 gets a view.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View adItem = list.getChildAt(0);
        // The title argument is both the row's expected text and the tagid expected in the click
        // report.
        assertEquals(title, ((TextView) adItem.findViewById(R.id.title)).getText().toString());

        ((View) adItem.findViewById(R.id.title).getParent()).performClick();
        // Both the impression and the click must be reported exactly once after the tap.
        await(() -> server.getReports("impress").size() == 1 && server.getReports("click").size() == 1);
        assertEquals(title, server.getReports("click").get(0).getString("tagid"));
    }

    @Test
    public void ttPlacementFillsTheFeedAndReportsItsImpressionAndClick() throws Exception {
        // This source also sets ad_type 1 beside ad_style 1.
        feedShowsAndReportsTheAdOf("{'adv_id': 1, 'tagid': 'tt-feed-1', 'app_id': 'tt-app', 'ad_style': 1, 'ad_type': 1}", "tt-feed-1");
    }

    @Test
    public void ttExpressPlacementLoadsTheNetworksView() throws Exception {
        // No ConfigLib init here, so only the view's text is checked, not its size.
        NativeAd ad = loadTtExpressAd(Robolectric.buildActivity(Activity.class).setup().get());
        assertTrue(ad.isNativeExpress());
        assertEquals("tt-express-1", ((TextView) ad.getAdMaterial().getAdMediaView()).getText().toString());
    }

    @Test
    public void ttExpressAdWithNoWidthSetIsAsWideAsTheScreen() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The width check depends on this init; the express test above skips it.
        ConfigLib.getInstance().initConfig(activity); // as the app's SDK init does before it builds params
        NativeAd ad = loadTtExpressAd(activity);
        // With no width in the params, the view's layout width must equal the display's width in
        // pixels.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels,
                ad.getAdMaterial().getAdMediaView().getLayoutParams().width);
    }

    /** Loads the express place of one Pangle source, built with no express width. */
    private NativeAd loadTtExpressAd(Activity activity) throws Exception {
        // ad_style 2 asks for the express form.
        server = new AdMediationServer(new JSONObject("{'express': {'ad_sources': ["
                + "{'adv_id': 1, 'tagid': 'tt-express-1', 'app_id': 'tt-app', 'ad_style': 2, 'ad_type': 1}]}}"));
        server.pointSdkHere();
        List<NativeAd> loaded = new ArrayList<>();
        YdSDK.loadMixNative(activity, new AdParams.Builder("express").build(), new NativeLoadListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                loaded.add(nativeAd);
            }

            // Failures are not recorded, so only a successful load meets the condition below.
            @Override
            public void onAdFailed(YdError error) {
            }
        });
        await(() -> !loaded.isEmpty());
        return loaded.get(0);
    }

    @Test
    public void qttPlacementFillsTheFeedAndReportsItsImpressionAndClick() throws Exception {
        // This source sets ad_style 1 and no ad_type.
        feedShowsAndReportsTheAdOf("{'adv_id': 10, 'tagid': 'qtt-feed-1', 'app_id': 'qtt-app', 'ad_style': 1}", "qtt-feed-1");
    }
}
