// Stand-in for the XPopup library (com.lxj.xpopup): a popup laid over the window's content.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A popup: a layer over the whole window that holds the content of {@link #getImplLayoutId()};
 * a tap beside the content or the back key close it, as its {@link PopupInfo} says.
 */
public abstract class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo = new PopupInfo();
    private View content;

    public BasePopupView(Context context) {
        super(context);
    }

    protected abstract int getImplLayoutId();

    /** Where the content stands in the window. */
    protected int getPopupGravity() {
        return Gravity.CENTER;
    }

    /** Called once, when the content has been inflated: find and bind its views here. */
    protected void onCreate() {
    }

    public BasePopupView show() {
        if (content == null) {
            content = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
            content.setClickable(true);
            addView(content);
            onCreate();
        }
        LayoutParams params = (LayoutParams) content.getLayoutParams();
        params.width = popupInfo.popupWidth > 0 ? popupInfo.popupWidth : params.width;
        params.gravity = getPopupGravity();
        setBackgroundColor(popupInfo.hasShadowBg ? 0x7F000000 : Color.TRANSPARENT);
        setOnClickListener(v -> {
            if (popupInfo.dismissOnTouchOutside) {
                dismiss();
            }
        });
        setFocusableInTouchMode(true);
        if (getParent() == null) {
            host().addView(this, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        requestFocus();
        return this;
    }

    private ViewGroup host() {
        if (popupInfo.atView != null) {
            return (ViewGroup) popupInfo.atView.getRootView();
        }
        Context context = getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (ViewGroup) ((Activity) context).getWindow().getDecorView();
    }

    public void dismiss() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public boolean isShow() {
        return getParent() != null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP && popupInfo.dismissOnBackPressed) {
                dismiss();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
