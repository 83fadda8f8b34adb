/*
 * Checks a placement whose only source has adv_id 5 through MainActivityTest's feed. The ad's
 * title comes from the server's record. Once the row is laid out, its own impression report and
 * the general one must arrive; after a tap, its own click report and the general one must follow.
 */
package com.dalterix.speedmonitoring;

import static com.yd.saas.base.manager.MixNativeManagerTest.await;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yd.saas.api.mixNative.NativeAd;
import com.yd.saas.standin.AdMediationServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A placement served by the SDK's own ad server (advertiser 5, S2SMixNativeHandler).
 */
@RunWith(RobolectricTestRunner.class)
public class S2sFeedTest {
    private AdMediationServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void s2sPlacementLoadsAnAdRecordIntoTheFeedAndReportsItsDisplayAndClick() throws Exception {
        // Unlike the other networks' sources, this one carries no app_id.
        server = new AdMediationServer(new JSONObject("{'YOUR_AD_PLACEMENT_ID': {'ad_sources': [{'adv_id': 5, 'tagid': 's2s-feed-1', 'ad_style': 1}]}}"));
        server.pointSdkHere();
        MainActivityTest activity = Robolectric.buildActivity(MainActivityTest.class).setup().get();
        // Lets the ad that came while the feed was empty finish before the tap adds the first
        // page.
        MixedNativeFeedTest.awaitFirstAd(server);
        activity.findViewById(R.id.btn_add).performClick();
        // The tap is expected to add ten normal items and one ad, with the ad first.
        await(() -> activity.mDataList.size() == 11 && activity.mDataList.get(0) instanceof NativeAd);

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View adItem = list.getChildAt(0);
        // Unlike the other adapters, the title is not the tagid; it is text from the server's ad
        // record.
        assertEquals("Own ad: fast home Wi-Fi", ((TextView) adItem.findViewById(R.id.title)).getText().toString());
        // Both impression reports are expected once the row is laid out, with no tap.
        await(() -> server.getReports("s2s_impress").size() == 1 && server.getReports("impress").size() == 1);
        // The impression report's cache field is expected to be "0".
        assertEquals("0", server.getReports("s2s_impress").get(0).getString("cache"));

        ((View) adItem.findViewById(R.id.title).getParent()).performClick();
        await(() -> server.getReports("s2s_click").size() == 1 && server.getReports("click").size() == 1);
        // The click report's area field is expected to be "1".
        assertEquals("1", server.getReports("s2s_click").get(0).getString("area"));
    }
}
