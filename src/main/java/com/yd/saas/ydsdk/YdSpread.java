/*
 * A splash request is built with the nested Builder, which fills InnerSpreadBuilder's fields: the
 * event listener, the optional SpreadLoadListener and the container. build() hands the builder to
 * BaseAPI, and requestSpread() starts the load through BaseAPI.request(). Set the fields before
 * build().
 */
package com.yd.saas.ydsdk;

import android.content.Context;
import android.view.ViewGroup;

import com.yd.saas.base.annotation.API;
import com.yd.saas.base.base.BaseAPI;
import com.yd.saas.base.base.builder.InnerSpreadBuilder;
import com.yd.saas.base.interfaces.AdViewSpreadListener;
import com.yd.saas.base.interfaces.SpreadLoadListener;
import com.yd.saas.base.manager.AdViewSpreadManager;
import com.yd.saas.base.type.AdType;

/**
 * A splash ad: requestSpread() loads it; with a SpreadLoadListener the app gets a SpreadAd to show
 * when it likes, else the ad goes into the container.
 */
@API(AdType.Spread)
public class YdSpread extends BaseAPI<InnerSpreadBuilder<?>, AdViewSpreadManager> {

    /**
     * Private, so instances come only from Builder.build().
     */
    private YdSpread(Builder builder) {
        super(builder);
    }

    public void requestSpread() {
        request();
    }

    public static class Builder extends InnerSpreadBuilder<Builder> {

        public Builder(Context context) {
            super(context);
            builder = this;
        }

        public Builder setSpreadListener(AdViewSpreadListener listener) {
            eventListener = listener;
            return this;
        }

        /**
         * Kept in a field of its own, apart from eventListener, so both listeners can be set on
         * one builder.
         */
        public Builder setSpreadLoadListener(SpreadLoadListener listener) {
            spreadLoadListener = listener;
            return this;
        }

        /**
         * Stored as given, with no null check here; each setter returns this builder for chaining.
         */
        public Builder setContainer(ViewGroup container) {
            this.container = container;
            return this;
        }

        public YdSpread build() {
            return new YdSpread(this);
        }
    }
}
