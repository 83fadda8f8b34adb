/*
 * Holds the reward-video settings that a subclass fills in and that the kind's adapters read
 * through plain getters. Each field keeps its Java default, null or false, until set. A load
 * failure reaches the event listener only when one is set and is otherwise dropped.
 */
package com.yd.saas.base.base.builder;

import android.content.Context;

import com.yd.saas.base.base.BaseBuilder;
import com.yd.saas.base.interfaces.AdViewVideoCheckListener;
import com.yd.saas.base.interfaces.AdViewVideoListener;
import com.yd.saas.config.exception.YdError;

/**
 * What the reward-video kind's adapters and manager read from the app's builder.
 */
public abstract class InnerVideoBuilder<T> extends BaseBuilder<T> {
    protected AdViewVideoListener eventListener;
    /**
     * Kept apart from eventListener and null until a subclass sets it.
     */
    protected AdViewVideoCheckListener checkListener;
    protected String userId;
    protected String customData;
    /**
     * False unless a subclass sets it, so by default the builder asks for sound.
     */
    protected boolean mute;
    protected boolean isExpress;

    /**
     * Whether the networks are asked for their express (template) reward video.
     */
    public boolean isExpress() {
        return isExpress;
    }

    public AdViewVideoCheckListener getCheckListener() {
        return checkListener;
    }

    public String getUserId() {
        return userId;
    }

    public String getCustomData() {
        return customData;
    }

    public boolean isMute() {
        return mute;
    }

    public InnerVideoBuilder(Context context) {
        super(context);
    }

    public AdViewVideoListener getEventListener() {
        return eventListener;
    }

    @Override
    public void onAdFailed(YdError error) {
        if (eventListener != null) {
            eventListener.onAdFailed(error);
        }
    }
}
