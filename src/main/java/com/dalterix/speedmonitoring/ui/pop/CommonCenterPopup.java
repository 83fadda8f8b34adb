/*
 * Builds a centred dialog from a title, a content text and optional overrides set through the
 * chainable setters. onCreate applies these to the layout, so the setters must be called before
 * the dialog is shown. Each of the three tappable views forwards to the listener, and nothing here
 * dismisses the dialog.
 */
package com.dalterix.speedmonitoring.ui.pop;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalterix.speedmonitoring.R;
import com.lxj.xpopup.core.BasePopupView;

/** A centre dialog: title, text, a right button, an optional left one and a close button. */
public class CommonCenterPopup extends BasePopupView {

    public interface CenterDialogClickListener {
        void clickLeftView();

        void clickRightView();

        void clickCloseView();
    }

    private final String title;
    private final String content;
    private final CenterDialogClickListener listener;
    private String rightText;
    private Integer rightColor;
    private String leftText;

    public CommonCenterPopup(Context context, String title, String content, CenterDialogClickListener listener) {
        super(context);
        this.title = title;
        this.content = content;
        this.listener = listener;
    }

    /**
     * color is a colour value as setTextColor takes it, not a resource id; both values are read
     * only in onCreate.
     */
    public CommonCenterPopup setRightClickViewText(String text, int color) {
        rightText = text;
        rightColor = color;
        return this;
    }

    /** Shows the left button, with this text. */
    public CommonCenterPopup showLeftClickView(String text) {
        leftText = text;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_common_center;
    }

    @Override
    protected void onCreate() {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        TextView tvRight = findViewById(R.id.tv_right);
        // Without setRightClickViewText, the layout's own text and colour for tv_right stay.
        if (rightText != null) {
            tvRight.setText(rightText);
            tvRight.setTextColor(rightColor);
        }
        TextView tvLeft = findViewById(R.id.tv_left);
        // tv_left is made visible only after showLeftClickView; its click listener is bound
        // whatever its visibility.
        if (leftText != null) {
            tvLeft.setText(leftText);
            tvLeft.setVisibility(View.VISIBLE);
        }
        tvLeft.setOnClickListener(v -> listener.clickLeftView());
        tvRight.setOnClickListener(v -> listener.clickRightView());
        findViewById(R.id.iv_close).setOnClickListener(v -> listener.clickCloseView());
    }
}
