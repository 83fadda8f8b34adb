/*
 * A template-ad request is built with the nested Builder, which fills InnerTemplateBuilder's
 * fields: the listener, the number of ads and the size. build() hands the builder to BaseAPI, and
 * requestTemplate() starts the load through BaseAPI.request().
 */
package com.yd.saas.ydsdk;

import android.content.Context;

import com.yd.saas.base.annotation.API;
import com.yd.saas.base.base.BaseAPI;
import com.yd.saas.base.base.builder.InnerTemplateBuilder;
import com.yd.saas.base.interfaces.AdViewTemplateListener;
import com.yd.saas.base.manager.AdViewTemplateManager;
import com.yd.saas.base.type.AdType;

/**
 * Template (express) ads: requestTemplate() loads them and the listener receives their views,
 * rendered by the network.
 */
@API(AdType.Template)
public class YdTemplate extends BaseAPI<InnerTemplateBuilder<?>, AdViewTemplateManager> {

    /**
     * Private, so instances come only from Builder.build().
     */
    private YdTemplate(Builder builder) {
        super(builder);
    }

    public void requestTemplate() {
        request();
    }

    public static class Builder extends InnerTemplateBuilder<Builder> {

        public Builder(Context context) {
            super(context);
            builder = this;
        }

        public Builder setTemplateListener(AdViewTemplateListener listener) {
            eventListener = listener;
            return this;
        }

        /**
         * The number of ads one request asks for, stored as given with no range check here.
         */
        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        /**
         * Stored as given with no check here; setHeight below works the same way.
         */
        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public YdTemplate build() {
            return new YdTemplate(this);
        }
    }
}
