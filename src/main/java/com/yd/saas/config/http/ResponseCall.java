/*
 * Carries an HTTP result from a worker thread to a listener on the main thread. Each do method
 * posts to a handler on the main looper and calls the listener only if it is of the matching kind.
 * A bytes listener gets no string result and no jump, and a string listener gets no byte result.
 * doFail reaches both kinds.
 */
package com.yd.saas.config.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Hands an HTTP result to its listener on the main thread; the request itself ran on a pool
 * thread. The listener is a HttpCallbackStringListener or a HttpCallbackBytesListener.
 */
public class ResponseCall<T> {
    private static Context sContext;
    private final Handler mHandler;
    private final T mListener;

    public ResponseCall(T listener) {
        this.mListener = listener;
        // Both branches give the process's main looper. The handler is bound here, so a later
        // setContext does not change instances that already exist.
        Looper looper = sContext != null ? sContext.getMainLooper() : Looper.getMainLooper();
        this.mHandler = new Handler(looper);
    }

    public static void setContext(Context context) {
        sContext = context;
    }

    public void doSuccess(String response) {
        mHandler.post(() -> {
            if (mListener instanceof HttpCallbackStringListener) {
                ((HttpCallbackStringListener) mListener).onSuccess(response);
            }
        });
    }

    public void doSuccess(byte[] response) {
        mHandler.post(() -> {
            if (mListener instanceof HttpCallbackBytesListener) {
                ((HttpCallbackBytesListener) mListener).onSuccess(response);
            }
        });
    }

    public void doJump(String location) {
        mHandler.post(() -> {
            if (mListener instanceof HttpCallbackStringListener) {
                ((HttpCallbackStringListener) mListener).onJump(location);
            }
        });
    }

    public void doFail(Exception e) {
        mHandler.post(() -> {
            if (mListener instanceof HttpCallbackStringListener) {
                ((HttpCallbackStringListener) mListener).onError(e);
            } else if (mListener instanceof HttpCallbackBytesListener) {
                ((HttpCallbackBytesListener) mListener).onError(e);
            }
        });
    }
}
