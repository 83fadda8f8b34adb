package com.yd.saas.ydsdk;

import android.content.Context;

import com.yd.saas.base.annotation.API;
import com.yd.saas.base.base.BaseAPI;
import com.yd.saas.base.base.builder.InnerNativeBuilder;
import com.yd.saas.base.interfaces.AdViewNativeListener;
import com.yd.saas.base.manager.AdViewNativeManager;
import com.yd.saas.base.type.AdType;

/**
 * Self-rendered native ads: requestNative() loads them and the listener receives them as
 * YdNativePojo, which the app draws in its own views.
 */
@API(AdType.Native)
public class YdNative extends BaseAPI<InnerNativeBuilder<?>, AdViewNativeManager> {

    private YdNative(Builder builder) {
        super(builder);
    }

    public void requestNative() {
        request();
    }

    public static class Builder extends InnerNativeBuilder<Builder> {

        public Builder(Context context) {
            super(context);
            builder = this;
        }

        public Builder setNativeListener(AdViewNativeListener listener) {
            eventListener = listener;
            return this;
        }
        public YdNative build() {
            return new YdNative(this);
        }
    }
}
