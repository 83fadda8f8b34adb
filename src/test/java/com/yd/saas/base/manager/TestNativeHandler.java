package com.yd.saas.base.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.graphics.Bitmap;
import android.view.View;

import com.yd.saas.api.mixNative.NativeMaterial;
import com.yd.saas.api.mixNative.NativePrepareInfo;
import com.yd.saas.base.adapter.MixNativeHandler;
import com.yd.saas.base.annotation.Advertiser;
import com.yd.saas.base.annotation.MixNativeLoad;
import com.yd.saas.base.innterNative.BaseNativeAd;
import com.yd.saas.common.saas.bean.AdSource;

import java.util.Collections;
import java.util.List;

/**
 * A network's mixed-native handler for the tests, registered for advertiser 77 in the test
 * META-INF/services list and usable by customClassName. A source whose tagid starts with "fill"
 * gets an ad titled with the tagid, a little later on the main thread (100 ms later for "fill-late");
 * one whose tagid starts with "hold" never answers; any other source no fill.
 * The ad reports its impression once prepared and a click when a click view is tapped.
 */
@Advertiser(value = TestNativeHandler.ADV_ID)
public class TestNativeHandler extends MixNativeHandler {
    public static final int ADV_ID = 77;

    @Override
    public void init() {
    }

    @MixNativeLoad
    public void load(Activity activity, AdSource source) {
        if (source.tagid.startsWith("hold")) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (source.tagid.startsWith("fill")) {
                handleAd(source.tagid, tagid -> new TestNativeAd(getContext(), tagid));
            } else {
                onLoadFailed("no fill for " + source.tagid);
            }
        }, source.tagid.startsWith("fill-late") ? 100 : 0);
    }

    public static class TestNativeAd extends BaseNativeAd<String> {

        public TestNativeAd(android.content.Context context, String title) {
            super(context, title);
        }

        @Override
        protected void init(String title) {
        }

        @Override
        protected void render(String title, NativePrepareInfo prepareInfo) {
            for (View view : prepareInfo.getClickViewList()) {
                view.setOnClickListener(v -> onAdClickedEvent());
            }
            onAdImpressedEvent();
        }

        @Override
        protected NativeMaterial createNativeMaterial(String title) {
            return new NativeMaterial() {
                public int getAdType() { return 1; }
                public String getTitle() { return title; }
                public String getDescription() { return "about " + title; }
                public String getCallToAction() { return "Open"; }
                public String getMainImageUrl() { return ""; }
                public List<String> getImageUrlList() { return Collections.emptyList(); }
                public View getAdMediaView() { return null; }
                public Bitmap getAdLogo() { return null; }
                public String getAdLogoUrl() { return ""; }
            };
        }

        @Override
        public boolean isNativeExpress() {
            return false;
        }
    }
}
