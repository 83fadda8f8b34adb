package com.yd.saas.api.mixNative;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The container the app gives a native ad to render into.
 */
public class NativeAdView extends FrameLayout {

    public NativeAdView(Context context) {
        super(context);
    }
}
