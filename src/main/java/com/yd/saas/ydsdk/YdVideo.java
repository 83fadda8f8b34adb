package com.yd.saas.ydsdk;

import android.app.Activity;
import android.content.Context;

import com.yd.saas.base.annotation.API;
import com.yd.saas.base.base.BaseAPI;
import com.yd.saas.base.base.builder.InnerVideoBuilder;
import com.yd.saas.base.interfaces.AdViewVideoCheckListener;
import com.yd.saas.base.interfaces.AdViewVideoListener;
import com.yd.saas.base.manager.AdViewVideoManager;
import com.yd.saas.base.type.AdType;

/**
 * A reward video: requestRewardVideo() loads it, show() plays it once it is prepared, and the
 * listener gets the reward (and, when the place asks the server to verify, the check listener its
 * verified reward).
 */
@API(AdType.RewardVideo)
public class YdVideo extends BaseAPI<InnerVideoBuilder<?>, AdViewVideoManager> {

    private YdVideo(Builder builder) {
        super(builder);
    }

    public void requestRewardVideo() {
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

    public void show(Activity activity) {
        if (manager != null) manager.show(activity);
    }

    public static class Builder extends InnerVideoBuilder<Builder> {

        public Builder(Context context) {
            super(context);
            builder = this;
        }

        public Builder setVideoListener(AdViewVideoListener listener) {
            eventListener = listener;
            return this;
        }

        public Builder setMute(boolean mute) {
            this.mute = mute;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setCustomData(String customData) {
            this.customData = customData;
            return this;
        }

        public Builder setAdViewVideoCheckListener(AdViewVideoCheckListener listener) {
            checkListener = listener;
            return this;
        }

        public YdVideo build() {
            return new YdVideo(this);
        }
    }
}
