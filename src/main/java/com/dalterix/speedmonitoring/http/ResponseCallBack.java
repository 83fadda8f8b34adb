package com.dalterix.speedmonitoring.http;

/**
 * The answer to one backend request (DGApiRepository), on the main thread.
 * onSuccess: success is info's code == 200, data is the whole answer as the backend sent it;
 * onFailure: no answer could be had (network, HTTP error or not JSON), data says why.
 */
public abstract class ResponseCallBack<T> {
    public abstract void onSuccess(boolean success, T info, String data);

    public abstract void onFailure(Throwable t, String data);
}
