/*
 * Loads native ads through YdSDK for placements whose sources have adv_id 2, 3 and 6, each against
 * an AdMediationServer built from a JSON placement map. The feed test goes through
 * MainActivityTest and its list. The other tests call load(), which records the listener's outcome
 * in loaded or failed and requires exactly one ad. showAndClick then renders, prepares and taps
 * that ad, so its impression and click reports can be checked on the server.
 */
package com.dalterix.speedmonitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yd.saas.api.AdParams;
import com.yd.saas.api.mixNative.NativeAd;
import com.yd.saas.api.mixNative.NativeAdView;
import com.yd.saas.api.mixNative.NativeLoadListener;
import com.yd.saas.api.mixNative.NativePrepareInfo;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.standin.AdMediationServer;
import com.yd.saas.ydsdk.api.YdSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Placements served by the Baidu, GDT and Kuaishou adapters, through the core to the networks'
 * stand-ins and back.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkAdaptersTest {
    /**
     * Assigned by serve in every test so that stopServer can stop it.
     */
    private AdMediationServer server;
    /**
     * Filled by the listener in load; each test gets a new instance, so both lists start empty.
     */
    private final List<NativeAd> loaded = new ArrayList<>();
    private final List<YdError> failed = new ArrayList<>();

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Polls up to 500 times, idling the main looper and sleeping 10 ms between checks, roughly
     * five seconds; the condition is checked once more after the loop, and the test fails with
     * "timed out" if it still doesn't hold.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    /**
     * The argument maps placement names to their ad_sources; single quotes are accepted by
     * org.json.
     */
    private void serve(String places) throws Exception {
        server = new AdMediationServer(new JSONObject(places));
        server.pointSdkHere();
    }

    /**
     * Builds a separate activity just for the call, then waits for the first callback of either
     * kind.
     */
    private NativeAd load(String place) throws Exception {
        YdSDK.loadMixNative(Robolectric.buildActivity(Activity.class).setup().get(),
                new AdParams.Builder(place).build(), new NativeLoadListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        loaded.add(nativeAd);
                    }

                    @Override
                    public void onAdFailed(YdError error) {
                        failed.add(error);
                    }
                });
        await(() -> !loaded.isEmpty() || !failed.isEmpty());
        // A failure callback alone leaves loaded empty, so the test fails with the collected
        // errors in the message.
        assertEquals("failed: " + failed, 1, loaded.size());
        return loaded.get(0);
    }

    /**
     * The app lays the ad out in its view, prepares it with the view as its click view, and taps it.
     */
    private static void showAndClick(NativeAd ad) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NativeAdView adView = new NativeAdView(activity);
        TextView title = new TextView(activity);
        adView.addView(title);
        // The same TextView is the rendered content and, below, the click view, so tapping it
        // counts as the ad's click.
        ad.renderAdContainer(adView, title);
        NativePrepareInfo info = new NativePrepareInfo();
        info.setActivity(activity);
        info.setClickView(title);
        ad.prepare(info);
        title.performClick();
    }

    @Test
    public void gdtPlacementFillsTheFeedAndReportsItsImpressionAndClick() throws Exception {
        // ad_style 1 is used for the feed; the express tests use 2 and expect isNativeExpress.
        serve("{'YOUR_AD_PLACEMENT_ID': {'ad_sources': [{'adv_id': 2, 'tagid': 'gdt-feed-1', 'app_id': 'gdt-app', 'ad_style': 1}]}}");
        MainActivityTest activity = Robolectric.buildActivity(MainActivityTest.class).setup().get();
        // Waits until the ad that came while the feed was empty has been handled, so the next ad
        // goes to the page added by the tap.
        MixedNativeFeedTest.awaitFirstAd(server);
        activity.findViewById(R.id.btn_add).performClick();
        await(() -> activity.mDataList.size() == 11 && activity.mDataList.get(0) instanceof NativeAd);

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View adItem = list.getChildAt(0);
        assertEquals("gdt-feed-1", ((TextView) adItem.findViewById(R.id.title)).getText().toString());

        ((View) adItem.findViewById(R.id.title).getParent()).performClick();
        await(() -> server.getReports("impress").size() == 1 && server.getReports("click").size() == 1);
        // The click report carries the source's tagid, which is also the ad's title here.
        assertEquals("gdt-feed-1", server.getReports("click").get(0).getString("tagid"));
    }

    @Test
    public void gdtExpressPlacementLoadsTheNetworksView() throws Exception {
        serve("{'express': {'ad_sources': [{'adv_id': 2, 'tagid': 'gdt-express-1', 'app_id': 'gdt-app', 'ad_style': 2}]}}");
        NativeAd ad = load("express");
        assertTrue(ad.isNativeExpress());
        // The material's title is expected to be the source's tagid.
        assertEquals("gdt-express-1", ad.getAdMaterial().getTitle());
    }

    @Test
    public void networkErrorFallsThroughToTheNextSource() throws Exception {
        // The source with adHierarchy 0 has a blank tagid; the load is expected to end with the
        // adHierarchy 1 source's ad rather than a failure.
        serve("{'fallthrough': {'ad_sources': ["
                + "{'adv_id': 2, 'tagid': ' ', 'app_id': 'gdt-app', 'adHierarchy': 0, 'ad_style': 1},"
                + "{'adv_id': 2, 'tagid': 'gdt-feed-2', 'app_id': 'gdt-app', 'adHierarchy': 1, 'ad_style': 1}]}}");
        // load stops at the first callback of either kind, so this passes only if the first
        // source's error does not reach onAdFailed.
        assertEquals("gdt-feed-2", load("fallthrough").getAdMaterial().getTitle());
    }

    @Test
    public void ksPlacementLoadsAnAdThatReportsItsImpressionAndClick() throws Exception {
        serve("{'ks': {'ad_sources': [{'adv_id': 3, 'tagid': '9001', 'app_id': 'ks-app', 'ad_style': 1}]}}");
        NativeAd ad = load("ks");
        assertEquals("9001", ad.getAdMaterial().getTitle());
        // Rendering, preparing and tapping are expected to produce one impression and one click
        // report.
        showAndClick(ad);
        await(() -> server.getReports("impress").size() == 1 && server.getReports("click").size() == 1);
        // Here the impression report is the one checked for the tagid, while the other tests check
        // the click report.
        assertEquals("9001", server.getReports("impress").get(0).getString("tagid"));
    }

    @Test
    public void ksExpressPlacementLoadsTheNetworksFeedView() throws Exception {
        serve("{'ks-express': {'ad_sources': [{'adv_id': 3, 'tagid': '9002', 'app_id': 'ks-app', 'ad_style': 2}]}}");
        NativeAd ad = load("ks-express");
        assertTrue(ad.isNativeExpress());
        // The express ad's media view is expected to be a TextView showing the tagid.
        assertEquals("9002", ((TextView) ad.getAdMaterial().getAdMediaView()).getText().toString());
    }

    @Test
    public void baiduPlacementLoadsAnAdThatReportsItsImpressionAndClick() throws Exception {
        serve("{'bd': {'ad_sources': [{'adv_id': 6, 'tagid': 'bd-feed-1', 'app_id': 'bd-app', 'ad_style': 1}]}}");
        NativeAd ad = load("bd");
        assertEquals("bd-feed-1", ad.getAdMaterial().getTitle());
        showAndClick(ad);
        await(() -> server.getReports("impress").size() == 1 && server.getReports("click").size() == 1);
        // The click report must carry the source's tagid.
        assertEquals("bd-feed-1", server.getReports("click").get(0).getString("tagid"));
    }

    @Test
    public void baiduPreMoviePlacementShowsThePatchAdInItsContainer() throws Exception {
        // This source sets ad_type 2 and no ad_style, and the result is still expected to be an
        // express ad.
        serve("{'bd-patch': {'ad_sources': [{'adv_id': 6, 'tagid': 'bd-patch-1', 'app_id': 'bd-app', 'ad_type': 2}]}}");
        NativeAd ad = load("bd-patch");
        assertTrue(ad.isNativeExpress());
        // The media view is a container, and its first child shows the tagid.
        android.view.ViewGroup container = (android.view.ViewGroup) ad.getAdMaterial().getAdMediaView();
        assertEquals("bd-patch-1", ((TextView) container.getChildAt(0)).getText().toString());
    }
}
