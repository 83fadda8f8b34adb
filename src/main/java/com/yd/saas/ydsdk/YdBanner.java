/*
 * A banner request is built with the nested Builder, which collects the context and the listener
 * into InnerBannerBuilder's fields. build() hands that builder to BaseAPI, and requestBanner()
 * starts the load through BaseAPI.request().
 */
package com.yd.saas.ydsdk;

import android.content.Context;

import com.yd.saas.base.annotation.API;
import com.yd.saas.base.base.BaseAPI;
import com.yd.saas.base.base.builder.InnerBannerBuilder;
import com.yd.saas.base.interfaces.AdViewBannerListener;
import com.yd.saas.base.manager.AdViewBannerManager;
import com.yd.saas.base.type.AdType;

/**
 * A banner ad: requestBanner() loads it and the listener receives its view, which the app places.
 */
@API(AdType.Banner)
public class YdBanner extends BaseAPI<InnerBannerBuilder<?>, AdViewBannerManager> {

    /**
     * Private, so instances come only from Builder.build().
     */
    private YdBanner(Builder builder) {
        super(builder);
    }

    public void requestBanner() {
        request();
    }

    public static class Builder extends InnerBannerBuilder<Builder> {

        public Builder(Context context) {
            super(context);
            // Sets the inherited self-typed builder field to this instance.
            builder = this;
        }

        public Builder setBannerListener(AdViewBannerListener listener) {
            eventListener = listener;
            return this;
        }
        public YdBanner build() {
            return new YdBanner(this);
        }
    }
}
