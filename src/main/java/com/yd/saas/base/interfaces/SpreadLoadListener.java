/*
 * Callback that receives a loaded spread ad; the ad reports whether it is ready, reports its ecpm,
 * and can be shown in a container, with or without an activity.
 */
package com.yd.saas.base.interfaces;

import android.app.Activity;
import android.view.ViewGroup;

public interface SpreadLoadListener {
    interface SpreadAd extends AdMaterial {
        boolean isAdReady();

        void show(ViewGroup container);

        void show(Activity activity, ViewGroup container);

        int getEcpm();
    }

    void onADLoaded(SpreadAd ad);
}
