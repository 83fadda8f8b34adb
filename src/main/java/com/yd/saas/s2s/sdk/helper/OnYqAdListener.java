package com.yd.saas.s2s.sdk.helper;

import com.yd.saas.config.exception.YdError;

import java.util.List;

/**
 * The answer to one own-server ad request (S2sRequestHelper.requestAd), on the main thread.
 */
public interface OnYqAdListener {

    void onNativeAdReceived(List<AdInfoPoJo> list);

    void onAdFailed(YdError error);
}
