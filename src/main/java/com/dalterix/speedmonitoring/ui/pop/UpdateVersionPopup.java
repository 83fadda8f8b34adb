/*
 * Shows the update offer from its layout and reports which button was tapped, together with the
 * state of the cb_no_hint box at that moment.
 */
package com.dalterix.speedmonitoring.ui.pop;

import android.content.Context;
import android.widget.CheckBox;

import com.dalterix.speedmonitoring.R;
import com.lxj.xpopup.core.BasePopupView;

/** Offers the camera's firmware update; both buttons hand back whether "don't remind me" is ticked. */
public class UpdateVersionPopup extends BasePopupView {

    public interface PrivacyStatementDialogListener {
        void clickAgreeView(boolean isCheck);

        void clickDisAgreeView(boolean isCheck);
    }

    private final PrivacyStatementDialogListener listener;

    public UpdateVersionPopup(Context context, PrivacyStatementDialogListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_update_version;
    }

    @Override
    protected void onCreate() {
        CheckBox cbNoHint = findViewById(R.id.cb_no_hint);
        // The box is read inside each click rather than once here, so the value handed back is the
        // one shown when the button is pressed.
        findViewById(R.id.tv_agree).setOnClickListener(v -> listener.clickAgreeView(cbNoHint.isChecked()));
        findViewById(R.id.tv_disagree).setOnClickListener(v -> listener.clickDisAgreeView(cbNoHint.isChecked()));
    }
}
