/*
 * Calls FLTopOnInterstitialAdapter in two phases on two instances. startBiddingRequest loads the
 * slot's ad through the SDK and answers with an ATBiddingResult. A second, fresh adapter receives
 * that result's token as payload, then loads and shows the ad. The second adapter never bids, so
 * the token in serverMap is the only thing linking it to the won ad.
 */
package com.yd.saas.s2s.topon;

import static com.yd.saas.base.manager.MixNativeManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.core.api.BaseAd;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialEventListener;
import com.yd.saas.standin.AdMediationServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The TopOn custom interstitial adapter, called as TopOn calls it: it bids with the price of the
 * ad that the SDK loads for its slot, loads the bid-won ad from the cache and shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class FLTopOnInterstitialAdapterTest {
    private AdMediationServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void bidReportsTheAdsPriceAndTheWonAdLoadsAndShowsFromTheCache() throws Exception {
        // The slot key 'topon-slot' is the slot_id placed in serverMap, and its one source has
        // bidfloor 1250.
        server = new AdMediationServer(new JSONObject("{'topon-slot': {'ad_sources': ["
                + "{'adv_id': 1, 'tagid': 'tt-inter-1', 'app_id': 'tt-app', 'ad_style': 1, 'ad_type': 1, 'bidfloor': 1250}]}}"));
        server.pointSdkHere();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> serverMap = new HashMap<>();
        serverMap.put("slot_id", "topon-slot");
        serverMap.put("app_id", "yd-app");

        List<ATBiddingResult> bids = new ArrayList<>();
        // The callback adds each result, so the list holds one entry once the bid answers.
        new FLTopOnInterstitialAdapter().startBiddingRequest(activity, serverMap, null, (result, ad) -> bids.add(result));
        await(() -> !bids.isEmpty());
        // The bid's error message is the assertion's text, so a failed bid shows why it failed.
        assertTrue(bids.get(0).errorMsg, bids.get(0).isSuccess);
        // The bidfloor of 1250 comes back as a price of 12.5, a hundredth of it, and no tolerance
        // is allowed.
        assertEquals(12.5, bids.get(0).price, 0);

        // A new instance, separate from the bidder, so the load has to work from serverMap alone.
        FLTopOnInterstitialAdapter adapter = new FLTopOnInterstitialAdapter();
        List<String> events = new ArrayList<>();
        // payload carries the winning bid's token into this adapter's load. The serverMap is
        // reused, so slot_id and app_id stay the same.
        serverMap.put("payload", bids.get(0).token);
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
        // Checked right after internalLoad with no await, so the cache load must answer before
        // internalLoad returns.
        assertEquals("[loaded]", events.toString());

        adapter.internalShow(activity, new CustomInterstitialEventListener() {
            @Override
            public void onInterstitialAdShow() {
                events.add("show");
            }

            @Override
            public void onInterstitialAdClicked() {
                events.add("click");
            }

            @Override
            public void onInterstitialAdClose() {
                events.add("close");
            }
        });
        // Showing is asynchronous, so the test waits for the show event before reading the dialog.
        await(() -> events.contains("show"));
        // the dialog shows the ad's container, which holds its title, description and button
        ViewGroup container = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // content holds the ad's container, whose first child is the layout with the title and
        // then the description. A change in this nesting breaks the casts.
        ViewGroup layout = (ViewGroup) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
        // The title shown is the source's tagid.
        assertEquals("tt-inter-1", ((TextView) layout.getChildAt(0)).getText().toString());
        // the dialog is black: its title and description are drawn light
        assertTrue(Color.luminance(((TextView) layout.getChildAt(0)).getCurrentTextColor()) > 0.5f);
        assertTrue(Color.luminance(((TextView) layout.getChildAt(1)).getCurrentTextColor()) > 0.5f);
        // Tapping the title counts as the ad click, which must reach the server as one click
        // report.
        layout.getChildAt(0).performClick();
        await(() -> server.getReports("click").size() == 1);
        // close is not expected, because the dialog is never dismissed here.
        assertEquals("[loaded, show, click]", events.toString());
    }
}
