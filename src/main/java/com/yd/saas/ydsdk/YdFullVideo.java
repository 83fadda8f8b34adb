package com.yd.saas.ydsdk;

import android.content.Context;

import com.yd.saas.base.annotation.API;
import com.yd.saas.base.base.BaseAPI;
import com.yd.saas.base.base.builder.InnerFullVideoBuilder;
import com.yd.saas.base.interfaces.AdViewFullVideoListener;
import com.yd.saas.base.manager.AdViewFullVideoManager;
import com.yd.saas.base.type.AdType;

/**
 * A full-screen video ad: requestFullVideo() loads it, show() plays it once it is prepared.
 */
@API(AdType.FullVideo)
public class YdFullVideo extends BaseAPI<InnerFullVideoBuilder<?>, AdViewFullVideoManager> {

    private YdFullVideo(Builder builder) {
        super(builder);
    }

    public void requestFullVideo() {
        request();
    }

    /**
     * Whether the loaded video can be shown (after onVideoPrepared, until it is shown).
     */
    public boolean isReady() {
        return manager != null && manager.isReady();
    }

    public void show() {
        if (manager != null) manager.show();
    }

    public static class Builder extends InnerFullVideoBuilder<Builder> {

        public Builder(Context context) {
            super(context);
            builder = this;
        }

        public Builder setFullVideoListener(AdViewFullVideoListener listener) {
            eventListener = listener;
            return this;
        }
        public YdFullVideo build() {
            return new YdFullVideo(this);
        }
    }
}
