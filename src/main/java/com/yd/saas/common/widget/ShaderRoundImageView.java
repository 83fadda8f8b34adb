/*
 * Clips an image view, or any view passed to clipRound, to a rounded rectangle through an outline
 * provider; RoundedFrameLayout uses the same helper.
 */
package com.yd.saas.common.widget;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/**
 * An image view whose image is clipped to rounded corners (setRadius, px; 0 is square).
 */
public class ShaderRoundImageView extends ImageView {

    public ShaderRoundImageView(Context context) {
        super(context);
    }

    public void setRadius(int radius) {
        clipRound(this, radius);
    }

    /**
     * The outline is rebuilt from the view's current size each time it is asked for, so it follows
     * resizes; a radius of 0 or less turns clipping off but leaves the provider set.
     */
    static void clipRound(View view, float radius) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(radius > 0);
    }
}
