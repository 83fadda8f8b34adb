/*
 * Checks two ad kinds served by advertiser 2: a native ad bound into the app's own views and a
 * draw-video ad shown through its own view. Each test calls start, which builds a one-source
 * server, points the SDK at it and sets up an activity and YdConfig, then loads through a public
 * builder with a BuilderKindsTest.Recorder listener. Both tests expect exactly show 0 then click
 * 0, then wait for one impress and one click report on the server.
 */
package com.yd.saas.gdt;

import static com.yd.saas.base.manager.MixNativeManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.yd.saas.common.pojo.YdNativePojo;
import com.yd.saas.standin.AdMediationServer;
import com.yd.saas.ydsdk.BuilderKindsTest;
import com.yd.saas.ydsdk.YdDrawVideo;
import com.yd.saas.ydsdk.YdNative;
import com.yd.saas.ydsdk.manager.YdConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

/**
 * GDT's self-rendered native and draw-video adapters, loaded through YdNative and YdDrawVideo from
 * places that the mediation stand-in serves with a GDT source (advertiser id 2).
 */
@RunWith(RobolectricTestRunner.class)
public class GdtNativeKindsTest {
    private AdMediationServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the place JSON by joining strings, e.g. start("gdtdraw", 2, "gdt-draw-1") gives
     * {'gdtdraw': {'ad_sources': [{'adv_id': 2, 'tagid': 'gdt-draw-1', 'app_id': 'app-2'}]}}.
     * tearDown stops only the server kept last, so each test calls this once.
     */
    private Activity start(String key, int advId, String tagid) throws Exception {
        server = new AdMediationServer(new JSONObject("{'" + key + "': {'ad_sources': [{'adv_id': " + advId
                + ", 'tagid': '" + tagid + "', 'app_id': 'app-" + advId + "'}]}}"));
        server.pointSdkHere();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YdConfig.getInstance().init(activity, "test-app");
        return activity;
    }

    /**
     * Shows the draw video's ad view in the activity, checks its overlay and taps its button.
     */
    public static void showAndTap(Activity activity, YdNativePojo video, String tagid) {
        // The view comes from the loaded ad and is attached to the activity before its overlay is
        // read; R.id.tv_title holds the tagid and R.id.button_creative is the button tapped.
        View adView = video.getAdView();
        activity.setContentView(adView);
        assertEquals(tagid, ((TextView) adView.findViewById(R.id.tv_title)).getText().toString());
        // Runs pending main-looper work after attaching and before the tap.
        ShadowLooper.idleMainLooper();
        adView.findViewById(R.id.button_creative).performClick();
    }

    @Test
    public void gdtNativeAdBindsTheAppsViewsAndReportsShowAndClick() throws Exception {
        Activity activity = start("gdtnative", 2, "gdt-native-1");
        BuilderKindsTest.Recorder app = new BuilderKindsTest.Recorder();
        new YdNative.Builder(activity).setKey("gdtnative").setNativeListener(app).build().requestNative();
        app.awaitAds();
        YdNativePojo ad = app.ads.get(0);
        assertEquals("gdt-native-1", ad.getTitle());
        Button button = BuilderKindsTest.bindRenderAndTap(activity, ad);
        // Binding placed the app's button directly inside a NativeAdContainer.
        assertTrue(button.getParent() instanceof NativeAdContainer);
        assertEquals(Arrays.asList("show 0", "click 0"), app.events);
        await(() -> server.getReports("impress").size() == 1 && server.getReports("click").size() == 1);
    }

    @Test
    public void gdtDrawVideoShowsItsOverlayAndReportsShowAndClick() throws Exception {
        Activity activity = start("gdtdraw", 2, "gdt-draw-1");
        BuilderKindsTest.Recorder app = new BuilderKindsTest.Recorder();
        new YdDrawVideo.Builder(activity).setKey("gdtdraw").setDrawVideoListener(app).build().requestDrawVideo();
        app.awaitAds();
        showAndTap(activity, app.ads.get(0), "gdt-draw-1");
        assertEquals(Arrays.asList("show 0", "click 0"), app.events);
        await(() -> server.getReports("impress").size() == 1 && server.getReports("click").size() == 1);
    }
}
