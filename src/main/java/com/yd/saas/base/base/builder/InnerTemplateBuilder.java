package com.yd.saas.base.base.builder;

import android.content.Context;

import com.yd.saas.base.base.BaseBuilder;
import com.yd.saas.base.interfaces.AdViewTemplateListener;
import com.yd.saas.config.exception.YdError;

/**
 * What the template kind's adapters and manager read from the app's builder.
 */
public abstract class InnerTemplateBuilder<T> extends BaseBuilder<T> {
    protected AdViewTemplateListener eventListener;
    protected Integer adCount;
    protected int width;
    protected int height;

    public Integer getAdCount() {
        return adCount;
    }

    /**
     * The width of a view, in dp.
     */
    public int getWidth() {
        return width;
    }

    /**
     * The height of a view, in dp (0: as the ad needs).
     */
    public int getHeight() {
        return height;
    }

    public InnerTemplateBuilder(Context context) {
        super(context);
    }

    public AdViewTemplateListener getEventListener() {
        return eventListener;
    }

    @Override
    public void onAdFailed(YdError error) {
        if (eventListener != null) {
            eventListener.onAdFailed(error);
        }
    }
}
