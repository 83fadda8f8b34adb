package com.yd.saas.base.base.builder;

import android.content.Context;

import com.yd.saas.base.base.BaseBuilder;
import com.yd.saas.base.interfaces.AdViewBannerListener;
import com.yd.saas.config.exception.YdError;

/**
 * What the banner kind's adapters and manager read from the app's builder.
 */
public abstract class InnerBannerBuilder<T> extends BaseBuilder<T> {
    protected AdViewBannerListener eventListener;

    public InnerBannerBuilder(Context context) {
        super(context);
    }

    public AdViewBannerListener getEventListener() {
        return eventListener;
    }

    @Override
    public void onAdFailed(YdError error) {
        if (eventListener != null) {
            eventListener.onAdFailed(error);
        }
    }
}
