/*
 * Holds the settings shared by ad builders: a weakly held context, a placement key and a timeout.
 * The setters return the subclass-assigned builder object for chaining, and subclasses must handle
 * onAdFailed.
 */
package com.yd.saas.base.base;

import android.content.Context;
import android.text.TextUtils;

import com.yd.saas.base.interfaces.AdViewListener;
import com.yd.saas.config.exception.YdError;

import java.lang.ref.WeakReference;

public abstract class BaseBuilder<T> implements AdViewListener {
    /**
     * Returned by the setters for chaining; it stays null, and the setters return null, unless a
     * subclass assigns it.
     */
    protected T builder;
    /**
     * Held weakly so the builder does not keep the Context alive; once the Context is collected,
     * isValid() returns false.
     */
    private final WeakReference<Context> contextRef;
    /**
     * -1 means unset; BaseAPI arms its fallback timer only for values of 1000 or more.
     */
    private int timeout = -1;
    private String key;

    public BaseBuilder(Context cxt){
        contextRef = new WeakReference<>(cxt);
    }

    public T getBuilder() {
        return builder;
    }

    public WeakReference<Context> getContextRef() {
        return contextRef;
    }

    public String getKey() {
        return key;
    }

    public int getTimeout() {
        return timeout;
    }

    /**
     * 校验参数
     *
     * @return boolean
     */
    public boolean isValid(){
        // Requires a live context and a key that is neither null nor empty; the timeout is not
        // checked.
        return contextRef.get() != null && !TextUtils.isEmpty(key);
    }

    /**
     * 设置广告位key
     *
     * @param key 广告位key
     * @return {@link T}
     */
    public T setKey(String key){
        this.key = key;
        return builder;
    }

    /**
     * 设置超时
     *
     * @param timeout 超时时间（毫秒）
     * @return {@link T}
     */
    public T setTimeOut(int timeout){
        this.timeout = timeout;
        return builder;
    }

    @Override
    public abstract void onAdFailed(YdError error);
}
