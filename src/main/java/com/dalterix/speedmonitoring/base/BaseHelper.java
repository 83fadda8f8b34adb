/*
 * Gives one activity its loading dialog, a progress overlay for one list, and at most one centre
 * popup at a time. Each is created on first use and held here, so later calls reuse or close it.
 * The progress overlay works only after setLoadProgressViewNeedHideView has wrapped the list;
 * until then setProgressView does nothing.
 */
package com.dalterix.speedmonitoring.base;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalterix.speedmonitoring.R;
import com.dalterix.speedmonitoring.enumerate.DataLoadResult;
import com.dalterix.speedmonitoring.ui.pop.CommonCenterPopup;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

/** What the base activities hand their screens: the loading dialog, a list's progress view and centre popups. */
public class BaseHelper {
    private final Activity activity;
    private Dialog loadDialog;
    private View needHideView;
    private View progressView;
    private BasePopupView commonCenterPop;

    public BaseHelper(Activity activity) {
        this.activity = activity;
    }

    /** A loading dialog that a tap beside it closes. */
    public void showLoadDialogTouch() {
        // Made once and reused, so repeated calls never stack dialogs.
        if (loadDialog == null) {
            loadDialog = new Dialog(activity);
            loadDialog.setContentView(R.layout.dialog_load);
        }
        loadDialog.setCanceledOnTouchOutside(true);
        // Not shown again while it is already showing, nor over an activity that is finishing.
        if (!loadDialog.isShowing() && !activity.isFinishing()) {
            loadDialog.show();
        }
    }

    public void dismissLoadDialog() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

    /** The view (a list) that the progress view stands in for while it loads or has nothing to show. */
    public void setLoadProgressViewNeedHideView(View view) {
        needHideView = view;
        // The view must already sit in a ViewGroup. It is swapped for a FrameLayout that holds it
        // and the progress view, at the same index and with the view's old layout params.
        ViewGroup parent = (ViewGroup) view.getParent();
        int index = parent.indexOfChild(view);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        parent.removeViewAt(index);
        FrameLayout frame = new FrameLayout(activity);
        // Inside the frame, the view keeps only its width and height; its old params, margins
        // included, now belong to the frame.
        frame.addView(view, new FrameLayout.LayoutParams(params.width, params.height));
        progressView = LayoutInflater.from(activity).inflate(R.layout.layout_load_progress, frame, false);
        frame.addView(progressView);
        parent.addView(frame, index, params);
    }

    /** LOADING shows a spinner, NO_DATA the hint, FINISH the list again. */
    public void setProgressView(DataLoadResult result, String hint) {
        if (progressView == null) {
            return;
        }
        boolean finished = result == DataLoadResult.FINISH;
        // For example, NO_DATA hides the list and shows the progress view with the hint and no
        // spinner.
        needHideView.setVisibility(finished ? View.VISIBLE : View.GONE);
        progressView.setVisibility(finished ? View.GONE : View.VISIBLE);
        progressView.findViewById(R.id.pb_load).setVisibility(result == DataLoadResult.LOADING ? View.VISIBLE : View.GONE);
        TextView tvHint = progressView.findViewById(R.id.tv_load_hint);
        tvHint.setVisibility(result == DataLoadResult.NO_DATA ? View.VISIBLE : View.GONE);
        tvHint.setText(hint);
    }

    public void showCommonCenterPop(Activity activity, CommonCenterPopup popup) {
        // Closes any earlier popup first, so only the newest one is held and can be dismissed.
        dismissCommonCenterPop();
        commonCenterPop = new XPopup.Builder(activity).dismissOnTouchOutside(false).asCustom(popup).show();
    }

    public void dismissCommonCenterPop() {
        if (commonCenterPop != null) {
            commonCenterPop.dismiss();
            commonCenterPop = null;
        }
    }
}
