/*
 * Its setters return the loader, so calls can be chained. The adapter sets the load listener and
 * then calls load, so results come back through that listener. The adapter also forwards its
 * setCache, clearCache and destroy calls.
 */
package com.yd.saas.base.adapter;

import android.app.Activity;
import android.content.Context;

import com.yd.saas.api.AdParams;
import com.yd.saas.api.mixNative.NativeLoadListener;
import com.yd.saas.common.saas.bean.AdSource;

/**
 * A network's mixed-native loader, as the mixed-native adapter drives it.
 */
public interface MixNativeAPI {

    MixNativeAPI setContext(Context context);

    MixNativeAPI setAdSource(AdSource adSource);

    MixNativeAPI setAdParams(AdParams adParams);

    MixNativeAPI setLoadListener(NativeLoadListener listener);

    void load(Activity activity);

    void setCache();

    void clearCache();

    void destroy();
}
