package com.yd.saas.ydsdk;

import static com.yd.saas.base.manager.MixNativeManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.yd.saas.base.custom.CustomLoadListener;
import com.yd.saas.base.custom.Interstitial.CustomInterstitialAdapter;
import com.yd.saas.base.interfaces.AdViewInterstitialListener;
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
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Each builder-based kind loads through its public class, the kind's manager and loader, to a
 * custom network adapter that the place's config names, and back to the app's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class BuilderKindsTest {
    private AdMediationServer server;
    private Activity activity;
    private final List<String> events = new ArrayList<>();
    private final List<YdError> failed = new ArrayList<>();

    /**
     * A place whose one source is the custom adapter class, loading the tagid.
     */
    private static String place(String name, Class<?> adapter, String tagid, String extra) {
        return "'" + name + "': {" + extra + "'ad_sources': [{'customClassName': '" + adapter.getName()
                + "', 'tagid': '" + tagid + "', 'bidfloor': 100}]},";
    }

    @Before
    public void setUp() throws Exception {
        server = new AdMediationServer(new JSONObject("{"
                + place("interstitial", TestInterstitial.class, "fill", "")
                + place("interstitial-hold", TestInterstitial.class, "hold", "'timeout': 1000,")
                + "'end': {}}"));
        server.pointSdkHere();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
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
        String tagid = String.valueOf(params.get("placeId"));
        if (tagid.startsWith("fill")) {
            listener.onAdDataLoaded();
        } else if (tagid.startsWith("empty")) {
            listener.onAdLoadError("1", "no ad");
        }
    }

    public static class TestInterstitial extends CustomInterstitialAdapter {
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

    private YdInterstitial interstitial(String key) {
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

    @Test
    public void interstitialLoadsShowsOnceAndReportsClickAndClose() throws Exception {
        YdInterstitial ad = interstitial("interstitial");
        ad.requestInterstitial();
        await(() -> events.contains("ready"));
        assertTrue(ad.isReady());
        assertEquals(100, ad.getECPM());
        ad.show(activity);
        assertFalse(ad.isReady());
        TestInterstitial.last.clickAndClose();
        assertEquals(Arrays.asList("ready", "display", "click", "closed"), events);
        await(() -> server.getReports("impress").size() == 1 && server.getReports("click").size() == 1);
        assertTrue(failed.isEmpty());
    }

    @Test
    public void placeTimeOutWithoutFillReportsTheKindsFailure() throws Exception {
        interstitial("interstitial-hold").requestInterstitial();
        await(() -> server.getReports("adv_request").size() == 1);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        await(() -> !failed.isEmpty());
        assertEquals(20405, failed.get(0).getCode());
        assertTrue(events.isEmpty());
    }
}
