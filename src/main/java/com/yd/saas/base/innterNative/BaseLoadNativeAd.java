package com.yd.saas.base.innterNative;

import android.content.Context;

import androidx.arch.core.util.Function;

import com.yd.saas.api.mixNative.NativeLoadListener;
import com.yd.saas.common.util.Check;
import com.yd.saas.config.exception.YdError;

import java.util.List;

/**
 * A native ad that is its own network listener: it is made before the load, takes the network's
 * ad when the load answers, and hands itself to the load listener.
 */
public abstract class BaseLoadNativeAd<T> extends BaseNativeAd<T> {
    private final NativeLoadListener mLoadListener;

    public BaseLoadNativeAd(Context context, NativeLoadListener listener) {
        super(context);
        this.mLoadListener = listener;
    }

    /**
     * The first non-null ad of the list is taken when the filter passes it.
     */
    protected void handleListAd(List<T> list, Function<? super T, Boolean> filter) {
        T ad = Check.findFirstNonNull(list);
        if (ad != null && Boolean.TRUE.equals(filter.apply(ad))) {
            handleAd(ad);
        } else {
            onLoadFailed(YdError.create(20403, "native is empty"));
        }
    }

    protected void handleAd(T ad) {
        if (ad == null) {
            onLoadFailed(YdError.create(20403, "native is empty"));
            return;
        }
        setNativeAd(ad);
        if (mLoadListener != null) {
            mLoadListener.onNativeAdLoaded(this);
        }
    }

    protected void onLoadFailed(YdError error) {
        if (mLoadListener != null) {
            mLoadListener.onAdFailed(error);
        }
    }
}
