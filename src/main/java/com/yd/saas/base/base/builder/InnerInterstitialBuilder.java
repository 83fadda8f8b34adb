package com.yd.saas.base.base.builder;

import android.content.Context;

import com.yd.saas.base.base.BaseBuilder;
import com.yd.saas.base.interfaces.AdViewInterstitialListener;
import com.yd.saas.config.exception.YdError;

import java.util.Map;

/**
 * What the interstitial kind's adapters and manager read from the app's builder.
 */
public abstract class InnerInterstitialBuilder<T> extends BaseBuilder<T> {
    protected AdViewInterstitialListener eventListener;
    protected Map<String, Object> locationMap;
    protected int width;
    protected int height;

    /**
     * The requested size of a non-full-screen interstitial (dp; 0 leaves the network's default).
     */
    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Map<String, Object> getLocationMap() {
        return locationMap;
    }

    public InnerInterstitialBuilder(Context context) {
        super(context);
    }

    public AdViewInterstitialListener getEventListener() {
        return eventListener;
    }

    @Override
    public void onAdFailed(YdError error) {
        if (eventListener != null) {
            eventListener.onAdFailed(error);
        }
    }
}
