// Stand-in for the Baidu mobile ads SDK (an ad service, not rebuilt): the reward video ad (see BdPlainVideoAd). Its
// video, once played to the end, grants the reward before the close.
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class RewardVideoAd extends BdPlainVideoAd {
    private final RewardVideoAdListener listener;

    public interface RewardVideoAdListener extends ScreenVideoAdListener {
        void onRewardVerify(boolean verified);
    }

    public RewardVideoAd(Context context, String posId, RewardVideoAdListener listener, boolean useSurfaceView) {
        super(context, posId, listener);
        this.listener = listener;
    }

    @Override
    void onClosed() {
        listener.playCompletion();
        listener.onRewardVerify(true);
        listener.onAdClose(1f);
    }
}
