// Stand-in for the Baidu mobile ads SDK (an ad service, not rebuilt): the full-screen video ad (see BdPlainVideoAd).
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class FullScreenVideoAd extends BdPlainVideoAd {
    public interface FullScreenVideoAdListener extends ScreenVideoAdListener {
    }

    public FullScreenVideoAd(Context context, String posId, FullScreenVideoAdListener listener, boolean useSurfaceView) {
        super(context, posId, listener);
    }
}
