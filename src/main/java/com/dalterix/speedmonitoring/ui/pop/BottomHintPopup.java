/*
 * Shows a bottom-anchored hint whose title comes from the constructor. The close icon and the
 * right-hand text each forward their tap to the listener, and neither handler dismisses the popup,
 * so the listener decides what happens next.
 */
package com.dalterix.speedmonitoring.ui.pop;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.dalterix.speedmonitoring.R;
import com.lxj.xpopup.core.BasePopupView;

/** A hint at the bottom: its text, a close button and "don't show again". */
public class BottomHintPopup extends BasePopupView {

    /**
     * The listener is called without a null check, so a non-null one must be passed.
     */
    public interface DialogClickListener {
        void clickCloseView();

        void clickRightView();
    }

    private final String title;
    private final DialogClickListener listener;

    public BottomHintPopup(Context context, String title, DialogClickListener listener) {
        super(context);
        this.title = title;
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_bottom_hint;
    }

    @Override
    protected int getPopupGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected void onCreate() {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        findViewById(R.id.iv_close).setOnClickListener(v -> listener.clickCloseView());
        findViewById(R.id.tv_right).setOnClickListener(v -> listener.clickRightView());
    }
}
