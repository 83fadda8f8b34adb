/*
 * Defines what a mixed native ad must offer: template or self-rendered mode, its material,
 * preparation, event listener, rendering into a container, lifecycle calls and video detach.
 */
package com.yd.saas.api.mixNative;

import android.view.View;

import com.yd.saas.ydsdk.api.MediaExtraInfo;

public interface NativeAd extends MediaExtraInfo {

    boolean isNativeExpress();

    NativeMaterial getAdMaterial();

    void prepare(NativePrepareInfo prepare);

    void setNativeEventListener(NativeEventListener listener);

    void renderAdContainer(NativeAdView view, View newView);

    void onPause();

    void onResume();

    void destroy();

    /**
     * Returns null by default, so implementations without custom video controls need not override
     * it.
     */
    default NativeCustomizeVideo getCustomizeVideo() {
        return null;
    }

    void onDetachedVideo();


}
