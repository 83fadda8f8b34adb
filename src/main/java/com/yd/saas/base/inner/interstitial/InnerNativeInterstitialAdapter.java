package com.yd.saas.base.inner.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.yd.saas.api.mixNative.NativeAdView;
import com.yd.saas.base.adapter.AdViewInterstitialAdapter;
import com.yd.saas.base.adapter.MixNativeHandler;
import com.yd.saas.base.base.builder.InnerInterstitialBuilder;
import com.yd.saas.base.inner.InnerNativeLoad;
import com.yd.saas.base.innterNative.ActionView;
import com.yd.saas.base.innterNative.NativeStyle;
import com.yd.saas.config.exception.YdError;

/**
 * Base of the interstitial adapters that load a network's native ad through its mixed-native
 * handler: shown, the ad is drawn (self-rendered unless the source says express) in a dialog over
 * the activity; the dialog's dismissal, or the ad's close, closes the interstitial.
 */
public abstract class InnerNativeInterstitialAdapter extends AdViewInterstitialAdapter {
    private final InnerNativeLoad nativeLoad = new InnerNativeLoad(this);
    private Dialog dialog;

    /**
     * The network's handler that loads the ad for this source.
     */
    public abstract MixNativeHandler loadNativeHandler();

    @Override
    protected void handle(Activity activity) {
        int width = getBuilderFieldOptional(InnerInterstitialBuilder::getWidth).orElse(0);
        int height = getBuilderFieldOptional(InnerInterstitialBuilder::getHeight).orElse(0);
        nativeLoad.load(loadNativeHandler(), activity, InnerNativeLoad.params(getKey(), width, height),
                NativeStyle.NATIVE, ad -> onLoadedEvent(), this::disposeError);
    }

    @Override
    protected void showInterstitial(Activity activity) {
        View view = nativeLoad.render(activity, ActionView.Type.Interstitial, new InnerNativeLoad.Events() {
            @Override
            protected void onFailed(YdError error) {
                InnerNativeInterstitialAdapter.this.onAdFailed(error);
            }

            @Override
            public void onAdClose(NativeAdView adView) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        if (view == null) {
            return;
        }
        dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> onClosedEvent());
        dialog.show();
    }

    @Override
    public void destroy() {
        super.destroy();
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        nativeLoad.destroy();
    }
}
