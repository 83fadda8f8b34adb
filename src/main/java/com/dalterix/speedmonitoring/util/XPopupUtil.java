package com.dalterix.speedmonitoring.util;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

/** Shows a centre popup over a screen's root; a tap beside it does not close it. */
public class XPopupUtil {

    public BasePopupView showCommonCenterPop(Context context, View root, BasePopupView popup) {
        return new XPopup.Builder(context).dismissOnTouchOutside(false).atView(root).asCustom(popup).show();
    }
}
