/*
 * Receives either a byte-array HTTP result or its failure, on the main thread.
 */
package com.yd.saas.config.http;

public interface HttpCallbackBytesListener {

    void onSuccess(byte[] response);

    void onError(Exception e);
}
