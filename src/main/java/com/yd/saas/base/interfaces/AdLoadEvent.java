package com.yd.saas.base.interfaces;

import com.yd.saas.config.exception.YdError;

/**
 * A builder that takes a failed request (no SDK init, frequency, network, manager) apart from
 * ad failures.
 */
public interface AdLoadEvent {
    void onLoadFailed(YdError error);
}
