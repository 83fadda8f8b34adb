/*
 * Shows a centred hint and forwards the close icon and the right button to the listener. Neither
 * handler dismisses the popup, so the listener does.
 */
package com.dalterix.speedmonitoring.ui.pop;

import android.content.Context;
import android.widget.TextView;

import com.dalterix.speedmonitoring.R;
import com.lxj.xpopup.core.BasePopupView;

/** Tells that the camera's recordings are being watched elsewhere; the button hands back the hint shown. */
public class WatchSimultaneouslyVideoHintPopup extends BasePopupView {

    public interface CenterDialogClickListener {
        void clickCloseView();

        void clickRightView(String content, int publishType);
    }

    private final CenterDialogClickListener listener;

    public WatchSimultaneouslyVideoHintPopup(Context context, CenterDialogClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_watch_simultaneously;
    }

    @Override
    protected void onCreate() {
        TextView tvContent = findViewById(R.id.tv_content);
        findViewById(R.id.iv_close).setOnClickListener(v -> listener.clickCloseView());
        // The text is read from tv_content at tap time, as the layout shows it; publishType is
        // always passed as 0.
        findViewById(R.id.tv_right).setOnClickListener(v -> listener.clickRightView(tvContent.getText().toString(), 0));
    }
}
