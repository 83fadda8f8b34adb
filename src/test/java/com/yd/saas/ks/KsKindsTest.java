/*
 * Tests two advertiser-3 paths, each building its own AdMediationServer in the test body and an
 * activity with YdConfig after pointSdkHere. The interstitial test loads, shows the ad in a
 * dialog, taps its text, dismisses it and checks the ordered events and the reports, whose click
 * carries the tagid. The full-video test gives the source no app_id and expects the load to end
 * with a failure code rather than a ready ad. stopServer stops whichever server the test created.
 */
package com.yd.saas.ks;

import static com.yd.saas.base.manager.MixNativeManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Kuaishou's builder-kind adapters, loaded through the SDK's public classes from places that the
 * mediation stand-in serves with a Kuaishou source (advertiser id 3).
 */
@RunWith(RobolectricTestRunner.class)
public class KsKindsTest {
    private AdMediationServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void ksInterstitialLoadsShowsAndReportsClickAndClose() throws Exception {
        // The tagid is numeric text; the same string is checked on the drawn text and in the click
        // report.
        server = new AdMediationServer(new JSONObject(
                "{'ks-inter': {'ad_sources': [{'adv_id': 3, 'tagid': '3101', 'app_id': 'ks-app'}]}}"));
        server.pointSdkHere();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YdConfig.getInstance().init(activity, "test-app");
        List<String> events = new ArrayList<>();
        List<YdError> failed = new ArrayList<>();
        YdInterstitial ad = BuilderKindsTest.interstitial(activity, "ks-inter", events, failed);
        ad.requestInterstitial();
        await(() -> events.contains("ready") || !failed.isEmpty());
        assertTrue(failed.toString(), ad.isReady());
        ad.show(activity);
        // Held once so the same dialog is searched and then dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = (TextView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("3101", text.getText().toString());
        text.performClick();
        dialog.dismiss();
        // Lets the dismissal's queued main-looper tasks run so closed is recorded before the
        // comparison.
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("ready", "display", "click", "closed"), events);
        await(() -> server.getReports("impress").size() == 1 && server.getReports("click").size() == 1);
        assertEquals("3101", server.getReports("click").get(0).getString("tagid"));
    }

    @Test
    public void ksFullVideoWithoutAppIdFailsWithoutWaitingForTheTimeOut() throws Exception {
        // No app_id key in this source, unlike the interstitial's source.
        server = new AdMediationServer(new JSONObject(
                "{'ks-full': {'ad_sources': [{'adv_id': 3, 'tagid': '3102'}]}}"));
        server.pointSdkHere();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YdConfig.getInstance().init(activity, "test-app");
        List<YdError> failed = new ArrayList<>();
        BuilderKindsTest.fullVideo(activity, "ks-full", new ArrayList<>(), failed).requestFullVideo();
        // The main looper's clock stands still, so the place's time-out never comes: only the
        // source's own failure ends the load.
        await(() -> !failed.isEmpty());
        // Pins the exact code of the first error the source passed up.
        assertEquals(20405, failed.get(0).getCode());
    }
}
