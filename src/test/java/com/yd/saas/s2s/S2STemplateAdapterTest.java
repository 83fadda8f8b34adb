/*
 * Loads one template ad from an advertiser-5 source through YdTemplate and drives it through show,
 * click and close. The listener keeps the received views and records each callback with the index
 * it gives; onClosed turns the closed view back into its index in views. Impression and click are
 * confirmed by waiting for s2s_impress and s2s_click reports on the server, and the close must
 * detach the view from its parent.
 */
package com.yd.saas.s2s;

import static com.yd.saas.base.manager.MixNativeManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yd.saas.base.interfaces.AdViewTemplateListener;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.standin.AdMediationServer;
import com.yd.saas.ydsdk.YdTemplate;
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

@RunWith(RobolectricTestRunner.class)
public class S2STemplateAdapterTest {
    private AdMediationServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void ownTemplateAdRendersTheRecordAndReportsDisplayClickAndClose() throws Exception {
        // One advertiser-5 source with a bidfloor of 100 and no app_id.
        server = new AdMediationServer(new JSONObject("{'template': {'ad_sources': [{'adv_id': 5, 'tagid': 's2s-feed-1', 'bidfloor': 100}]}}"));
        server.pointSdkHere();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YdConfig.getInstance().init(activity, "test-app");
        List<View> views = new ArrayList<>();
        List<String> events = new ArrayList<>();
        new YdTemplate.Builder(activity).setKey("template").setAdCount(1).setWidth(600).setTemplateListener(new AdViewTemplateListener() {
            public void onReceived(List<View> list) {
                views.addAll(list);
            }

            public void onClosed(View view) {
                events.add("closed " + views.indexOf(view));
            }

            public void onAdClick(int index, String url) {
                events.add("click " + index);
            }

            public void onAdShow(int index) {
                events.add("show " + index);
            }

            public void onAdFailed(YdError error) {
                events.add("failed " + error.getCode());
            }
        }).build().requestTemplate();
        // Waits only for views; onAdFailed adds a failed word with the code to events instead of
        // ending the wait.
        await(() -> !views.isEmpty());
        View view = views.get(0);
        assertEquals("Own ad: fast home Wi-Fi", ((TextView) view.findViewById(R.id.s2s_template_view_title)).getText().toString());

        FrameLayout container = new FrameLayout(activity);
        // The view is shown inside a FrameLayout set as the content, and the impression report is
        // awaited once it is attached.
        activity.setContentView(container);
        container.addView(view);
        await(() -> server.getReports("s2s_impress").size() == 1);
        view.performClick();
        await(() -> server.getReports("s2s_click").size() == 1);
        view.findViewById(R.id.s2s_template_close).performClick();
        // Tapping the close control removed the view from the container.
        assertNull(view.getParent());
        assertEquals(Arrays.asList("show 0", "click 0", "closed 0"), events);
    }
}
