package com.yd.saas.base.inner.banner;

import android.app.Activity;
import android.view.View;

import com.yd.saas.api.mixNative.NativeAdView;
import com.yd.saas.base.adapter.AdViewBannerAdapter;
import com.yd.saas.base.adapter.MixNativeHandler;
import com.yd.saas.base.inner.InnerNativeLoad;
import com.yd.saas.base.innterNative.ActionView;
import com.yd.saas.base.innterNative.NativeStyle;
import com.yd.saas.config.exception.YdError;

/**
 * Base of the banner adapters that load a network's native ad through its mixed-native handler:
 * the ad, drawn as a view (self-rendered unless the source says express), is the banner.
 */
public abstract class InnerNativeBannerAdapter extends AdViewBannerAdapter {
    private final InnerNativeLoad nativeLoad = new InnerNativeLoad(this);

    /**
     * The network's handler that loads the ad for this source.
     */
    public abstract MixNativeHandler loadNativeHandler();

    @Override
    protected void handle(Activity activity) {
        nativeLoad.load(loadNativeHandler(), activity, InnerNativeLoad.params(getKey(), getWidth(), getHeight()),
                NativeStyle.NATIVE, ad -> {
                    View view = nativeLoad.render(activity, ActionView.Type.Banner, new InnerNativeLoad.Events() {
                        @Override
                        protected void onFailed(YdError error) {
                            disposeError(error);
                        }

                        @Override
                        public void onAdClose(NativeAdView adView) {
                            onClosedEvent();
                        }
                    });
                    if (view != null) {
                        onLoadedEvent(view);
                    }
                }, this::disposeError);
    }

    @Override
    public void destroy() {
        super.destroy();
        nativeLoad.destroy();
    }
}
