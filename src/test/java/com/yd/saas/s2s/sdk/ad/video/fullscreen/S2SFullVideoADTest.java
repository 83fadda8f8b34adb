package com.yd.saas.s2s.sdk.ad.video.fullscreen;

import static com.yd.saas.base.manager.MixNativeManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.yd.saas.common.saas.bean.AdSource;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.s2s.R;
import com.yd.saas.standin.AdMediationServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class S2SFullVideoADTest {
    private AdMediationServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void loadedVideoOpensItsActivityWhichReportsDisplayAndClickAndCloses() throws Exception {
        server = new AdMediationServer(new JSONObject("{}"));
        server.pointSdkHere();
        List<S2SFullVideoADManager> loaded = new ArrayList<>();
        List<String> events = new ArrayList<>();
        S2SFullVideoAD ad = new S2SFullVideoAD(new OnS2SFullVideoADListener() {
            @Override
            public void onLoad(S2SFullVideoADManager adManager) {
                loaded.add(adManager);
            }

            @Override
            public void onClick(String clickId) {
                events.add("click");
            }

            @Override
            public void onComplete(int price) {
                events.add("complete " + price);
            }

            @Override
            public void onClose() {
                events.add("close");
            }

            @Override
            public void onError(YdError error) {
                events.add("error");
            }

            @Override
            public void onFullVideoAdFailed(YdError error) {
                events.add("failed " + error.getCode());
            }
        }, () -> false);
        AdSource source = new AdSource();
        source.tagid = "s2s-video-1";
        source.place_id = "video-place";
        ad.loadAd(source);
        await(() -> !loaded.isEmpty());
        S2SFullVideoADManager manager = loaded.get(0);
        assertTrue(manager.isReady());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        manager.showAd(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(S2SFullVideoActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<S2SFullVideoActivity> controller = Robolectric.buildActivity(S2SFullVideoActivity.class, started).setup();
        S2SFullVideoActivity activity = controller.get();
        await(() -> server.getReports("s2s_impress").size() == 1);
        assertEquals("s2s-ad-3", server.getReports("s2s_impress").get(0).getString("adid"));

        // the video itself is the click area, the first child beside the close button
        ((ViewGroup) activity.findViewById(R.id.s2s_full_video_close).getParent()).getChildAt(0).performClick();
        await(() -> server.getReports("s2s_click").size() == 1);
        activity.findViewById(R.id.s2s_full_video_close).performClick();
        assertTrue(activity.isFinishing());
        controller.destroy();
        assertEquals(List.of("click", "close"), events);
    }

    @Test
    public void placeWithoutAdsReportsTheFailure() throws Exception {
        server = new AdMediationServer(new JSONObject("{}"));
        server.pointSdkHere();
        List<YdError> failed = new ArrayList<>();
        AdSource source = new AdSource();
        source.tagid = "no-such-tag";
        new S2SFullVideoAD(new OnS2SFullVideoADListener() {
            public void onLoad(S2SFullVideoADManager adManager) {
            }

            public void onClick(String clickId) {
            }

            public void onComplete(int price) {
            }

            public void onClose() {
            }

            public void onError(YdError error) {
            }

            public void onFullVideoAdFailed(YdError error) {
                failed.add(error);
            }
        }, () -> false).loadAd(source);
        await(() -> !failed.isEmpty());
        assertEquals(20404, failed.get(0).getCode());
    }
}
