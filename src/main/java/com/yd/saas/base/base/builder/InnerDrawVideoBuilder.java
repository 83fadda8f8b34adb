/*
 * Holds the app's draw-video listener, which a subclass assigns. A load failure goes to that
 * listener and is dropped without error when none is set.
 */
package com.yd.saas.base.base.builder;

import android.content.Context;

import com.yd.saas.base.base.BaseBuilder;
import com.yd.saas.base.interfaces.AdViewDrawVideoListener;
import com.yd.saas.config.exception.YdError;

/**
 * What the draw-video kind's adapters and manager read from the app's builder.
 */
public abstract class InnerDrawVideoBuilder<T> extends BaseBuilder<T> {
    /**
     * Stays null unless a subclass sets it, and null turns failures into no-ops.
     */
    protected AdViewDrawVideoListener eventListener;

    public InnerDrawVideoBuilder(Context context) {
        super(context);
    }

    public AdViewDrawVideoListener getEventListener() {
        return eventListener;
    }

    @Override
    public void onAdFailed(YdError error) {
        if (eventListener != null) {
            eventListener.onAdFailed(error);
        }
    }
}
