package com.yd.saas.base.inner.spread;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.yd.saas.api.mixNative.NativeAdView;
import com.yd.saas.base.adapter.AdViewSpreadAdapter;
import com.yd.saas.base.adapter.MixNativeHandler;
import com.yd.saas.base.inner.InnerNativeLoad;
import com.yd.saas.base.innterNative.ActionView;
import com.yd.saas.base.innterNative.NativeStyle;
import com.yd.saas.common.util.ViewHelper;
import com.yd.saas.config.exception.YdError;

/**
 * Base of the splash adapters that load a network's native ad through its mixed-native handler:
 * shown, the ad is drawn (self-rendered unless the source says express) in the splash container;
 * its close control, or the ad's close, takes it out and closes the splash.
 */
public abstract class InnerNativeSpreadAdapter extends AdViewSpreadAdapter {
    private final InnerNativeLoad nativeLoad = new InnerNativeLoad(this);

    /**
     * The network's handler that loads the ad for this source.
     */
    public abstract MixNativeHandler loadNativeHandler();

    @Override
    protected void handle(Activity activity) {
        nativeLoad.load(loadNativeHandler(), activity, InnerNativeLoad.params(getKey(), getWidthDP(), getHeightDP()),
                NativeStyle.NATIVE, ad -> onSpreadLoadedEvent(null, this::show), this::disposeError);
    }

    private void show(ViewGroup container) {
        View view = nativeLoad.render(getActivityOrNull(), ActionView.Type.Spread, new InnerNativeLoad.Events() {
            @Override
            protected void onFailed(YdError error) {
                InnerNativeSpreadAdapter.this.onAdFailed(error);
            }

            @Override
            public void onAdClose(NativeAdView adView) {
                container.removeView(adView);
                onClosedEvent();
            }
        });
        if (view != null) {
            container.addView(view, ViewHelper.getMatchParent());
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        nativeLoad.destroy();
    }
}
