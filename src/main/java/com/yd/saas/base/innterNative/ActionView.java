package com.yd.saas.base.innterNative;

import android.view.View;

/**
 * A native ad that offers a hotspot view (shake, tips) for the ad form it is shown in.
 */
public interface ActionView {

    View bindActionView(Type type);

    enum Type {
        Spread, Interstitial, Template, Banner
    }
}
