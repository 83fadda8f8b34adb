/*
 * Holds the app's native-ad listener, which a subclass assigns. A load failure goes to that
 * listener and is dropped without error when none is set.
 */
package com.yd.saas.base.base.builder;

import android.content.Context;

import com.yd.saas.base.base.BaseBuilder;
import com.yd.saas.base.interfaces.AdViewNativeListener;
import com.yd.saas.config.exception.YdError;

/**
 * What the native kind's adapters and manager read from the app's builder.
 */
public abstract class InnerNativeBuilder<T> extends BaseBuilder<T> {
    /**
     * Stays null unless a subclass sets it, and null turns failures into no-ops.
     */
    protected AdViewNativeListener eventListener;

    public InnerNativeBuilder(Context context) {
        super(context);
    }

    public AdViewNativeListener getEventListener() {
        return eventListener;
    }

    @Override
    public void onAdFailed(YdError error) {
        if (eventListener != null) {
            eventListener.onAdFailed(error);
        }
    }
}
