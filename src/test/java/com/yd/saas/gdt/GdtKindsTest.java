/*
 * Runs one interstitial load against a single-source AdMediationServer built inside the test, then
 * shows, taps and dismisses the ad. The activity and YdConfig are set up only after pointSdkHere,
 * and tearDown stops the server the test made. Callbacks go into events in order and errors into
 * failed, and the test ends by waiting for one impress and one click report.
 */
package com.yd.saas.gdt;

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
 * GDT's builder-kind adapters, loaded through the SDK's public classes from places that the
 * mediation stand-in serves with a GDT source (advertiser id 2).
 */
@RunWith(RobolectricTestRunner.class)
public class GdtKindsTest {
    private AdMediationServer server;
    private final List<String> events = new ArrayList<>();
    private final List<YdError> failed = new ArrayList<>();

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void gdtInterstitialLoadsShowsAndReportsClickAndClose() throws Exception {
        server = new AdMediationServer(new JSONObject(
                "{'inter': {'ad_sources': [{'adv_id': 2, 'tagid': 'gdt-inter-1', 'app_id': 'gdt-app'}]}}"));
        server.pointSdkHere();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YdConfig.getInstance().init(activity, "test-app");
        YdInterstitial ad = BuilderKindsTest.interstitial(activity, "inter", events, failed);
        ad.requestInterstitial();
        // Waits for ready alone; a load failure is checked only at the very end through failed.
        await(() -> events.contains("ready"));
        assertTrue(ad.isReady());
        ad.show(activity);
        // The ad is drawn in the latest dialog: child 0 of its content frame is a TextView holding
        // the tagid.
        TextView text = (TextView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("gdt-inter-1", text.getText().toString());
        text.performClick();
        ShadowDialog.getLatestDialog().dismiss();
        // Lets main-looper tasks queued by the dismissal run before the event list is compared.
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("ready", "display", "click", "closed"), events);
        await(() -> server.getReports("impress").size() == 1 && server.getReports("click").size() == 1);
        assertTrue(failed.isEmpty());
    }
}
