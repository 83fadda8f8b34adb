package cj.mobile.wm;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for an internal type of an outside ad SDK (not rebuilt): the SDK's warning dialog, a title, a
 * message and two buttons that the caller fills. The name picks one of the SDK's dialog looks; this stand-in
 * has one look for all.
 */
public class WarnDialog extends Dialog {
    public final TextView titleView;
    public final TextView messageView;
    public final TextView cancelButton;
    public final TextView confirmButton;

    public WarnDialog(Context context, String name) {
        super(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        titleView.setTextSize(18);
        messageView = new TextView(context);
        messageView.setPadding(0, pad, 0, pad);
        cancelButton = new TextView(context);
        confirmButton = new TextView(context);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        for (TextView button : new TextView[]{cancelButton, confirmButton}) {
            button.setPadding(pad, pad / 2, pad, pad / 2);
            buttons.addView(button);
        }
        content.addView(titleView);
        content.addView(messageView);
        content.addView(buttons);
        setContentView(content);
    }
}
