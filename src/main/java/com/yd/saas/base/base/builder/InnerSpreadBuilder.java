package com.yd.saas.base.base.builder;

import android.content.Context;
import android.view.ViewGroup;

import com.yd.saas.base.base.BaseBuilder;
import com.yd.saas.base.interfaces.AdViewSpreadListener;
import com.yd.saas.base.interfaces.SpreadLoadListener;
import com.yd.saas.config.exception.YdError;

import java.util.Map;

/**
 * What the splash kind's adapters and manager read from the app's builder.
 */
public abstract class InnerSpreadBuilder<T> extends BaseBuilder<T> {
    protected AdViewSpreadListener eventListener;
    protected ViewGroup container;
    protected SpreadLoadListener spreadLoadListener;
    protected Map<String, Object> locationMap;

    /**
     * Where the ad is shown when no SpreadLoadListener takes it.
     */
    public ViewGroup getContainer() {
        return container;
    }

    /**
     * The share of the screen height the ad takes when no height is set.
     */
    public float getScreenPercentage() {
        return 1f;
    }

    /**
     * The height in dp (0: none set).
     */
    public int getHeight() {
        return 0;
    }

    public SpreadLoadListener getSpreadLoadListener() {
        return spreadLoadListener;
    }

    public Map<String, Object> getLocationMap() {
        return locationMap;
    }

    public InnerSpreadBuilder(Context context) {
        super(context);
    }

    public AdViewSpreadListener getEventListener() {
        return eventListener;
    }

    @Override
    public void onAdFailed(YdError error) {
        if (eventListener != null) {
            eventListener.onAdFailed(error);
        }
    }
}
