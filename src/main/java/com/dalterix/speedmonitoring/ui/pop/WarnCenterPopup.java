/*
 * Fills a centred alarm dialog from the constructor's values and forwards its two buttons to the
 * listener. The listener also decides whether the dialog closes, since neither handler dismisses
 * it.
 */
package com.dalterix.speedmonitoring.ui.pop;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalterix.speedmonitoring.R;
import com.lxj.xpopup.core.BasePopupView;

/** A camera's alarm: its name, the kind of alarm and its picture; ignore it or see the live video. */
public class WarnCenterPopup extends BasePopupView {

    public interface CenterDialogClickListener {
        void clickIgnore();

        void clickDetail();
    }

    private final String nick;
    private final int type;
    private final String pic;
    private final CenterDialogClickListener listener;

    /**
     * nick fills the title, type is a format argument to pop_warn_content, and pic is anything
     * Glide can load.
     */
    public WarnCenterPopup(Context context, String nick, int type, String pic, CenterDialogClickListener listener) {
        super(context);
        this.nick = nick;
        this.type = type;
        this.pic = pic;
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_warn_center;
    }

    @Override
    protected void onCreate() {
        ((TextView) findViewById(R.id.tv_title)).setText(nick);
        ((TextView) findViewById(R.id.tv_content)).setText(getContext().getString(R.string.pop_warn_content, type));
        // A null or empty pic skips loading, leaving the image view as the layout draws it.
        if (!TextUtils.isEmpty(pic)) {
            Glide.with(getContext()).load(pic).into((ImageView) findViewById(R.id.iv_pic));
        }
        findViewById(R.id.tv_ignore).setOnClickListener(v -> listener.clickIgnore());
        findViewById(R.id.tv_detail).setOnClickListener(v -> listener.clickDetail());
    }
}
