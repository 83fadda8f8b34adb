package com.yd.saas.qtt;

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
 * QuMeng's builder-kind adapters, loaded through the SDK's public classes from places that the
 * mediation stand-in serves with a QuMeng source (advertiser id 10).
 */
@RunWith(RobolectricTestRunner.class)
public class QttKindsTest {
    private AdMediationServer server;
    private final List<String> events = new ArrayList<>();
    private final List<YdError> failed = new ArrayList<>();

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void qttInterstitialLoadsShowsAndReportsClickAndClose() throws Exception {
        server = new AdMediationServer(new JSONObject(
                "{'qtt-inter': {'ad_sources': [{'adv_id': 10, 'tagid': 'qtt-inter-1', 'app_id': 'qtt-app'}]}}"));
        server.pointSdkHere();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YdConfig.getInstance().init(activity, "test-app");
        YdInterstitial ad = BuilderKindsTest.interstitial(activity, "qtt-inter", events, failed);
        ad.requestInterstitial();
        await(() -> events.contains("ready") || !failed.isEmpty());
        assertTrue(failed.toString(), ad.isReady());
        ad.show(activity);
        TextView text = (TextView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("qtt-inter-1", text.getText().toString());
        text.performClick();
        ShadowDialog.getLatestDialog().dismiss();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("ready", "display", "click", "closed"), events);
        await(() -> server.getReports("impress").size() == 1 && server.getReports("click").size() == 1);
        assertEquals("qtt-inter-1", server.getReports("click").get(0).getString("tagid"));
        assertTrue(failed.isEmpty());
    }
}
