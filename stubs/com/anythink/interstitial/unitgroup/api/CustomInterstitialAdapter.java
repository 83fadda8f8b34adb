// Stand-in for the TopOn mediation SDK (an ad service, not rebuilt): the base of a custom network's interstitial
// adapter (ATBaseAdAdapter bids and loads); TopOn shows through internalShow, which hands the adapter
// the listener of the show's events.
package com.anythink.interstitial.unitgroup.api;

import android.app.Activity;

import com.anythink.core.api.ATBaseAdAdapter;

public abstract class CustomInterstitialAdapter extends ATBaseAdAdapter {
    protected CustomInterstitialEventListener mImpressionListener;

    public final void internalShow(Activity activity, CustomInterstitialEventListener listener) {
        mImpressionListener = listener;
        show(activity);
    }

    public abstract void show(Activity activity);
}
