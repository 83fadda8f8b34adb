/*
 * Runs the SDK's own reward video end to end under Robolectric. A local AdMediationServer serves
 * one place with a single source, and YdVideo loads it. show() starts S2SFullVideoActivity, which
 * the test builds from the captured intent. The test fires the player's completion listener and
 * taps close, then checks the exact order of the listener's callbacks, so each recorded event must
 * arrive once and in sequence.
 */
package com.yd.saas.s2s;

import static com.yd.saas.base.manager.MixNativeManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.yd.saas.base.interfaces.AdViewVideoListener;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.s2s.sdk.ad.video.fullscreen.S2SFullVideoActivity;
import com.yd.saas.s2s.sdk.util.S2SVideoView;
import com.yd.saas.standin.AdMediationServer;
import com.yd.saas.ydsdk.YdVideo;
import com.yd.saas.ydsdk.manager.YdConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class S2SVideoAdapterTest {
    /**
     * Stopped by stopServer after each test, so the next test can start its own server.
     */
    private AdMediationServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void ownRewardVideoOpensItsActivityAndRewardsAtTheEnd() throws Exception {
        // The place key here is the one the builder passes to setKey below.
        server = new AdMediationServer(new JSONObject("{'video': {'ad_sources': [{'adv_id': 5, 'tagid': 's2s-video-1', 'bidfloor': 100}]}}"));
        server.pointSdkHere();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YdConfig.getInstance().init(activity, "test-app");
        List<String> events = new ArrayList<>();
        YdVideo ad = new YdVideo.Builder(activity).setKey("video").setVideoListener(new AdViewVideoListener() {
            public void onVideoPrepared() {
                events.add("prepared");
            }

            public void onAdShow() {
                events.add("show");
            }

            public void onSkipVideo() {
            }

            public void onVideoCompleted() {
                events.add("completed");
            }

            public void onVideoReward(double price) {
                events.add("reward " + (int) price);
            }

            public void onAdClick(String url) {
                events.add("click");
            }

            public void onAdClose() {
                events.add("close");
            }

            public void onAdFailed(YdError error) {
                events.add("failed " + error.getCode());
            }
        }).build();
        ad.requestRewardVideo();
        await(() -> ad.isReady());
        ad.show();
        // show() only records a started intent, because Robolectric does not launch activities
        // itself. The test reads that intent and builds the activity from it to run its lifecycle.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(S2SFullVideoActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<S2SFullVideoActivity> controller = Robolectric.buildActivity(S2SFullVideoActivity.class, started).setup();
        // The impression report arrives asynchronously after setup, so the test waits for exactly
        // one before driving playback.
        await(() -> server.getReports("s2s_impress").size() == 1);

        // the video plays to its end
        VideoView player = (VideoView) ((S2SVideoView) ((ViewGroup) controller.get()
                .findViewById(R.id.s2s_full_video_close).getParent()).getChildAt(0)).getChildAt(0);
        // The close button's parent holds the S2SVideoView as its first child, and the VideoView
        // is that view's first child; a change in this order breaks the casts. Robolectric plays
        // no media, so calling the registered completion listener is how the video reaches its
        // end.
        shadowOf(player).getOnCompletionListener().onCompletion(null);
        controller.get().findViewById(R.id.s2s_full_video_close).performClick();
        controller.destroy();
        // The reward comes before completed, and close is last, after the close tap and destroy.
        // The 450 is the price the listener receives, cast to int.
        assertEquals(Arrays.asList("prepared", "show", "reward 450", "completed", "close"), events);
    }
}
