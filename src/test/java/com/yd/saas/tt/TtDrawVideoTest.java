/*
 * Requests a draw video through YdDrawVideo from a place whose one source has adv_id 1, and
 * collects the result with BuilderKindsTest.Recorder. The first ad goes to
 * GdtNativeKindsTest.showAndTap with the source's tagid. The test then checks the app's indexed
 * events and the server's impression and click reports.
 */
package com.yd.saas.tt;

import static com.yd.saas.base.manager.MixNativeManagerTest.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.yd.saas.gdt.GdtNativeKindsTest;
import com.yd.saas.standin.AdMediationServer;
import com.yd.saas.ydsdk.BuilderKindsTest;
import com.yd.saas.ydsdk.YdDrawVideo;
import com.yd.saas.ydsdk.manager.YdConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Pangle's draw-video adapter, loaded through YdDrawVideo from a place that the mediation stand-in
 * serves with a Pangle source (advertiser id 1).
 */
@RunWith(RobolectricTestRunner.class)
public class TtDrawVideoTest {
    private AdMediationServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void ttDrawVideoShowsItsOverlayAndReportsShowAndClick() throws Exception {
        server = new AdMediationServer(new JSONObject(
                "{'ttdraw': {'ad_sources': [{'adv_id': 1, 'tagid': 'tt-draw-1', 'app_id': 'tt-app'}]}}"));
        server.pointSdkHere();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YdConfig.getInstance().init(activity, "test-app");
        // Recorder collects ads and indexed events. awaitAds fails the test if a failure arrived
        // before any ad.
        BuilderKindsTest.Recorder app = new BuilderKindsTest.Recorder();
        new YdDrawVideo.Builder(activity).setKey("ttdraw").setDrawVideoListener(app).build().requestDrawVideo();
        app.awaitAds();
        // The tagid passed along is the title the loaded ad is expected to carry.
        GdtNativeKindsTest.showAndTap(activity, app.ads.get(0), "tt-draw-1");
        // The app sees show and click for index 0 by the time showAndTap returns, while the server
        // reports are awaited.
        assertEquals(Arrays.asList("show 0", "click 0"), app.events);
        // Both reports must appear once each, checked together in one condition.
        await(() -> server.getReports("impress").size() == 1 && server.getReports("click").size() == 1);
    }
}
