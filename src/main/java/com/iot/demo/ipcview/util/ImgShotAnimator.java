package com.iot.demo.ipcview.util;

import android.view.View;
import android.widget.ImageView;

/** The snapshot thumbnail's animation on its image view. */
public class ImgShotAnimator {
    private final ImageView target;

    private ImgShotAnimator(ImageView target) {
        this.target = target;
    }

    /** Stops the thumbnail's animation and takes it off the screen. */
    public void cancelShotAnim() {
        if (target != null) {
            target.animate().cancel();
            target.clearAnimation();
            target.setVisibility(View.GONE);
        }
    }

    public static class Builder {
        private ImageView target;

        public Builder setTarget(ImageView target) {
            this.target = target;
            return this;
        }

        public ImgShotAnimator build() {
            return new ImgShotAnimator(target);
        }
    }
}
