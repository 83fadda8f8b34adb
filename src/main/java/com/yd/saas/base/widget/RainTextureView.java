package com.yd.saas.base.widget;

import android.content.Context;
import android.view.TextureView;

/**
 * The texture view of an ad's rain effect; a gesture that stands for a click never clicks it.
 */
public class RainTextureView extends TextureView {

    public RainTextureView(Context context) {
        super(context);
    }
}
