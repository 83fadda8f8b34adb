package com.dalterix.speedmonitoring.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.android.blplayerapplication.DGPlayerController;

/**
 * The live screen's video window (glsBig, glsSmall): hands its surface to the player under the
 * lens number that its android:tag gives (0 the first lens, 1 the second). While it may not load
 * (setCanLoadView(false)) the surface callbacks are not passed on; surfaceCreated() and
 * surfaceChanged() hand the current surface over again, as after the player was closed.
 */
public class LiveSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private DGPlayerController dgPlayerController;
    private boolean canLoadView = true;
    private final int position;

    public LiveSurfaceView(Context context) {
        this(context, null);
    }

    public LiveSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        position = getTag() == null ? 0 : Integer.parseInt(getTag().toString());
        getHolder().addCallback(this);
    }

    public void setDgPlayerController(DGPlayerController controller) {
        dgPlayerController = controller;
        if (canLoadView) {
            surfaceCreated();
        }
    }

    public void setCanLoadView(boolean canLoadView) {
        this.canLoadView = canLoadView;
    }

    /** Hands the current surface to the player again, once there is one. */
    public void surfaceCreated() {
        if (dgPlayerController != null && hasSurface()) {
            dgPlayerController.surfaceCreated(getHolder(), position, position);
        }
    }

    /** Tells the player the current size of this window. */
    public void surfaceChanged() {
        if (dgPlayerController != null && hasSurface()) {
            dgPlayerController.surfaceChange(getHolder(), getWidth(), getHeight());
        }
    }

    private boolean hasSurface() {
        Surface surface = getHolder().getSurface();
        return surface != null && surface.isValid();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (canLoadView) {
            surfaceCreated();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (canLoadView && dgPlayerController != null) {
            dgPlayerController.surfaceChange(holder, width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (dgPlayerController != null) {
            dgPlayerController.surfaceDestroyed(holder);
        }
    }
}
