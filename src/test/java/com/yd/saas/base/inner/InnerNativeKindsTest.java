/*
 * Requests each public ad kind against a local AdMediationServer, where each place has a single
 * native-backed source. Each test waits on its listener through MixNativeManagerTest.await. It
 * then finds the ad by the text showing its tagid, taps it, closes it where there is a close
 * control, and checks the listener's events and the impress and click reports the server received.
 * One place has an empty tagid, and loading it must fail with code 40006 in the error report.
 */
package com.yd.saas.base.inner;

import static com.yd.saas.base.manager.MixNativeManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yd.saas.base.interfaces.AdViewBannerListener;
import com.yd.saas.base.interfaces.AdViewSpreadListener;
import com.yd.saas.base.interfaces.AdViewTemplateListener;
import com.yd.saas.base.interfaces.SpreadLoadListener;
import com.yd.saas.common.pojo.YdNativePojo;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.standin.AdMediationServer;
import com.yd.saas.ydsdk.BuilderKindsTest;
import com.yd.saas.ydsdk.YdBanner;
import com.yd.saas.ydsdk.YdInterstitial;
import com.yd.saas.ydsdk.YdNative;
import com.yd.saas.ydsdk.YdSpread;
import com.yd.saas.ydsdk.YdTemplate;
import com.yd.saas.ydsdk.manager.YdConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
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
 * The native-backed kinds: each public class loads a place whose source is a network's native-backed
 * adapter (Pangle 1 and its custom ids 50x-70x, GDT's custom ids), which loads through the network's
 * mixed-native handler and stand-in, and shows the native ad as the kind.
 */
@RunWith(RobolectricTestRunner.class)
public class InnerNativeKindsTest {
    private AdMediationServer server;
    private Activity activity;
    private ViewGroup content;
    /**
     * Filled by the listeners of each test, and compared in full so both the order and the number
     * of events count.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Load errors from the listeners. An empty list is asserted, and its toString is the assertion
     * message, so any error is visible.
     */
    private final List<YdError> failed = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // org.json accepts the single quotes. 'inner-inter-none' differs from 'inner-inter' only
        // in its empty tagid.
        server = new AdMediationServer(new JSONObject("{"
                + "'inner-inter-none': {'ad_sources': [{'adv_id': 601, 'tagid': '', 'app_id': 'tt-app'}]},"
                + "'inner-inter': {'ad_sources': [{'adv_id': 601, 'tagid': 'tt-inner-inter', 'app_id': 'tt-app'}]},"
                + "'inner-banner': {'ad_sources': [{'adv_id': 702, 'tagid': 'gdt-inner-banner', 'app_id': 'gdt-app'}]},"
                + "'inner-spread': {'ad_sources': [{'adv_id': 502, 'tagid': 'gdt-inner-spread', 'app_id': 'gdt-app'}]},"
                + "'inner-template': {'ad_sources': [{'adv_id': 1, 'tagid': 'tt-inner-template', 'app_id': 'tt-app'}]},"
                + "'inner-native': {'ad_sources': [{'adv_id': 1, 'tagid': 'tt-inner-native', 'app_id': 'tt-app'}]}}"));
        server.pointSdkHere();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Banner and template views are added here, so find can reach them from the activity's
        // content view.
        content = activity.findViewById(android.R.id.content);
        // Initialises the SDK with the activity and an app key before any test makes a request.
        YdConfig.getInstance().init(activity, "test-app");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The view under root whose text or content description is the given one. */
    private static View find(View root, String text) {
        // Matches a TextView's text or any view's content description. A view without a
        // description compares as the string "null".
        if ((root instanceof TextView && text.contentEquals(((TextView) root).getText()))
                || text.contentEquals(String.valueOf(root.getContentDescription()))) {
            return root;
        }
        // Depth-first in child order, so the first match wins. Returns null if nothing under root
        // matches.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the ad's view that shows its placement (a click), then its close control. */
    private void clickAndClose(View root, String tagid) throws Exception {
        // Runs posted work so the ad views are attached and their display callbacks fire before
        // the tap.
        ShadowLooper.idleMainLooper();
        ((View) find(root, tagid).getParent()).performClick();
        find(root, "Close").performClick();
        ShadowLooper.idleMainLooper();
        // Exactly one impression and one click must reach the server, so a repeated report also
        // makes this wait time out.
        await(() -> server.getReports("impress").size() == 1 && server.getReports("click").size() == 1);
        // The click report names the place's source tagid, which ties the click to this ad.
        assertEquals(tagid, server.getReports("click").get(0).getString("tagid"));
        assertTrue(failed.toString(), failed.isEmpty());
    }

    @Test
    public void ttCustomInterstitialShowsTheFeedAdInADialog() throws Exception {
        // A shared helper builds the interstitial so that its callbacks append to events and
        // failed.
        YdInterstitial ad = BuilderKindsTest.interstitial(activity, "inner-inter", events, failed);
        ad.requestInterstitial();
        // Waiting for either outcome means a failed load ends the wait at once, and the later
        // asserts report it instead of a timeout.
        await(() -> events.contains("ready") || !failed.isEmpty());
        ad.show(activity);
        // The interstitial opens as a dialog, so its decor view is the root to search.
        clickAndClose(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "tt-inner-inter");
        assertEquals(Arrays.asList("ready", "display", "click", "closed"), events);
    }

    @Test
    public void networkFailureOfTheNativeLoadFailsThePlace() throws Exception {
        BuilderKindsTest.interstitial(activity, "inner-inter-none", events, failed).requestInterstitial();
        await(() -> !failed.isEmpty());
        assertTrue(events.isEmpty());
        await(() -> server.getReports("error_response2").size() == 1);
        // 40006 is the code the server receives for the failed native load of the empty tagid.
        assertEquals(40006, server.getReports("error_response2").get(0).getJSONArray("error_info").getJSONObject(0).getInt("code"));
    }

    @Test
    public void gdtCustomBannerIsTheNativeAdDrawnAsAView() throws Exception {
        new YdBanner.Builder(activity).setKey("inner-banner").setBannerListener(new AdViewBannerListener() {
            @Override
            public void onReceived(View view) {
                // The banner view is attached to the content, and that is what the wait below
                // watches for.
                content.addView(view);
            }

            @Override
            public void onAdDisplay() {
                events.add("display");
            }

            @Override
            public void onAdClick(String url) {
                events.add("click");
            }

            @Override
            public void onAdClose() {
                events.add("close");
            }

            @Override
            public void onAdFailed(YdError error) {
                failed.add(error);
            }
        }).build().requestBanner();
        await(() -> content.getChildCount() > 0 || !failed.isEmpty());
        clickAndClose(content, "gdt-inner-banner");
        assertEquals(Arrays.asList("display", "click", "close"), events);
    }

    @Test
    public void gdtCustomSpreadShowsTheNativeAdInTheContainerUntilClosed() throws Exception {
        List<SpreadLoadListener.SpreadAd> spreadAds = new ArrayList<>();
        new YdSpread.Builder(activity).setKey("inner-spread").setSpreadLoadListener(spreadAds::add)
                .setSpreadListener(new AdViewSpreadListener() {
                    @Override
                    public void onAdDisplay() {
                        events.add("display");
                    }

                    @Override
                    public void onAdClose() {
                        events.add("close");
                    }

                    @Override
                    public void onAdClick(String url) {
                        events.add("click");
                    }

                    @Override
                    public void onAdFailed(YdError error) {
                        failed.add(error);
                    }
                }).build().requestSpread();
        await(() -> !spreadAds.isEmpty() || !failed.isEmpty());
        // The spread ad needs a container the test provides, and the container must be in the
        // content to be laid out.
        FrameLayout container = new FrameLayout(activity);
        content.addView(container);
        spreadAds.get(0).show(activity, container);
        clickAndClose(container, "gdt-inner-spread");
        // Closing the spread removes its view from the container.
        assertEquals(0, container.getChildCount());
        assertEquals(Arrays.asList("display", "click", "close"), events);
    }

    @Test
    public void ttTemplateIsTheExpressAdsView() throws Exception {
        // Asks for one template ad 300 wide, so the listener's list holds one view and the event
        // indexes are 0.
        new YdTemplate.Builder(activity).setKey("inner-template").setAdCount(1).setWidth(300).setTemplateListener(new AdViewTemplateListener() {
            @Override
            public void onReceived(List<View> list) {
                content.addView(list.get(0));
            }

            @Override
            public void onClosed(View view) {
                events.add("closed");
            }

            @Override
            public void onAdClick(int index, String url) {
                events.add("click " + index);
            }

            @Override
            public void onAdShow(int index) {
                events.add("show " + index);
            }

            @Override
            public void onAdFailed(YdError error) {
                failed.add(error);
            }
        }).build().requestTemplate();
        await(() -> content.getChildCount() > 0 || !failed.isEmpty());
        await(() -> events.contains("show 0"));
        // The template is tapped on the tagid text itself and never closed, so only show and click
        // events follow.
        find(content, "tt-inner-template").performClick();
        assertEquals(Arrays.asList("show 0", "click 0"), events);
        await(() -> server.getReports("impress").size() == 1 && server.getReports("click").size() == 1);
    }

    @Test
    public void ttNativeHandsTheAppAPojoThatTracksItsViews() throws Exception {
        BuilderKindsTest.Recorder app = new BuilderKindsTest.Recorder();
        // The Recorder collects the native ads and their events, and awaitAds blocks until an ad
        // arrives.
        new YdNative.Builder(activity).setKey("inner-native").setNativeListener(app).build().requestNative();
        app.awaitAds();
        YdNativePojo pojo = app.ads.get(0);
        assertEquals("tt-inner-native", pojo.getTitle());
        // Binds the pojo to views, renders and taps them, which must produce a show and a click at
        // index 0.
        BuilderKindsTest.bindRenderAndTap(activity, pojo);
        assertEquals(Arrays.asList("show 0", "click 0"), app.events);
        await(() -> server.getReports("impress").size() == 1 && server.getReports("click").size() == 1);
    }
}
