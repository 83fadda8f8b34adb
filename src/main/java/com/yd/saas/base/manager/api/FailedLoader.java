package com.yd.saas.base.manager.api;

import com.yd.saas.config.exception.YdError;

/**
 * Declares ad-failure and load-failure callbacks and an isFailedCallBack query.
 */
public interface FailedLoader {

    void onAdFailed(YdError error);

    void onLoadFailed(YdError error);

    boolean isFailedCallBack();
}
