/*
 * Runs each builder-based kind from its public Yd class through the SDK to a test adapter, then
 * checks the app listener's events and the server's reports. The kinds are interstitial, reward
 * video, spread, native, template, banner, full video and draw video. setUp builds one config with
 * a place for each case, mostly through place(). Each custom adapter decides through answer()
 * whether to fill, fail or stay silent, based on the source's tagid. Each adapter keeps its latest
 * instance in a static last field, so a test can fire that instance's impression events after
 * show. The static helpers and Recorder are shared with other test classes.
 */
package com.yd.saas.ydsdk;

import static com.yd.saas.base.manager.MixNativeManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.yd.saas.base.custom.CustomLoadListener;
import com.yd.saas.base.custom.Interstitial.CustomInterstitialAdapter;
import com.yd.saas.base.adapter.AdViewDrawVideoAdapter;
import com.yd.saas.base.annotation.Advertiser;
import com.yd.saas.base.bidding.BiddingHandle;
import com.yd.saas.base.custom.banner.CustomBannerAdapter;
import com.yd.saas.base.custom.fullvideo.CustomFullVideoAdapter;
import com.yd.saas.base.custom.nativead.CustomNativeAdapter;
import com.yd.saas.base.custom.nativead.CustomNativeData;
import com.yd.saas.base.custom.rewardvideo.CustomRewardVideoAdapter;
import com.yd.saas.base.custom.spread.CustomSpreadAdapter;
import com.yd.saas.base.custom.template.CustomTemplateAdapter;
import com.yd.saas.base.interfaces.AdViewBannerListener;
import com.yd.saas.base.interfaces.AdViewDrawVideoListener;
import com.yd.saas.base.interfaces.AdViewFullVideoListener;
import com.yd.saas.base.interfaces.AdViewInterstitialListener;
import com.yd.saas.base.interfaces.AdViewNativeListener;
import com.yd.saas.base.interfaces.AdViewSpreadListener;
import com.yd.saas.base.interfaces.AdViewTemplateListener;
import com.yd.saas.base.interfaces.AdViewVideoListener;
import com.yd.saas.base.interfaces.SpreadLoadListener;
import com.yd.saas.common.pojo.YdNativePojo;
import com.yd.saas.common.saas.bean.AdSource;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.standin.AdMediationServer;
import com.yd.saas.ydsdk.manager.YdConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Each builder-based kind loads through its public class, the kind's manager and loader, to a
 * custom network adapter that the place's config names, and back to the app's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class BuilderKindsTest {
    /**
     * Created in setUp and stopped in tearDown, so every test has a server holding the full
     * config.
     */
    private AdMediationServer server;
    private Activity activity;
    /**
     * JUnit builds a new instance for each test, so these lists start empty every time.
     */
    private final List<String> events = new ArrayList<>();
    private final List<YdError> failed = new ArrayList<>();

    /**
     * A place whose one source is the custom adapter class, loading the tagid.
     */
    private static String place(String name, Class<?> adapter, String tagid, String extra) {
        // The result ends in a comma so places can be joined. For example, place("banner",
        // TestBanner.class, "fill", "") gives 'banner': {'ad_sources': [{'customClassName':
        // '<class name>', 'tagid': 'fill', 'bidfloor': 100}]}, with that trailing comma. extra
        // goes before ad_sources and must end in its own comma.
        return "'" + name + "': {" + extra + "'ad_sources': [{'customClassName': '" + adapter.getName()
                + "', 'tagid': '" + tagid + "', 'bidfloor': 100}]},";
    }

    @Before
    public void setUp() throws Exception {
        // The last entry, 'end', absorbs the comma that place() leaves, which keeps the JSON
        // valid. 'interstitial-bid' is written by hand because it lists bid_ad_sources with adv_id
        // 78, the id TestBidInterstitial is annotated with.
        server = new AdMediationServer(new JSONObject("{"
                + place("interstitial", TestInterstitial.class, "fill", "")
                + place("interstitial-hold", TestInterstitial.class, "hold", "'timeout': 1000,")
                + place("interstitial-freq", TestInterstitial.class, "fill", "'impress_interval': 600,")
                + "'interstitial-bid': {'bid_ad_sources': [{'adv_id': 78, 'tagid': 'fill-bid', 'bidfloor': 300}]},"
                + place("video", TestVideo.class, "fill", "'server_verify': 1,")
                + place("spread", TestSpread.class, "fill", "")
                + place("native", TestNative.class, "fill-native", "")
                + place("template", TestTemplate.class, "fill", "")
                + place("banner", TestBanner.class, "fill", "")
                + place("fullvideo", TestFullVideo.class, "fill", "")
                + place("drawvideo", TestDrawVideo.class, "fill-draw", "")
                + "'end': {}}"));
        server.pointSdkHere();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // YdConfig is initialised with this activity before any builder is made.
        YdConfig.getInstance().init(activity, "test-app");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * What the custom networks of these tests do with a source's tagid: fill, fail, or never
     * answer.
     */
    static void answer(Map<String, Object> params, CustomLoadListener listener) {
        // The tagid arrives under placeId. String.valueOf turns a missing value into "null", which
        // matches neither prefix.
        String tagid = String.valueOf(params.get("placeId"));
        // The answer is chosen by prefix, not by exact name, so 'fill-native', 'fill-draw' and
        // 'fill-bid' all fill. Any other tagid, such as 'hold', gets no answer at all, and the
        // time-out test relies on that.
        if (tagid.startsWith("fill")) {
            listener.onAdDataLoaded();
        } else if (tagid.startsWith("empty")) {
            listener.onAdLoadError("1", "no ad");
        }
    }

    /**
     * Records itself on every load. show reports only the show, and clickAndClose reports the rest
     * later, so tests can check the state between them.
     */
    public static class TestInterstitial extends CustomInterstitialAdapter {
        /**
         * Static and overwritten by every load, so it holds the most recent instance, including a
         * TestBidInterstitial.
         */
        static TestInterstitial last;

        @Override
        public void loadCustomNetworkAd(Context context, Map<String, Object> map, Map<String, Object> localMap) {
            last = this;
            answer(map, mLoadListener);
        }

        @Override
        public void show(Activity activity) {
            mImpressionEventListener.onInterstitialAdShow();
        }

        void clickAndClose() {
            mImpressionEventListener.onInterstitialAdClicked();
            mImpressionEventListener.onInterstitialAdClose();
        }
    }

    /**
     * Uses this test's activity and its shared event and failure lists.
     */
    private YdInterstitial interstitial(String key) {
        return interstitial(activity, key, events, failed);
    }

    /** An interstitial of the place whose listener records its events and failures. */
    public static YdInterstitial interstitial(Activity activity, String key, List<String> events, List<YdError> failed) {
        // Each callback appends one fixed word. Failures go to their own list, so events stays
        // empty when a load fails.
        return new YdInterstitial.Builder(activity).setKey(key).setInterstitialListener(new AdViewInterstitialListener() {
            @Override
            public void onAdReady() {
                events.add("ready");
            }

            @Override
            public void onAdDisplay() {
                events.add("display");
            }

            @Override
            public void onAdClosed() {
                events.add("closed");
            }

            @Override
            public void onAdClick(String url) {
                events.add("click");
            }

            @Override
            public void onAdFailed(YdError error) {
                failed.add(error);
            }
        }).build();
    }

    /** A full-screen video of the place whose listener records its events and failures. */
    public static YdFullVideo fullVideo(Activity activity, String key, List<String> events, List<YdError> failed) {
        // onVideoPlayStart records start and onPageDismiss records dismiss; the full-video test
        // checks for those words.
        return new YdFullVideo.Builder(activity).setKey(key).setFullVideoListener(new AdViewFullVideoListener() {
            @Override
            public void onVideoPrepared() {
                events.add("prepared");
            }

            @Override
            public void onVideoPlayStart() {
                events.add("start");
            }

            @Override
            public void onAdClicked() {
                events.add("click");
            }

            @Override
            public void onPageDismiss() {
                events.add("dismiss");
            }

            @Override
            public void onAdFailed(YdError error) {
                failed.add(error);
            }
        }).build();
    }

    @Test
    public void interstitialLoadsShowsOnceAndReportsClickAndClose() throws Exception {
        YdInterstitial ad = interstitial("interstitial");
        ad.requestInterstitial();
        await(() -> events.contains("ready"));
        assertTrue(ad.isReady());
        // getECPM returns the source's bidfloor of 100.
        assertEquals(100, ad.getECPM());
        ad.show(activity);
        // isReady turns false as soon as show is called, so the ad can be shown only once.
        assertFalse(ad.isReady());
        // Click and close come through the impression listener of the last loaded instance, after
        // show has returned.
        TestInterstitial.last.clickAndClose();
        assertEquals(Arrays.asList("ready", "display", "click", "closed"), events);
        // Server reports arrive asynchronously, so they are awaited after the listener checks.
        await(() -> server.getReports("impress").size() == 1 && server.getReports("click").size() == 1);
        assertTrue(failed.isEmpty());
    }

    @Test
    public void placeTimeOutWithoutFillReportsTheKindsFailure() throws Exception {
        // The tagid 'hold' gets no answer from answer(), so only the place's 1000 ms timeout can
        // end this load.
        interstitial("interstitial-hold").requestInterstitial();
        // The test waits for the adv_request report first, which makes sure the request went out
        // before the clock moves.
        await(() -> server.getReports("adv_request").size() == 1);
        // Advances the main looper's clock by the full configured timeout, which lets the timeout
        // fire.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        await(() -> !failed.isEmpty());
        // 20405 is the code expected for this timeout, and no event may come before or instead of
        // it.
        assertEquals(20405, failed.get(0).getCode());
        assertTrue(events.isEmpty());
    }

    @Test
    public void placeShownWithinItsImpressionIntervalRefusesTheNextRequest() throws Exception {
        // This place sets impress_interval to 600, and its source fills like the plain
        // interstitial.
        YdInterstitial ad = interstitial("interstitial-freq");
        ad.requestInterstitial();
        await(() -> events.contains("ready"));
        ad.show(activity);
        // The second request comes right after the show, inside that interval. It must fail before
        // returning, since the next line reads the failure without waiting.
        ad.requestInterstitial();
        assertEquals(20406, failed.get(0).getCode());
        // No second ready may appear, so the refused request never reached the adapter.
        assertEquals(Arrays.asList("ready", "display"), events);
    }

    /**
     * An interstitial network that bids in the mediation's SDK bid (listed in the test's
     * META-INF/services/com.yd.saas.base.bidding.Bidding).
     */
    @Advertiser(78)
    public static class TestBidInterstitial extends TestInterstitial implements BiddingHandle {
        /**
         * Left empty: the test needs only that this class is chosen for adv_id 78 and loads
         * through TestInterstitial's answer.
         */
        @Override
        public void handleBiddingSource(Context context, AdSource source) {
        }
    }

    @Test
    public void sdkBidWinnerIsLoadedByTheKindsBiddingAdapter() throws Exception {
        // The place lists only bid_ad_sources, so the ad that loads must come from the SDK bid.
        YdInterstitial ad = interstitial("interstitial-bid");
        ad.requestInterstitial();
        await(() -> events.contains("ready"));
        // last being a TestBidInterstitial shows that the adapter annotated with 78 did the load.
        // The ECPM of 300 is that source's bidfloor.
        assertTrue(TestInterstitial.last instanceof TestBidInterstitial);
        assertEquals(300, ad.getECPM());
    }

    /**
     * show starts play only. playToTheEnd fires end, reward and close later, after the test has
     * checked the verify report.
     */
    public static class TestVideo extends CustomRewardVideoAdapter {
        static TestVideo last;

        @Override
        public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtras, Map<String, Object> extraExtras) {
            last = this;
            answer(serverExtras, mLoadListener);
        }

        @Override
        public void show(Activity act) {
            mImpressionEventListener.onRewardedVideoAdPlayStart();
        }

        void playToTheEnd() {
            mImpressionEventListener.onRewardedVideoAdPlayEnd();
            mImpressionEventListener.onReward();
            mImpressionEventListener.onRewardedVideoAdClosed();
        }
    }

    @Test
    public void rewardVideoPlaysAndRewardsWithTheServersVerify() throws Exception {
        List<String> checked = new ArrayList<>();
        // The user id and custom data are expected back unchanged in the serverVerify report, with
        // the place key as place_id. The check listener is expected to receive that report's
        // req_id exactly once.
        YdVideo ad = new YdVideo.Builder(activity).setKey("video").setMute(true).setUserId("user-1").setCustomData("level-3")
                .setAdViewVideoCheckListener(checked::add)
                .setVideoListener(new AdViewVideoListener() {
                    @Override
                    public void onVideoPrepared() {
                        events.add("prepared");
                    }

                    @Override
                    public void onAdShow() {
                        events.add("show");
                    }

                    @Override
                    public void onSkipVideo() {
                        events.add("skip");
                    }

                    @Override
                    public void onVideoCompleted() {
                        events.add("completed");
                    }

                    @Override
                    public void onVideoReward(double price) {
                        events.add("reward " + (int) price);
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
                }).build();
        ad.requestRewardVideo();
        await(() -> events.contains("prepared"));
        assertTrue(ad.isReady());
        ad.show();
        // This place sets server_verify, and its report is awaited after show.
        await(() -> server.getReports("serverVerify").size() == 1);
        JSONObject verify = server.getReports("serverVerify").get(0);
        assertEquals("user-1", verify.getString("user_id"));
        assertEquals("level-3", verify.getString("custom_data"));
        assertEquals("video", verify.getString("place_id"));
        // Idles the main looper twenty times, 10 ms apart, which gives posted work a chance to run
        // before the play ends.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        TestVideo.last.playToTheEnd();
        // completed comes from the play end and reward from onReward, in the order the adapter
        // fires them. The reward price is cast to int, 100 here.
        assertEquals(Arrays.asList("prepared", "show", "completed", "reward 100", "close"), events);
        assertEquals(Collections.singletonList(verify.getString("req_id")), checked);
        // isReady is false after the play, so the ad is used up.
        assertFalse(ad.isReady());
    }

    /**
     * show adds exactly one child to the given container and then reports the show, so the test
     * can count children.
     */
    public static class TestSpread extends CustomSpreadAdapter {
        static TestSpread last;

        @Override
        public void loadCustomNetworkAd(Activity activity, Map<String, Object> serverExtras, Map<String, Object> extraExtras) {
            last = this;
            answer(serverExtras, mLoadListener);
        }

        @Override
        public void show(ViewGroup container) {
            container.addView(new View(container.getContext()));
            mImpressionListener.onSplashAdShow();
        }

        void clickAndDismiss() {
            mImpressionListener.onSplashAdClicked();
            mImpressionListener.onSplashAdDismiss();
        }
    }

    @Test
    public void spreadHandsTheAppAnAdThatShowsInItsContainer() throws Exception {
        List<SpreadLoadListener.SpreadAd> spreadAds = new ArrayList<>();
        // The app receives the spread through setSpreadLoadListener, then calls show on it with
        // its own container.
        YdSpread ad = new YdSpread.Builder(activity).setKey("spread").setSpreadLoadListener(spreadAds::add)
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
                }).build();
        ad.requestSpread();
        await(() -> !spreadAds.isEmpty());
        SpreadLoadListener.SpreadAd spreadAd = spreadAds.get(0);
        assertTrue(spreadAd.isAdReady());
        FrameLayout container = new FrameLayout(activity);
        spreadAd.show(container);
        // One child shows that the adapter drew into the app's container.
        assertEquals(1, container.getChildCount());
        // isAdReady goes false after the show, so the spread cannot be shown twice.
        assertFalse(spreadAd.isAdReady());
        TestSpread.last.clickAndDismiss();
        assertEquals(Arrays.asList("display", "click", "close"), events);
        // Both trigger_impress and impress are expected once each for the one show.
        await(() -> server.getReports("trigger_impress").size() == 1 && server.getReports("impress").size() == 1);
    }

    /**
     * getNativeList returns one data item, titled with the source's tagid, whose render reports
     * show for index 0.
     */
    public static class TestNative extends CustomNativeAdapter {
        static TestNative last;

        @Override
        public void loadCustomNetworkAd(Context activity, Map<String, Object> serverExtras, Map<String, Object> extraExtras) {
            last = this;
            answer(serverExtras, mLoadListener);
        }

        @Override
        public List<CustomNativeData> getNativeList() {
            CustomNativeData data = new CustomNativeData() {
                @Override
                public void render() {
                    mImpressionEventListener.onNativeAdShow(0);
                }
            };
            // Using the tagid as the title lets the test check which source filled.
            data.setTitle(getAdSource().tagid);
            return Collections.singletonList(data);
        }

        void click() {
            mImpressionEventListener.onNativeAdClicked(0);
        }
    }

    /**
     * The app's listener for native ads and draw videos: records the ads and their shows and clicks.
     */
    public static class Recorder implements AdViewNativeListener, AdViewDrawVideoListener {
        public final List<YdNativePojo> ads = new ArrayList<>();
        public final List<String> events = new ArrayList<>();
        public final List<YdError> failed = new ArrayList<>();

        /**
         * onAdDisplay and onAdViewLoaded both add to ads, so the list fills whichever of the two a
         * kind calls.
         */
        @Override
        public void onAdDisplay(List<YdNativePojo> list) {
            ads.addAll(list);
        }

        @Override
        public void onAdViewLoaded(List<YdNativePojo> list) {
            ads.addAll(list);
        }

        @Override
        public void onAdShow(int index) {
            events.add("show " + index);
        }

        @Override
        public void onAdClick(int index) {
            events.add("click " + index);
        }

        @Override
        public void onAdFailed(YdError error) {
            failed.add(error);
        }

        /**
         * Ends on either ads or a failure, then requires that no failure came. The failures are
         * the assertion's message.
         */
        public void awaitAds() throws Exception {
            await(() -> !ads.isEmpty() || !failed.isEmpty());
            assertTrue(failed.toString(), failed.isEmpty());
        }
    }

    /**
     * Binds the native ad to a view group of the activity whose one button is its click view,
     * renders it and taps the button; returns the button.
     */
    public static Button bindRenderAndTap(Activity activity, YdNativePojo ad) {
        FrameLayout root = new FrameLayout(activity);
        Button button = new Button(activity);
        root.addView(button);
        // setContentView attaches the root to the activity before the ad is bound to it.
        activity.setContentView(root);
        ad.bindViewGroup(root);
        ad.bindClickViews(Collections.singletonList(button));
        ad.render();
        // Idling the main looper runs any work posted by render before the tap.
        ShadowLooper.idleMainLooper();
        button.performClick();
        return button;
    }

    @Test
    public void nativeHandsTheAppItsAdsWhichReportShowAndClickByIndex() throws Exception {
        Recorder app = new Recorder();
        new YdNative.Builder(activity).setKey("native").setNativeListener(app).build().requestNative();
        await(() -> !app.ads.isEmpty());
        assertEquals("fill-native", app.ads.get(0).getTitle());
        // Rendering the app's ad is expected to reach the adapter data's render, which reports
        // show 0. The click then comes from the adapter's own listener.
        app.ads.get(0).render();
        TestNative.last.click();
        assertEquals(Arrays.asList("show 0", "click 0"), app.events);
        await(() -> server.getReports("impress").size() == 1 && server.getReports("click").size() == 1);
    }

    /**
     * Keeps the one view it makes on load, returns it as the template, and closes that same view,
     * so the app can match the close by identity.
     */
    public static class TestTemplate extends CustomTemplateAdapter {
        static TestTemplate last;
        View view;

        @Override
        public void loadCustomNetworkAd(Context activity, Map<String, Object> serverExtras, Map<String, Object> extraExtras) {
            last = this;
            view = new View(activity);
            answer(serverExtras, mLoadListener);
        }

        @Override
        public List<View> getTemplateView() {
            return Collections.singletonList(view);
        }

        void showClickAndClose() {
            mImpressionEventListener.onTemplateAdShow(0);
            mImpressionEventListener.onTemplateAdClicked(0);
            mImpressionEventListener.onTemplateAdClose(view);
        }
    }

    @Test
    public void templateHandsTheAppItsViews() throws Exception {
        List<View> views = new ArrayList<>();
        // setAdCount(1) asks for one view, and setWidth(300) is expected to reach the adapter,
        // which is checked through getWidth.
        new YdTemplate.Builder(activity).setKey("template").setAdCount(1).setWidth(300).setTemplateListener(new AdViewTemplateListener() {
            @Override
            public void onReceived(List<View> list) {
                views.addAll(list);
            }

            @Override
            public void onClosed(View view) {
                // indexOf maps the closed view back to its position in the received list, or gives
                // -1 if it is not one of them.
                events.add("closed " + views.indexOf(view));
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
        // Once views is filled, TestTemplate.last is the instance that made the view.
        await(() -> !views.isEmpty());
        assertEquals(300, TestTemplate.last.getWidth());
        TestTemplate.last.showClickAndClose();
        assertEquals(Arrays.asList("show 0", "click 0", "closed 0"), events);
    }

    /**
     * Keeps the view it makes on load, so the test can compare it with what the app receives.
     */
    public static class TestBanner extends CustomBannerAdapter {
        static TestBanner last;
        View view;

        @Override
        public void loadCustomNetworkAd(Context context, Map<String, Object> map, Map<String, Object> localMap) {
            last = this;
            view = new View(context);
            answer(map, mLoadListener);
        }

        @Override
        public View getBannerView() {
            return view;
        }

        void showClickAndClose() {
            mImpressionEventListener.onBannerAdShow();
            mImpressionEventListener.onBannerAdClicked();
            mImpressionEventListener.onBannerAdClose();
        }
    }

    @Test
    public void bannerHandsTheAppItsView() throws Exception {
        List<View> views = new ArrayList<>();
        new YdBanner.Builder(activity).setKey("banner").setBannerListener(new AdViewBannerListener() {
            @Override
            public void onReceived(View view) {
                views.add(view);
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
        await(() -> !views.isEmpty());
        // View does not override equals, so this checks that the app received the very view the
        // adapter built.
        assertEquals(TestBanner.last.view, views.get(0));
        TestBanner.last.showClickAndClose();
        assertEquals(Arrays.asList("display", "click", "close"), events);
    }

    /**
     * show reports only the show, and clickAndClose fires the rest, so the test controls when the
     * close happens.
     */
    public static class TestFullVideo extends CustomFullVideoAdapter {
        static TestFullVideo last;

        @Override
        public void loadCustomNetworkAd(Context context, Map<String, Object> map, Map<String, Object> localMap) {
            last = this;
            answer(map, mLoadListener);
        }

        @Override
        public void show(Activity activity) {
            mImpressionEventListener.onFullVideoAdShow();
        }

        @Override
        public void biddingResult(boolean isWin, int winPrice, int lossPrice, int reason) {
        }

        void clickAndClose() {
            mImpressionEventListener.onFullVideoAdClicked();
            mImpressionEventListener.onFullVideoAdClose();
        }
    }

    @Test
    public void fullVideoPlaysOnceWhenPrepared() throws Exception {
        YdFullVideo ad = fullVideo(activity, "fullvideo", events, failed);
        ad.requestFullVideo();
        await(() -> ad.isReady());
        ad.show();
        TestFullVideo.last.clickAndClose();
        // A second show after the close must not play again. It adds no events and reports failure
        // 20410 instead.
        ad.show();
        assertEquals(Arrays.asList("prepared", "start", "click", "dismiss"), events);
        assertEquals(20410, failed.get(0).getCode());
    }

    /**
     * A network's draw-video adapter (there is no custom base for this kind).
     */
    public static class TestDrawVideo extends AdViewDrawVideoAdapter {
        static TestDrawVideo last;

        /**
         * handle loads at once, passing one YdNativePojo titled with the tagid to onLoadedEvent.
         * showAndClick then reports index 0 through the adapter's own event methods.
         */
        @Override
        protected void handle(Activity activity) {
            last = this;
            YdNativePojo video = new YdNativePojo();
            video.setTitle(getAdSource().tagid);
            onLoadedEvent(Collections.singletonList(video));
        }

        void showAndClick() {
            onShowEvent(0);
            onClickedEvent(0);
        }
    }

    @Test
    public void drawVideoHandsTheAppItsVideos() throws Exception {
        Recorder app = new Recorder();
        new YdDrawVideo.Builder(activity).setKey("drawvideo").setDrawVideoListener(app).build().requestDrawVideo();
        await(() -> !app.ads.isEmpty());
        // The title shows that the 'fill-draw' source was the one loaded.
        assertEquals("fill-draw", app.ads.get(0).getTitle());
        TestDrawVideo.last.showAndClick();
        assertEquals(Arrays.asList("show 0", "click 0"), app.events);
    }
}
