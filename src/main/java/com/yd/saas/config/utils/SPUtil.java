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

    /**
     * The stored value, or def before init or when none is stored.
     */
    public String getString(String key, String def) {
        return mPreferences != null ? mPreferences.getString(key, def) : def;
    }

    public void putString(String key, String value) {
        if (mPreferences != null) {
            mPreferences.edit().putString(key, value).apply();
        }
    }
}
