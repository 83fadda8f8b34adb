/*
 * A callback that ends a request with either an error message or a JSON response object.
 */
package com.yd.saas.common.listener;

import org.json.JSONObject;

public interface SdkBidListener {

    void onFailed(String error);

    void onSuccess(JSONObject response);
}
