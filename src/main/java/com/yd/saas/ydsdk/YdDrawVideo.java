/*
 * A draw-video request is built with the nested Builder, which fills InnerDrawVideoBuilder's
 * fields with the context and the listener. build() passes that builder to BaseAPI, and
 * requestDrawVideo() starts the load through BaseAPI.request().
 */
package com.yd.saas.ydsdk;

import android.content.Context;

import com.yd.saas.base.annotation.API;
import com.yd.saas.base.base.BaseAPI;
import com.yd.saas.base.base.builder.InnerDrawVideoBuilder;
import com.yd.saas.base.interfaces.AdViewDrawVideoListener;
import com.yd.saas.base.manager.AdViewDrawVideoManager;
import com.yd.saas.base.type.AdType;

/**
 * Draw-video ads (videos in a vertical feed): requestDrawVideo() loads them and the listener
 * receives them as native ads.
 */
@API(AdType.DrawVideo)
public class YdDrawVideo extends BaseAPI<InnerDrawVideoBuilder<?>, AdViewDrawVideoManager> {

    /**
     * Private, so the only way to create one is Builder.build().
     */
    private YdDrawVideo(Builder builder) {
        super(builder);
    }

    public void requestDrawVideo() {
        request();
    }

    public static class Builder extends InnerDrawVideoBuilder<Builder> {

        public Builder(Context context) {
            super(context);
            builder = this;
        }

        /**
         * Stored in the inherited eventListener field; returns this builder so calls can be
         * chained.
         */
        public Builder setDrawVideoListener(AdViewDrawVideoListener listener) {
            eventListener = listener;
            return this;
        }
        public YdDrawVideo build() {
            return new YdDrawVideo(this);
        }
    }
}
