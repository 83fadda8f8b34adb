package com.yd.saas.base.widget;

import android.content.Context;

import com.dalterix.speedmonitoring.R;

/**
 * The slide hotspot that, with twist on, also takes a twist of the phone (a tilt beyond 30°) as
 * its slide.
 */
public class FingerSlidingAndTwistingView extends FingerSlidingView {

    public FingerSlidingAndTwistingView(Context context, int scaleType, boolean twist, int threshold, SlidingListener listener) {
        super(context, scaleType, threshold, listener);
        if (twist) {
            ShakeView twistView = new ShakeView(context);
            twistView.setId(R.id.yd_shake_view);
            twistView.setInclineListener(30, (x, y, z) -> listener.onSliding());
            addView(twistView, new LayoutParams(0, 0));
        }
    }
}
