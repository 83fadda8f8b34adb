/*
 * Holds the app's full-screen video listener, which a subclass assigns. A load failure goes to
 * that listener and is dropped without error when none is set.
 */
package com.yd.saas.base.base.builder;

import android.content.Context;

import com.yd.saas.base.base.BaseBuilder;
import com.yd.saas.base.interfaces.AdViewFullVideoListener;
import com.yd.saas.config.exception.YdError;

/**
 * What the full-screen video kind's adapters and manager read from the app's builder.
 */
public abstract class InnerFullVideoBuilder<T> extends BaseBuilder<T> {
    /**
     * Stays null unless a subclass sets it, and null turns failures into no-ops.
     */
    protected AdViewFullVideoListener eventListener;

    public InnerFullVideoBuilder(Context context) {
        super(context);
    }

    public AdViewFullVideoListener getEventListener() {
        return eventListener;
    }

    @Override
    public void onAdFailed(YdError error) {
        if (eventListener != null) {
            eventListener.onAdFailed(error);
        }
    }
}
