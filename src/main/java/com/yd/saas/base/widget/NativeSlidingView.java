/*
 * A FingerSlidingView with tips at base size and a 50 dp threshold whose listener omits the
 * location view. Until setSlidingListener is called it has no listener, so touches are not
 * consumed; the wrapper set there forwards each event to the simpler listener.
 */
package com.yd.saas.base.widget;

import android.content.Context;
import android.view.View;

/**
 * The slide layer laid over a self-rendered ad (FingerSlidingView without the location view).
 */
public class NativeSlidingView extends FingerSlidingView {

    public interface SlidingListener {
        void onDown(int x, int y);

        void onSliding();

        void onUp(int x, int y);
    }

    public NativeSlidingView(Context context) {
        // A null listener here means touches pass through until setSlidingListener.
        super(context, 0, 50, null);
    }

    public void setSlidingListener(SlidingListener listener) {
        // Each call replaces the previous wrapper; the location view is dropped.
        setListener(new FingerSlidingView.SlidingListener() {
            @Override
            public void onDown(int x, int y, View locationView) {
                listener.onDown(x, y);
            }

            @Override
            public void onSliding() {
                listener.onSliding();
            }

            @Override
            public void onUp(int x, int y, View locationView) {
                listener.onUp(x, y);
            }
        });
    }

    /**
     * mask dims the ad under the layer.
     */
    public void createView(boolean mask) {
        if (mask) {
            // With mask false the background is left as it was, so an earlier mask stays.
            setBackgroundColor(0x66000000);
        }
    }
}
