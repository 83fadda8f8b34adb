/*
 * Receives a text HTTP result, a redirect location, or a failure.
 */
package com.yd.saas.config.http;

public interface HttpCallbackStringListener {

    void onSuccess(String response);

    void onJump(String location);

    void onError(Exception e);
}
