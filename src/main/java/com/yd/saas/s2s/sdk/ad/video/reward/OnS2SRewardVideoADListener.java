/*
 * Callback contract for one reward video ad: loading with its manager, reward, click, completion,
 * close and two error paths.
 */
package com.yd.saas.s2s.sdk.ad.video.reward;

import com.yd.saas.config.exception.YdError;

public interface OnS2SRewardVideoADListener {
    void onLoad(S2SRewardVideoADManager adManager);

    void onReward(double rate);

    void onClick(String mD5ClickID);

    void onComplete(double playProgess);

    void onClose();

    void onError(YdError fsProcessDataError);

    void onRewardVideoAdFailed(YdError error);
}
