/*
 * Covers advertiser 10 three ways: an interstitial and a native ad loaded through the public
 * builders from a one-source server, and a mixed-native object built directly with no server at
 * all. start builds the server, points the SDK at it and prepares an activity and YdConfig; the
 * first two tests call it once each. Listener callbacks collect into events and failed, and both
 * loaded ads must produce one impress and one click report on the server.
 */
package com.yd.saas.qtt;

import static com.yd.saas.base.manager.MixNativeManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qumeng.advlib.core.IMultiAdObject;
import com.yd.saas.base.innterNative.NativeStyle;
import com.yd.saas.common.pojo.YdNativePojo;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.qtt.mixNative.QMNative;
import com.yd.saas.standin.AdMediationServer;
import com.yd.saas.ydsdk.BuilderKindsTest;
import com.yd.saas.ydsdk.YdInterstitial;
import com.yd.saas.ydsdk.YdNative;
import com.yd.saas.ydsdk.manager.YdConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * QuMeng's builder-kind adapters, loaded through the SDK's public classes from places that the
 * mediation stand-in serves with a QuMeng source (advertiser id 10).
 */
@RunWith(RobolectricTestRunner.class)
public class QttKindsTest {
    private AdMediationServer server;
    private final List<String> events = new ArrayList<>();
    private final List<YdError> failed = new ArrayList<>();

    @After
    public void tearDown() {
        // The media-view test never calls start, so server stays null there and is stopped only
        // when set.
        if (server != null) server.stop();
    }

    private Activity start(String key, String tagid) throws Exception {
        // The source carries no app_id; e.g. start("qtt-native", "qtt-native-1") serves
        // {'qtt-native': {'ad_sources': [{'adv_id': 10, 'tagid': 'qtt-native-1'}]}}.
        server = new AdMediationServer(new JSONObject("{'" + key + "': {'ad_sources': [{'adv_id': 10, 'tagid': '" + tagid + "'}]}}"));
        server.pointSdkHere();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YdConfig.getInstance().init(activity, "test-app");
        return activity;
    }

    @Test
    public void qttInterstitialLoadsShowsAndReportsClickAndClose() throws Exception {
        Activity activity = start("qtt-inter", "qtt-inter-1");
        YdInterstitial ad = BuilderKindsTest.interstitial(activity, "qtt-inter", events, failed);
        ad.requestInterstitial();
        await(() -> events.contains("ready") || !failed.isEmpty());
        assertTrue(failed.toString(), ad.isReady());
        ad.show(activity);
        // The ad is drawn in the latest dialog; child 0 of its content frame is the TextView
        // holding the tagid.
        TextView text = (TextView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("qtt-inter-1", text.getText().toString());
        text.performClick();
        ShadowDialog.getLatestDialog().dismiss();
        // Lets queued main-looper tasks from the dismissal run before the order check.
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("ready", "display", "click", "closed"), events);
        await(() -> server.getReports("impress").size() == 1 && server.getReports("click").size() == 1);
        assertEquals("qtt-inter-1", server.getReports("click").get(0).getString("tagid"));
        assertTrue(failed.isEmpty());
    }

    @Test
    public void qttNativeAdBindsTheAppsViewsAndReportsShowAndClick() throws Exception {
        Activity activity = start("qtt-native", "qtt-native-1");
        BuilderKindsTest.Recorder app = new BuilderKindsTest.Recorder();
        new YdNative.Builder(activity).setKey("qtt-native").setNativeListener(app).build().requestNative();
        app.awaitAds();
        YdNativePojo ad = app.ads.get(0);
        assertEquals("qtt-native-1", ad.getTitle());
        BuilderKindsTest.bindRenderAndTap(activity, ad);
        assertEquals(Arrays.asList("show 0", "click 0"), app.events);
        await(() -> server.getReports("impress").size() == 1 && server.getReports("click").size() == 1);
    }

    @Test
    public void mixedNativeVideoAdGivesItsVideoViewAsTheMediaView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View video = new View(activity);
        // A JDK dynamic proxy implements IMultiAdObject: getVideoView returns the prepared view,
        // getTwistView a new view, and every other method null, so the QMNative calls made here
        // must manage with only those answers.
        IMultiAdObject ad = (IMultiAdObject) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IMultiAdObject.class},
                (proxy, method, args) -> method.getName().equals("getVideoView") ? video
                        : method.getName().equals("getTwistView") ? new View(activity) : null);
        // assertSame checks identity: the material's media view must be the very object
        // getVideoView returned, not a copy or wrapper.
        assertSame(video, new QMNative(activity, NativeStyle.NATIVE, ad).getAdMaterial().getAdMediaView());
    }
}
