/*
 * Runs MainActivityTest's feed against an AdMediationServer with a single source, and checks that
 * an ad is mixed into each added page, that its impression and click reach the server tagged with
 * the source, and that normal items keep their own numbering around the ads. awaitFirstAd is
 * shared with the other feed tests in this package, which call it right after building the
 * activity.
 */
package com.dalterix.speedmonitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.yd.saas.base.manager.MixNativeManagerTest.await;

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
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MixedNativeFeedTest {
    private AdMediationServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    /** Waits until the feed's first ad, which comes while the feed is empty and has no place, is gone. */
    static void awaitFirstAd(AdMediationServer server) throws Exception {
        // Exactly one ad response is awaited; idling the main looper afterwards lets the
        // main-thread work that follows it finish before the test goes on.
        await(() -> server.getReports("adv_response").size() == 1);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void placementWithASourceLoadsAnAdIntoTheFeedThatReportsItsImpressionAndClick() throws Exception {
        // org.json accepts single-quoted strings; the placement has one source whose
        // customClassName names the handler class to load.
        server = new AdMediationServer(new JSONObject("{'YOUR_AD_PLACEMENT_ID': {'ad_sources': ["
                + "{'customClassName': 'com.yd.saas.base.manager.TestNativeHandler', 'tagid': 'fill-feed', 'adv_id': 501}]}}"));
        server.pointSdkHere();
        MainActivityTest activity = Robolectric.buildActivity(MainActivityTest.class).setup().get();
        awaitFirstAd(server);
        // The first ad found the feed empty, so nothing was added.
        assertEquals(0, activity.mDataList.size());

        activity.findViewById(R.id.btn_add).performClick();
        // One tap is expected to add ten normal items plus one ad, 11 entries, with the ad first.
        await(() -> activity.mDataList.size() == 11);
        assertTrue(activity.mDataList.get(0) instanceof NativeAd);

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // EXACTLY specs give the list a phone-sized frame, so row 0, the ad, gets a view that can
        // be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View adItem = list.getChildAt(0);
        assertEquals("fill-feed", ((TextView) adItem.findViewById(R.id.title)).getText().toString());

        ((View) adItem.findViewById(R.id.title).getParent()).performClick();
        // trigger_impress may be reported more than once, so only at least one is required, while
        // impress and click must each arrive exactly once.
        await(() -> server.getReports("impress").size() == 1 && server.getReports("click").size() == 1
                && server.getReports("trigger_impress").size() >= 1);
        assertEquals("fill-feed", server.getReports("click").get(0).getString("tagid"));

        // the items' titles go on from the last normal item, whatever ads lie between
        activity.findViewById(R.id.btn_add).performClick();
        // A second tap gives 11 + 11 = 22 entries: two ads and twenty normal items.
        await(() -> activity.mDataList.size() == 22);
        List<String> titles = new ArrayList<>();
        for (Object item : activity.mDataList) {
            if (item instanceof MainActivityTest.NormalItem) {
                titles.add(((MainActivityTest.NormalItem) item).getTitle());
            }
        }
        // Normal titles run from No.0 to No.19 in order, so the ads take no numbers.
        assertEquals("No.0 Normal Data", titles.get(0));
        assertEquals("No.10 Normal Data", titles.get(10));
        assertEquals("No.19 Normal Data", titles.get(19));
    }
}
