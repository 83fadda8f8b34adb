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
    protected int width;
    protected int height;

    /**
     * The banner's requested size (dp; 0 leaves the network's default).
     */
    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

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
