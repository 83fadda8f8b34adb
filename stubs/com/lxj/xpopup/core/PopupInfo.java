// Stand-in for the XPopup library (com.lxj.xpopup): a popup's options.
package com.lxj.xpopup.core;

import android.view.View;

public class PopupInfo {
    public boolean hasShadowBg = true;
    public boolean dismissOnBackPressed = true;
    public boolean dismissOnTouchOutside = true;
    /** The view whose window the popup shows in; the context's activity when null. */
    public View atView;
    /** The content's width in pixels; 0 wraps it. */
    public int popupWidth;
}
