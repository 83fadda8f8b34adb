/*
 * A callback that ends a request with either an error message or an AdPlace.
 */
package com.yd.saas.common.listener;

import com.yd.saas.common.saas.bean.AdPlace;

public interface ApiSaaSListener {

    void onFailed(String error);

    void onSuccess(AdPlace adPlace);
}
