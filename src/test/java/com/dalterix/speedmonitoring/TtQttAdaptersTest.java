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
 * Placements served by the Pangle (tt) and QuMeng (qtt) adapters, through the core to the SDKs'
 * stand-ins and back.
 */
@RunWith(RobolectricTestRunner.class)
public class TtQttAdaptersTest {
    private AdMediationServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Serves the feed's placement from the source, adds the feed's first page, lays the list out
     * and taps the ad; the impression and the click reach the tracker.
     */
    private void feedShowsAndReportsTheAdOf(String source, String title) throws Exception {
        server = new AdMediationServer(new JSONObject("{'YOUR_AD_PLACEMENT_ID': {'ad_sources': [" + source + "]}}"));
        server.pointSdkHere();
        MainActivityTest activity = Robolectric.buildActivity(MainActivityTest.class).setup().get();
        activity.findViewById(R.id.btn_add).performClick();
        await(() -> activity.mDataList.size() == 11 && activity.mDataList.get(0) instanceof NativeAd);

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View adItem = list.getChildAt(0);
        assertEquals(title, ((TextView) adItem.findViewById(R.id.title)).getText().toString());

        ((View) adItem.findViewById(R.id.title).getParent()).performClick();
        await(() -> server.getReports("impress").size() == 1 && server.getReports("click").size() == 1);
        assertEquals(title, server.getReports("click").get(0).getString("tagid"));
    }

    @Test
    public void ttPlacementFillsTheFeedAndReportsItsImpressionAndClick() throws Exception {
        feedShowsAndReportsTheAdOf("{'adv_id': 1, 'tagid': 'tt-feed-1', 'app_id': 'tt-app', 'ad_style': 1, 'ad_type': 1}", "tt-feed-1");
    }

    @Test
    public void qttPlacementFillsTheFeedAndReportsItsImpressionAndClick() throws Exception {
        feedShowsAndReportsTheAdOf("{'adv_id': 10, 'tagid': 'qtt-feed-1', 'app_id': 'qtt-app', 'ad_style': 1}", "qtt-feed-1");
    }
}
