package com.dalterix.speedmonitoring;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.android.blplayerapplication.DGPlayerController;

/**
 * Passes surface size changes and destruction on to a DGPlayerController that must be set before
 * the surface exists.
 */
public class MySurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private Integer playerControllerKey;

    private DGPlayerController playerController;

    public MySurfaceView(Context context) {
        this(context, null);
    }

    public MySurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);


        //设置回调
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        // The width and height are forwarded and the format is dropped; playerController has no
        // setter in this class, so nothing is forwarded while it holds no controller.
        if (playerController != null) {
            playerController.surfaceChange(surfaceHolder, width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

        if (playerController != null) {
            playerController.surfaceDestroyed(surfaceHolder);
        }
    }
}
