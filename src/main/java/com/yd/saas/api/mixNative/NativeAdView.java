/*
 * A FrameLayout that measures how much of itself is on screen whenever a visibility listener is
 * set or its layout, attachment or window visibility changes. checkVisibility reports a yes/no to
 * one consumer and a whole-number percentage to the other. Both consumers share the same check and
 * the same reusable rect.
 */
package com.yd.saas.api.mixNative;

import android.content.Context;
import android.graphics.Rect;
import android.widget.FrameLayout;

import com.yd.saas.common.util.feature.Consumer;

/**
 * The container the app gives a native ad to render into. An ad may listen for the container
 * coming into sight and for the share of it on screen (percent), checked when it is laid out,
 * attached or shown.
 */
public class NativeAdView extends FrameLayout {
    private Consumer<Boolean> visibilityChanged;
    private Consumer<Integer> visibilityRatioChanged;
    private final Rect visibleRect = new Rect();

    public NativeAdView(Context context) {
        super(context);
    }

    /**
     * Setting a listener runs the check at once, so the listener learns the current state without
     * waiting for a layout.
     */
    public void setOnVisibilityChanged(Consumer<Boolean> listener) {
        visibilityChanged = listener;
        checkVisibility();
    }

    public void unOnVisibilityChanged() {
        visibilityChanged = null;
    }

    public void setVisibilityRatioChanged(Consumer<Integer> listener) {
        visibilityRatioChanged = listener;
        checkVisibility();
    }

    public void unOnVisibilityRatioChanged() {
        visibilityRatioChanged = null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        checkVisibility();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posted rather than run inline, so the check happens on a later turn of the main loop
        // rather than in the middle of attaching.
        post(this::checkVisibility);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        checkVisibility();
    }

    private void checkVisibility() {
        if (visibilityChanged == null && visibilityRatioChanged == null) {
            return;
        }
        // A long, so a large view's width times height cannot overflow int.
        long area = (long) getWidth() * getHeight();
        // Checks short-circuit left to right, so getGlobalVisibleRect fills visibleRect only when
        // the earlier ones pass; it returns false when no part is on screen.
        boolean visible = isAttachedToWindow() && isShown() && area > 0 && getGlobalVisibleRect(visibleRect);
        // Read into a local so that a listener clearing itself during accept does not affect this
        // call.
        Consumer<Boolean> onVisibility = visibilityChanged;
        if (onVisibility != null) {
            onVisibility.accept(visible);
        }
        Consumer<Integer> onRatio = visibilityRatioChanged;
        // The ratio listener hears nothing while hidden. A 1080 by 600 view with 1080 by 300 on
        // screen reports 50.
        if (onRatio != null && visible) {
            onRatio.accept((int) ((long) visibleRect.width() * visibleRect.height() * 100 / area));
        }
    }
}
