package com.yd.saas.ydsdk;

import android.app.Activity;
import android.content.Context;

import com.yd.saas.base.annotation.API;
import com.yd.saas.base.base.BaseAPI;
import com.yd.saas.base.base.builder.InnerInterstitialBuilder;
import com.yd.saas.base.interfaces.AdViewInterstitialListener;
import com.yd.saas.base.manager.AdViewInterstitialManager;
import com.yd.saas.base.type.AdType;

/**
 * An interstitial ad: requestInterstitial() loads it, the listener's onAdReady tells it is ready,
 * show(Activity) shows it.
 */
@API(AdType.Interstitial)
public class YdInterstitial extends BaseAPI<InnerInterstitialBuilder<?>, AdViewInterstitialManager> {

    private YdInterstitial(Builder builder) {
        super(builder);
    }

    public void requestInterstitial() {
        request();
    }

    /**
     * Whether the loaded ad can be shown (after onAdReady, until it is shown).
     */
    public boolean isReady() {
        return manager != null && manager.isReady();
    }

    public void show(Activity activity) {
        if (manager != null) manager.show(activity);
    }

    public static class Builder extends InnerInterstitialBuilder<Builder> {

        public Builder(Context context) {
            super(context);
            builder = this;
        }

        public Builder setInterstitialListener(AdViewInterstitialListener listener) {
            eventListener = listener;
            return this;
        }
        public YdInterstitial build() {
            return new YdInterstitial(this);
        }
    }
}
