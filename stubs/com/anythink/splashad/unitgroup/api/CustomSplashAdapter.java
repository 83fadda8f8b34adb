// Stand-in for the TopOn mediation SDK (an ad service, not rebuilt): the base of a custom network's splash
// adapter (ATBaseAdAdapter bids and loads); TopOn shows through internalShow, which hands the adapter
// the listener of the show's events.
package com.anythink.splashad.unitgroup.api;

import android.app.Activity;
import android.view.ViewGroup;

import com.anythink.core.api.ATBaseAdAdapter;

public abstract class CustomSplashAdapter extends ATBaseAdAdapter {
    protected CustomSplashEventListener mImpressionListener;

    public final void internalShow(Activity activity, ViewGroup container, CustomSplashEventListener listener) {
        mImpressionListener = listener;
        show(activity, container);
    }

    public abstract void show(Activity activity, ViewGroup container);
}
