// Stand-in for the Baidu mobile ads SDK (an ad service, not rebuilt): the reward video ad (see BdPlainScreenAd for
// its load). An invalid request gets onAdFailed. It has no video: shown, it opens full screen and reports
// its show; a tap is a click; the close control ends the video (played whole),
// grants the reward and closes it.
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class RewardVideoAd extends BdPlainScreenAd {
    private final RewardVideoAdListener listener;

    public interface RewardVideoAdListener {
        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();

        void onAdShow();

        void onAdClick();

        void onRewardVerify(boolean verified);

        void onAdFailed(String reason);

        void onAdLoaded();

        void onAdSkip(float playScale);

        void onAdClose(float playScale);
    }

    public RewardVideoAd(Context context, String posId, RewardVideoAdListener listener, boolean useSurfaceView) {
        super(context, posId);
        this.listener = listener;
    }

    public void show() {
        showInOwnScreen();
    }

    @Override
    void onLoaded() {
        listener.onAdLoaded();
    }

    @Override
    void onFailed(int code, String error) {
        listener.onAdFailed(error);
    }

    @Override
    void onShown() {
        listener.onAdShow();
    }

    @Override
    void onClicked() {
        listener.onAdClick();
    }

    @Override
    void onClosed() {
        listener.playCompletion();
        listener.onRewardVerify(true);
        listener.onAdClose(1f);
    }
}
