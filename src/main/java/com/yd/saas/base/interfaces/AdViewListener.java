/*
 * Failure callback carrying a YdError, which the banner, spread, video and other listeners extend.
 */
package com.yd.saas.base.interfaces;

import com.yd.saas.config.exception.YdError;

public interface AdViewListener {

    void onAdFailed(YdError error);
}
