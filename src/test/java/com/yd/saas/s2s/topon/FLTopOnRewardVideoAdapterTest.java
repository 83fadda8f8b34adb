/*
 * Loads a reward video through FLTopOnRewardVideoAdapter the way the host calls it, with serverMap
 * naming the slot. The SDK fills it from PlayingVideo, the custom network that the slot's one
 * source names. The adapter relays the SDK's events to the host's load listener and then to its
 * rewarded-video listener. The test records both in one list and checks their order across load
 * and show.
 */
package com.yd.saas.s2s.topon;

import static com.yd.saas.base.manager.MixNativeManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.core.api.BaseAd;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardedVideoEventListener;
import com.yd.saas.base.custom.rewardvideo.CustomRewardVideoAdapter;
import com.yd.saas.standin.AdMediationServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The TopOn custom reward-video adapter, called as TopOn calls it: it loads the reward video of
 * its slot through the SDK and reports the play and the reward.
 */
@RunWith(RobolectricTestRunner.class)
public class FLTopOnRewardVideoAdapterTest {
    private AdMediationServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    /** The network that the slot's source names: it fills, and plays to the end when shown. */
    public static class PlayingVideo extends CustomRewardVideoAdapter {
        @Override
        public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtras, Map<String, Object> extraExtras) {
            // Answers every load at once, so this network always fills.
            mLoadListener.onAdDataLoaded();
        }

        @Override
        public void show(Activity activity) {
            // Fires the whole play within show, in the order start, end, reward, close. The host
            // listener is expected to see the same order.
            mImpressionEventListener.onRewardedVideoAdPlayStart();
            mImpressionEventListener.onRewardedVideoAdPlayEnd();
            mImpressionEventListener.onReward();
            mImpressionEventListener.onRewardedVideoAdClosed();
        }
    }

    @Test
    public void loadsTheSlotsVideoThroughTheSdkAndReportsTheReward() throws Exception {
        // the core keeps a source's adapter class by adv_id, so this custom network has its own
        server = new AdMediationServer(new JSONObject("{'topon-video': {'ad_sources': [{'adv_id': 901, 'customClassName': '"
                + PlayingVideo.class.getName() + "', 'tagid': 'topon-fill', 'bidfloor': 100}]}}"));
        // PlayingVideo ignores the tagid, so the load does not depend on it.
        server.pointSdkHere();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // slot_id selects the place in the server config.
        Map<String, Object> serverMap = new HashMap<>();
        serverMap.put("slot_id", "topon-video");
        serverMap.put("app_id", "yd-app");

        FLTopOnRewardVideoAdapter adapter = new FLTopOnRewardVideoAdapter();
        List<String> events = new ArrayList<>();
        adapter.internalLoad(activity, serverMap, null, new ATCustomLoadListener() {
            @Override
            public void onAdCacheLoaded(BaseAd... ads) {
                events.add("loaded");
            }

            @Override
            public void onAdLoadError(String errorCode, String errorMsg) {
                events.add("error " + errorMsg);
            }
        });
        // The load answers asynchronously, so the test waits for the first event and then requires
        // it to be the cache load, not an error.
        await(() -> !events.isEmpty());
        assertEquals("[loaded]", events.toString());
        // isAdReady must be true after the load and before internalShow.
        assertTrue(adapter.isAdReady());

        adapter.internalShow(activity, new CustomRewardedVideoEventListener() {
            @Override
            public void onRewardedVideoAdPlayStart() {
                events.add("start");
            }

            @Override
            public void onRewardedVideoAdPlayEnd() {
                events.add("end");
            }

            @Override
            public void onRewardedVideoAdPlayClicked() {
                events.add("click");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                events.add("close");
            }

            @Override
            public void onReward() {
                events.add("reward");
            }
        });
        // close is the last event PlayingVideo fires, so waiting for it waits for the whole play.
        await(() -> events.contains("close"));
        // loaded stays first because the load and show listeners write to the same list, and
        // reward sits between end and close.
        assertEquals("[loaded, start, end, reward, close]", events.toString());
    }
}
