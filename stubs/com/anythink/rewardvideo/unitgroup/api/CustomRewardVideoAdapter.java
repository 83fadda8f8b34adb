// Stand-in for the TopOn mediation SDK (an ad service, not rebuilt): the base of a custom network's reward-video
// adapter (ATBaseAdAdapter bids and loads); TopOn shows through internalShow, which hands the adapter
// the listener of the show's events.
package com.anythink.rewardvideo.unitgroup.api;

import android.app.Activity;

import com.anythink.core.api.ATBaseAdAdapter;

public abstract class CustomRewardVideoAdapter extends ATBaseAdAdapter {
    protected CustomRewardedVideoEventListener mImpressionListener;

    public final void internalShow(Activity activity, CustomRewardedVideoEventListener listener) {
        mImpressionListener = listener;
        show(activity);
    }

    public abstract void show(Activity activity);
}
