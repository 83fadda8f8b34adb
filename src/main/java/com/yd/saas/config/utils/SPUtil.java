package com.yd.saas.config.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences file.
 */
public class SPUtil {
    private static final SPUtil INSTANCE = new SPUtil();
    private SharedPreferences mPreferences;

    public static SPUtil getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mPreferences = context.getSharedPreferences("yd_saas_sp", Context.MODE_PRIVATE);
    }
}
