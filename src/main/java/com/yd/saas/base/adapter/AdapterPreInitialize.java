package com.yd.saas.base.adapter;

import android.content.Context;

/**
 * A network's early initialisation, found through META-INF/services and run when the SDK starts.
 */
public interface AdapterPreInitialize {

    void preInit(Context context);
}
