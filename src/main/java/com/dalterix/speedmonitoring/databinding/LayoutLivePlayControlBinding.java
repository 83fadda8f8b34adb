/*
 * Holds the five ImageView buttons of the live screen's included play bar, each found by id once
 * from the root that ActivityVideoLiveBinding passes to bind; the root is kept for getRoot.
 */
package com.dalterix.speedmonitoring.databinding;

import android.view.View;
import android.widget.ImageView;

import com.dalterix.speedmonitoring.R;

/** The views of res/layout/layout_live_play_control.xml (the live screen's player buttons). */
public final class LayoutLivePlayControlBinding {
    private final View root;
    public final ImageView ibDefinition;
    public final ImageView ibMute;
    public final ImageView ibSpeaker;
    public final ImageView ibVox;
    public final ImageView ibRecharge;

    /**
     * Each lookup is cast to ImageView, so a button of another type in the layout throws
     * ClassCastException here.
     */
    private LayoutLivePlayControlBinding(View root) {
        this.root = root;
        ibDefinition = root.findViewById(R.id.ib_definition);
        ibMute = root.findViewById(R.id.ib_mute);
        ibSpeaker = root.findViewById(R.id.ib_speaker);
        ibVox = root.findViewById(R.id.ib_vox);
        ibRecharge = root.findViewById(R.id.ib_recharge);
    }

    public static LayoutLivePlayControlBinding bind(View root) {
        return new LayoutLivePlayControlBinding(root);
    }

    public View getRoot() {
        return root;
    }
}
