/*
 * Drives six places served by the Baidu adapters end to end on Robolectric. Each test calls a
 * public builder class, waits for the listener's first answer and then taps the drawn views. setUp
 * builds one AdMediationServer holding all six places, calls pointSdkHere, starts a plain activity
 * and initialises YdConfig, in that order; tearDown stops the server. Listeners append short words
 * to events and errors to failed, and each test compares events with an exact ordered list, so an
 * extra or reordered callback fails it. Two tests also wait for the server to record one impress
 * and one click report.
 */
package com.yd.saas.bd;

import static com.yd.saas.base.manager.MixNativeManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mobads.sdk.api.BdPlainAdActivity;
import com.yd.saas.base.interfaces.AdViewSpreadListener;
import com.yd.saas.base.interfaces.AdViewTemplateListener;
import com.yd.saas.base.interfaces.AdViewVideoListener;
import com.yd.saas.common.pojo.YdNativePojo;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.standin.AdMediationServer;
import com.yd.saas.ydsdk.BuilderKindsTest;
import com.yd.saas.ydsdk.YdInterstitial;
import com.yd.saas.ydsdk.YdNative;
import com.yd.saas.ydsdk.YdSpread;
import com.yd.saas.ydsdk.YdTemplate;
import com.yd.saas.ydsdk.YdVideo;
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
import java.util.concurrent.TimeUnit;

/**
 * Baidu's builder-kind adapters, from the SDK's public classes through the core to the Baidu
 * stand-in and back, for places that the mediation stand-in serves with Baidu sources (advertiser 6).
 */
@RunWith(RobolectricTestRunner.class)
public class BdKindsTest {
    /**
     * Created fresh in setUp for every test and stopped in tearDown; getReports is read by report
     * name such as impress or click.
     */
    private AdMediationServer server;
    private Activity activity;
    /**
     * Ordered callback names. JUnit makes a new instance per test, so this list and failed start
     * empty each time and the exact-order assertions see only that test's events.
     */
    private final List<String> events = new ArrayList<>();
    private final List<YdError> failed = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // org.json accepts the single-quoted keys and strings here. Each top-level key is a place
        // key passed to setKey and its ad_sources lists the sources; most places have one source,
        // while bd-video has two tiers ordered by adHierarchy.
        server = new AdMediationServer(new JSONObject("{"
                + "'bd-inter': {'ad_sources': [{'adv_id': 6, 'tagid': 'bd-inter-1', 'app_id': 'bd-app'}]},"
                // the first tier's request is invalid (no placement): the Baidu error passes on to the next tier
                + "'bd-video': {'ad_sources': ["
                + "  {'adv_id': 6, 'tagid': '', 'app_id': 'bd-app', 'adHierarchy': 0, 'bidfloor': 900},"
                + "  {'adv_id': 6, 'tagid': 'bd-video-2', 'app_id': 'bd-app', 'adHierarchy': 1, 'bidfloor': 100}]},"
                + "'bd-spread': {'ad_sources': [{'adv_id': 6, 'tagid': 'bd-spread-1', 'app_id': 'bd-app'}]},"
                + "'bd-native': {'ad_sources': [{'adv_id': 6, 'tagid': 'bd-native-1', 'app_id': 'bd-app'}]},"
                + "'bd-template': {'ad_sources': [{'adv_id': 6, 'tagid': 'bd-template-1', 'app_id': 'bd-app'}]},"
                // a custom interstitial source (606): Baidu's ad drawn by the core as an interstitial
                + "'bd-custom': {'ad_sources': [{'adv_id': 606, 'tagid': 'bd-custom-1', 'app_id': 'bd-app'}]}}"));
        // Called before the activity and YdConfig are set up, the order every test class here
        // keeps.
        server.pointSdkHere();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        YdConfig.getInstance().init(activity, "test-app");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The ad that covers the activity: its text and its close control. */
    private static ViewGroup shownAd(Activity on) {
        // Relies on the ad being the view added last to the content frame; with an empty frame the
        // index is -1 and getChildAt returns null.
        ViewGroup content = on.findViewById(android.R.id.content);
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void bdInterstitialLoadsShowsAndReportsClickAndClose() throws Exception {
        YdInterstitial ad = BuilderKindsTest.interstitial(activity, "bd-inter", events, failed);
        ad.requestInterstitial();
        // Ends on success or on the first failure, so a failed load stops the wait early and the
        // next assertion prints the collected errors as its message.
        await(() -> events.contains("ready") || !failed.isEmpty());
        assertTrue(failed.toString(), ad.isReady());
        ad.show(activity);
        // The shown text is the source's tagid, which ties the drawn view to the bd-inter source.
        TextView text = (TextView) shownAd(activity).getChildAt(0);
        assertEquals("bd-inter-1", text.getText().toString());
        text.performClick();
        // Child 1 is the close control; tapping it after the text gives click and then closed.
        shownAd(activity).getChildAt(1).performClick();
        assertEquals(Arrays.asList("ready", "display", "click", "closed"), events);
        // Reports reach the server apart from the listener calls, so they are waited for rather
        // than asserted at once; exactly one of each is expected.
        await(() -> server.getReports("impress").size() == 1 && server.getReports("click").size() == 1);
        assertEquals("bd-inter-1", server.getReports("click").get(0).getString("tagid"));
    }

    @Test
    public void bdErrorFallsThroughToTheNextSourcesRewardVideo() throws Exception {
        // Skip and click are recorded too, so their absence from the final list shows they were
        // never called.
        YdVideo ad = new YdVideo.Builder(activity).setKey("bd-video").setVideoListener(new AdViewVideoListener() {
            @Override public void onVideoPrepared() { events.add("prepared"); }
            @Override public void onAdShow() { events.add("show"); }
            @Override public void onSkipVideo() { events.add("skip"); }
            @Override public void onVideoCompleted() { events.add("completed"); }
            @Override public void onVideoReward(double price) { events.add("reward"); }
            @Override public void onAdClick(String url) { events.add("click"); }
            @Override public void onAdClose() { events.add("close"); }
            @Override public void onAdFailed(YdError error) { failed.add(error); }
        }).build();
        ad.requestRewardVideo();
        await(() -> events.contains("prepared") || !failed.isEmpty());
        assertTrue(failed.toString(), ad.isReady());
        ad.show();
        // Robolectric records the Intent that show() started instead of launching it, so the
        // player activity is built from that Intent by hand to check its views.
        Activity player = Robolectric.buildActivity(BdPlainAdActivity.class,
                shadowOf(activity.getApplication()).getNextStartedActivity()).setup().get();
        // bd-video-2 is the second tier's tagid: seeing it proves the first tier's error was
        // passed on and the next source was loaded.
        assertEquals("bd-video-2", ((TextView) shownAd(player).getChildAt(0)).getText().toString());
        shownAd(player).getChildAt(1).performClick();
        // Closing the player yields completed and reward before close; no skip or click appear.
        assertEquals(Arrays.asList("prepared", "show", "completed", "reward", "close"), events);
        // The close control also finishes the player activity.
        assertTrue(player.isFinishing());
    }

    @Test
    public void bdSpreadShowsInTheAppsContainer() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        new YdSpread.Builder(activity).setKey("bd-spread").setContainer(container).setSpreadListener(new AdViewSpreadListener() {
            @Override public void onAdDisplay() { events.add("display"); }
            @Override public void onAdClose() { events.add("close"); }
            @Override public void onAdClick(String url) { events.add("click"); }
            @Override public void onAdFailed(YdError error) { failed.add(error); }
        }).build().requestSpread();
        // the SDK's start ends 1.5 s after it began: the clock runs on while the test waits
        for (int i = 0; i < 300 && events.isEmpty() && failed.isEmpty(); i++) {
            // Each pass moves the main looper's clock 100 ms and sleeps 10 ms of real time so
            // other threads can progress; 300 passes cap the wait at 30 s of looper time, and the
            // 1.5 s start needs about 15 passes.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        // The ad view is the container's first child; its child 0 is the text and child 1 the
        // close control.
        ViewGroup ad = (ViewGroup) container.getChildAt(0);
        assertEquals("bd-spread-1", ((TextView) ad.getChildAt(0)).getText().toString());
        ad.getChildAt(0).performClick();
        ad.getChildAt(1).performClick();
        assertEquals(Arrays.asList("display", "click", "close"), events);
    }

    @Test
    public void bdNativeAdBindsTheAppsViewsAndReportsShowAndClick() throws Exception {
        // Recorder collects the loaded ads and the show N and click N words checked below.
        BuilderKindsTest.Recorder app = new BuilderKindsTest.Recorder();
        new YdNative.Builder(activity).setKey("bd-native").setNativeListener(app).build().requestNative();
        app.awaitAds();
        YdNativePojo ad = app.ads.get(0);
        assertEquals("bd-native-1", ad.getTitle());
        BuilderKindsTest.bindRenderAndTap(activity, ad);
        assertEquals(Arrays.asList("show 0", "click 0"), app.events);
        await(() -> server.getReports("impress").size() == 1 && server.getReports("click").size() == 1);
    }

    @Test
    public void bdTemplateViewReportsShowAndClick() throws Exception {
        List<View> views = new ArrayList<>();
        new YdTemplate.Builder(activity).setKey("bd-template").setTemplateListener(new AdViewTemplateListener() {
            @Override public void onReceived(List<View> list) { views.addAll(list); }
            @Override public void onClosed(View view) { events.add("closed"); }
            @Override public void onAdClick(int index, String url) { events.add("click " + index); }
            @Override public void onAdShow(int index) { events.add("show " + index); }
            @Override public void onAdFailed(YdError error) { failed.add(error); }
        }).build().requestTemplate();
        await(() -> !views.isEmpty() || !failed.isEmpty());
        assertTrue(failed.toString(), failed.isEmpty());
        // The template view is attached before its text is searched and tapped; findViewsWithText
        // finds the view whose text is the tagid.
        activity.setContentView(views.get(0));
        ArrayList<View> ad = new ArrayList<>();
        views.get(0).findViewsWithText(ad, "bd-template-1", View.FIND_VIEWS_WITH_TEXT);
        // Runs the main looper's pending tasks before the tap; the assertion below expects show 0
        // ahead of click 0.
        ShadowLooper.idleMainLooper();
        ad.get(0).performClick();
        assertEquals(Arrays.asList("show 0", "click 0"), events);
    }

    @Test
    public void bdCustomInterstitialShowsBaidusAdInTheCoresDialog() throws Exception {
        YdInterstitial ad = BuilderKindsTest.interstitial(activity, "bd-custom", events, failed);
        ad.requestInterstitial();
        await(() -> events.contains("ready") || !failed.isEmpty());
        assertTrue(failed.toString(), ad.isReady());
        ad.show(activity);
        ArrayList<View> shown = new ArrayList<>();
        // Unlike the bd-inter test, the ad is looked for in the latest dialog's window, not in the
        // activity's content frame.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(shown, "bd-custom-1", View.FIND_VIEWS_WITH_TEXT);
        ShadowLooper.idleMainLooper();
        ((View) shown.get(0).getParent()).performClick(); // the drawn ad: its title's box
        // Dismissing the dialog and idling the looper produce the closed word that ends the
        // expected list.
        ShadowDialog.getLatestDialog().dismiss();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("ready", "display", "click", "closed"), events);
    }
}
