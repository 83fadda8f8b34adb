package com.yd.saas.base.inner.nativead;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.yd.saas.api.mixNative.NativeAd;
import com.yd.saas.api.mixNative.NativeAdView;
import com.yd.saas.api.mixNative.NativeMaterial;
import com.yd.saas.api.mixNative.NativePrepareInfo;
import com.yd.saas.base.adapter.AdViewNativeAdapter;
import com.yd.saas.base.adapter.MixNativeHandler;
import com.yd.saas.base.inner.InnerNativeLoad;
import com.yd.saas.base.innterNative.BaseNativeAd;
import com.yd.saas.base.innterNative.NativeStyle;
import com.yd.saas.common.pojo.YdNativePojo;
import com.yd.saas.config.exception.YdError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base of the self-rendered native adapters that load a network's native ad through its
 * mixed-native handler: the app gets the ad's material as a YdNativePojo, binds its views to it and
 * renders it; the network's ad then tracks those views and reports its show and click by index 0.
 */
public abstract class InnerNativeAdAdapter extends AdViewNativeAdapter {
    private final InnerNativeLoad nativeLoad = new InnerNativeLoad(this);

    /**
     * The network's handler that loads the ad for this source.
     */
    public abstract MixNativeHandler loadNativeHandler();

    @Override
    protected void handle(Activity activity) {
        nativeLoad.load(loadNativeHandler(), activity, InnerNativeLoad.params(getKey(), 0, 0),
                NativeStyle.NATIVE, ad -> onLoadedEvent(Collections.singletonList(new Pojo(ad))), this::disposeError);
    }

    @Override
    public void destroy() {
        super.destroy();
        nativeLoad.destroy();
    }

    /**
     * The ad as the app sees it; render() puts a container for the network into the bound view
     * group and has the network track the bound click views.
     */
    private class Pojo extends YdNativePojo {
        private final NativeAd ad;
        private ViewGroup viewGroup;
        private final List<View> clickViews = new ArrayList<>();

        Pojo(NativeAd ad) {
            this.ad = ad;
            NativeMaterial material = ad.getAdMaterial();
            setTitle(material.getTitle());
            setDesc(material.getDescription());
            setIconUrl(material.getIconUrl());
            setImgUrl(material.getMainImageUrl());
            setBtnText(material.getCallToAction());
            setECPM(getAdSource().getECPM());
        }

        @Override
        public void bindViewGroup(ViewGroup viewGroup) {
            this.viewGroup = viewGroup;
        }

        @Override
        public void bindClickViews(List<View> views) {
            clickViews.clear();
            clickViews.addAll(views);
        }

        @Override
        public void render() {
            if (viewGroup == null) {
                onAdFailed(YdError.create(20405, "no view group bound"));
                return;
            }
            NativeAdView adView = new NativeAdView(viewGroup.getContext());
            viewGroup.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ad.setNativeEventListener(new InnerNativeLoad.Events() {
                @Override
                protected void onFailed(YdError error) {
                    InnerNativeAdAdapter.this.onAdFailed(error);
                }

                @Override
                public void onAdImpressed(NativeAdView view) {
                    handleListenerEvent(listener -> listener.onAdShow(0));
                }

                @Override
                public void onAdClicked(NativeAdView view) {
                    handleListenerEvent(listener -> listener.onAdClick(0));
                }
            });
            if (ad instanceof BaseNativeAd) {
                ((BaseNativeAd<?>) ad).bindReport(InnerNativeAdAdapter.this, getAdSource());
            }
            ad.renderAdContainer(adView, viewGroup);
            NativePrepareInfo info = new NativePrepareInfo();
            Activity activity = viewGroup.getContext() instanceof Activity ? (Activity) viewGroup.getContext() : getActivityOrNull();
            info.setActivity(activity);
            info.setClickView(clickViews.toArray(new View[0]));
            ad.prepare(info);
        }
    }
}
