/*
 * Covers S2SFullVideoAD in two ways. Through the public YdFullVideo, show() starts
 * S2SFullVideoActivity, and the test checks the impression, click and close that it reports.
 * Called directly, loading a tagid the server has no ads for must end in onFullVideoAdFailed. The
 * activity is built from the intent show() records, since Robolectric does not launch it.
 */
package com.yd.saas.s2s.sdk.ad.video.fullscreen;

import static com.yd.saas.base.manager.MixNativeManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.yd.saas.common.saas.bean.AdSource;
import com.yd.saas.base.interfaces.AdViewFullVideoListener;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.s2s.R;
import com.yd.saas.standin.AdMediationServer;
import com.yd.saas.ydsdk.YdFullVideo;
import com.yd.saas.ydsdk.manager.YdConfig;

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
    /**
     * Stopped after each test, so each test's config stays its own.
     */
    private AdMediationServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void ownFullVideoOpensItsActivityWhichReportsDisplayAndClickAndCloses() throws Exception {
        // The place key is the one passed to setKey, and its single source is what the activity
        // later displays.
        server = new AdMediationServer(new JSONObject("{'fullvideo': {'ad_sources': [{'adv_id': 5, 'tagid': 's2s-video-1', 'bidfloor': 100}]}}"));
        server.pointSdkHere();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        YdConfig.getInstance().init(host, "test-app");
        List<String> events = new ArrayList<>();
        YdFullVideo ad = new YdFullVideo.Builder(host).setKey("fullvideo").setFullVideoListener(new AdViewFullVideoListener() {
            public void onVideoPrepared() {
                events.add("prepared");
            }

            public void onVideoPlayStart() {
                events.add("show");
            }

            public void onAdClicked() {
                events.add("click");
            }

            public void onPageDismiss() {
                events.add("close");
            }

            public void onAdFailed(YdError error) {
                events.add("failed " + error.getCode());
            }
        }).build();
        ad.requestFullVideo();
        await(() -> ad.isReady());
        ad.show();
        // show() only records the intent; the assertion checks it targets S2SFullVideoActivity
        // before the test builds that activity from it.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(S2SFullVideoActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<S2SFullVideoActivity> controller = Robolectric.buildActivity(S2SFullVideoActivity.class, started).setup();
        S2SFullVideoActivity activity = controller.get();
        // The impression is reported once the activity is set up, and it must carry the ad id the
        // server returned for this source.
        await(() -> server.getReports("s2s_impress").size() == 1);
        assertEquals("s2s-ad-3", server.getReports("s2s_impress").get(0).getString("adid"));

        // the video itself is the click area, the first child beside the close button
        ((ViewGroup) activity.findViewById(R.id.s2s_full_video_close).getParent()).getChildAt(0).performClick();
        // The click report is awaited before the close tap, so the events list holds click before
        // close.
        await(() -> server.getReports("s2s_click").size() == 1);
        activity.findViewById(R.id.s2s_full_video_close).performClick();
        // Tapping close must finish the activity, and destroy then runs its teardown. The
        // listener's four events must come in this order, with close last.
        assertTrue(activity.isFinishing());
        controller.destroy();
        assertEquals(List.of("prepared", "show", "click", "close"), events);
    }

    @Test
    public void placeWithoutAdsReportsTheFailure() throws Exception {
        // An empty config means there is no place and no ads, so the direct load below finds
        // nothing for its tagid.
        server = new AdMediationServer(new JSONObject("{}"));
        server.pointSdkHere();
        List<YdError> failed = new ArrayList<>();
        AdSource source = new AdSource();
        source.tagid = "no-such-tag";
        // Only onFullVideoAdFailed records anything. The other callbacks are left empty, so a
        // stray load or close does not show up in the check.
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
        // The failure arrives asynchronously, so the test waits for the first one.
        await(() -> !failed.isEmpty());
        // 20404 is the code expected when the tagid has no ads.
        assertEquals(20404, failed.get(0).getCode());
    }
}
