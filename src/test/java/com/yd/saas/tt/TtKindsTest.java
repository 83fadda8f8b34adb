/*
 * Requests an interstitial through YdInterstitial from a place whose one source has adv_id 1,
 * using BuilderKindsTest.interstitial for a recording listener. After show, it finds the ad's
 * cover as the last child of the activity's content, taps the text, then taps the close view. The
 * test checks the listener's events and the click report's tagid.
 */
package com.yd.saas.tt;

import static com.yd.saas.base.manager.MixNativeManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yd.saas.config.exception.YdError;
import com.yd.saas.standin.AdMediationServer;
import com.yd.saas.ydsdk.BuilderKindsTest;
import com.yd.saas.ydsdk.YdInterstitial;
import com.yd.saas.ydsdk.manager.YdConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Pangle's (tt) builder-kind adapters, from the SDK's public class through the core to the
 * network's stand-in and back.
 */
@RunWith(RobolectricTestRunner.class)
public class TtKindsTest {
    private AdMediationServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void ttInterstitialLoadsShowsAndReportsClickAndClose() throws Exception {
        server = new AdMediationServer(new JSONObject("{'interstitial': {'ad_sources': ["
                + "{'adv_id': 1, 'tagid': 'tt-inters-1', 'app_id': 'tt-app', 'bidfloor': 100}]}}"));
        server.pointSdkHere();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YdConfig.getInstance().init(activity, "test-app");
        List<String> events = new ArrayList<>();
        List<YdError> failed = new ArrayList<>();
        YdInterstitial ad = BuilderKindsTest.interstitial(activity, "interstitial", events, failed);
        ad.requestInterstitial();
        // Waits for either outcome, so a failed load ends the wait at once.
        await(() -> events.contains("ready") || !failed.isEmpty());
        // The failures are the message, so a failed load shows its errors.
        assertTrue(failed.toString(), ad.isReady());
        ad.show(activity);

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The cover is taken as the last child of content, so it must be the most recently added
        // view there.
        ViewGroup cover = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        TextView shown = (TextView) cover.getChildAt(0);
        assertEquals("tt-inters-1", shown.getText().toString());
        shown.performClick();
        // The close view is found by its content description 'close' rather than by position, and
        // every child with that description is clicked.
        for (int i = 0; i < cover.getChildCount(); i++) {
            View child = cover.getChildAt(i);
            if ("close".contentEquals(String.valueOf(child.getContentDescription()))) child.performClick();
        }
        // Each event must come once, in this order, by the time the taps return.
        assertEquals(Arrays.asList("ready", "display", "click", "closed"), events);
        await(() -> server.getReports("impress").size() == 1 && server.getReports("click").size() == 1);
        // The click report carries the source's tagid.
        assertEquals("tt-inters-1", server.getReports("click").get(0).getString("tagid"));
    }
}
