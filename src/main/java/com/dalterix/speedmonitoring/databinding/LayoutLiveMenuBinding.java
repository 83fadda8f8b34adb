/*
 * Holds the views of the live screen's included menu, each found by id once from the include's
 * root, which the live binding passes to bind; it keeps that root for getRoot and has no other
 * state.
 */
package com.dalterix.speedmonitoring.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalterix.speedmonitoring.R;

/** The views of res/layout/layout_live_menu.xml (the live screen's PTZ menu). */
public final class LayoutLiveMenuBinding {
    private final View root;
    public final TextView tvPtz;
    public final TextView tvOperate;
    public final FrameLayout flControl;
    public final FrameLayout flOperate;
    public final FrameLayout flOperateVideo;
    public final View rlYunpan;
    public final View ivResetMada;

    private LayoutLiveMenuBinding(View root) {
        this.root = root;
        tvPtz = root.findViewById(R.id.tv_ptz);
        tvOperate = root.findViewById(R.id.tv_operate);
        flControl = root.findViewById(R.id.fl_control);
        flOperate = root.findViewById(R.id.fl_operate);
        flOperateVideo = root.findViewById(R.id.fl_operate_video);
        rlYunpan = root.findViewById(R.id.rl_yunpan);
        ivResetMada = root.findViewById(R.id.iv_reset_mada);
    }

    /**
     * The root must not be null: the constructor calls findViewById on it at once.
     */
    public static LayoutLiveMenuBinding bind(View root) {
        return new LayoutLiveMenuBinding(root);
    }

    public View getRoot() {
        return root;
    }
}
