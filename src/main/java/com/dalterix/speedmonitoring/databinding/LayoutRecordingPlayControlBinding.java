/*
 * Holds the four controls of the recording screen's play bar, each found by id once from the
 * include's root that ActivityVideoRecordingyun2Binding passes to bind.
 */
package com.dalterix.speedmonitoring.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.dalterix.speedmonitoring.R;

/**
 * The view binding of layout layout_recording_play_control (the play bar that the cloud-recording
 * screen includes as il_play_control_btn), written by hand.
 */
public final class LayoutRecordingPlayControlBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ImageView ibSpeaker;
    /**
     * ibMute and ibVox are TextView fields while ibSpeaker and ibDefinition are ImageView; the
     * layout must use these types.
     */
    public final TextView ibMute;
    public final TextView ibVox;
    public final ImageView ibDefinition;

    private LayoutRecordingPlayControlBinding(LinearLayout root) {
        rootView = root;
        ibSpeaker = root.findViewById(R.id.ib_speaker);
        ibMute = root.findViewById(R.id.ib_mute);
        ibVox = root.findViewById(R.id.ib_vox);
        ibDefinition = root.findViewById(R.id.ib_definition);
    }

    public static LayoutRecordingPlayControlBinding bind(View view) {
        // The cast means the include's top element must be a LinearLayout; a null view passes the
        // cast and then fails at the first lookup.
        return new LayoutRecordingPlayControlBinding((LinearLayout) view);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
