package com.yd.saas.base.inner.template;

import android.app.Activity;
import android.view.View;

import com.yd.saas.api.mixNative.NativeAdView;
import com.yd.saas.base.adapter.AdViewTemplateAdapter;
import com.yd.saas.base.adapter.MixNativeHandler;
import com.yd.saas.base.inner.InnerNativeLoad;
import com.yd.saas.base.innterNative.ActionView;
import com.yd.saas.base.innterNative.NativeStyle;
import com.yd.saas.config.exception.YdError;

import java.util.Collections;

/**
 * Base of the template adapters that load a network's native ad through its mixed-native handler:
 * the ad, drawn as a view (express unless the source says self-rendered), is the template's one
 * view, which reports its show, click and close by its index 0.
 */
public abstract class InnerNativeTemplateAdapter extends AdViewTemplateAdapter {
    private final InnerNativeLoad nativeLoad = new InnerNativeLoad(this);

    /**
     * The network's handler that loads the ad for this source.
     */
    public abstract MixNativeHandler loadNativeHandler();

    @Override
    protected void handle(Activity activity) {
        nativeLoad.load(loadNativeHandler(), activity, InnerNativeLoad.params(getKey(), getWidth(), getHeight()),
                NativeStyle.EXPRESS, ad -> {
                    View view = nativeLoad.render(activity, ActionView.Type.Template, new InnerNativeLoad.Events() {
                        @Override
                        protected void onFailed(YdError error) {
                            disposeError(error);
                        }

                        @Override
                        public void onAdImpressed(NativeAdView adView) {
                            handleListenerEvent(listener -> listener.onAdShow(0));
                        }

                        @Override
                        public void onAdClicked(NativeAdView adView) {
                            handleListenerEvent(listener -> listener.onAdClick(0, ""));
                        }

                        @Override
                        public void onAdClose(NativeAdView adView) {
                            onClosedEvent(adView);
                        }
                    });
                    if (view != null) {
                        onLoadedEvent(Collections.singletonList(view));
                    }
                }, this::disposeError);
    }

    @Override
    public void destroy() {
        super.destroy();
        nativeLoad.destroy();
    }
}
