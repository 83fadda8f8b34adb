package com.yd.saas.base.base.builder;

import android.content.Context;

import com.yd.saas.base.base.BaseBuilder;
import com.yd.saas.base.interfaces.AdViewNativeListener;
import com.yd.saas.config.exception.YdError;

/**
 * What the native kind's adapters and manager read from the app's builder.
 */
public abstract class InnerNativeBuilder<T> extends BaseBuilder<T> {
    protected AdViewNativeListener eventListener;
    protected Integer adCount;
    protected boolean showLogo = true;
    protected boolean soundEnable;

    public InnerNativeBuilder(Context context) {
        super(context);
    }

    public Integer getAdCount() {
        return adCount;
    }

    /**
     * Whether a network shows its own ad logo on the ad (true unless the app turns it off).
     */
    public boolean isShowLogo() {
        return showLogo;
    }

    /**
     * Whether the ads' videos start with sound (false: muted).
     */
    public boolean isSoundEnable() {
        return soundEnable;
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
