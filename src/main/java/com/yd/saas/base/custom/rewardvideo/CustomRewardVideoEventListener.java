/*
 * A custom rewarded video adapter reports click, play start, play failure with code and message,
 * play end, close and reward here.
 */
package com.yd.saas.base.custom.rewardvideo;

public interface CustomRewardVideoEventListener {
    void onRewardedVideoAdPlayClicked();

    void onRewardedVideoAdPlayStart();

    void onRewardedVideoAdPlayFailed(String errorCode, String errorMsg);

    void onRewardedVideoAdPlayEnd();

    void onRewardedVideoAdClosed();

    void onReward();
}
