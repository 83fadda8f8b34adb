/*
 * Shows the same definition layout as the bottom popup, but in a PopupWindow at the right edge. It
 * reuses bindChoices, so the current definition is marked, and a tap dismisses the window before
 * the listener gets the choice.
 */
package com.dalterix.speedmonitoring.ui.pop;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dalterix.speedmonitoring.R;

/** The video definition choice in landscape, as a panel at the right edge. */
public class RightDefinitionSelectPopup extends PopupWindow {

    public RightDefinitionSelectPopup(Context context, int curDefinition,
                                      BottomDefinitionSelectPopup.DefinitionSelectListener listener) {
        // The width wraps the content and the height fills the parent; the last argument makes the
        // window focusable.
        super(LayoutInflater.from(context).inflate(R.layout.pop_definition_select, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        View content = getContentView();
        BottomDefinitionSelectPopup.bindChoices(content.findViewById(R.id.tv_definition_ld),
                content.findViewById(R.id.tv_definition_cq), curDefinition, type -> {
                    dismiss();
                    listener.onSelect(type);
                });
    }

    public void show(View parent) {
        // Pinned to the end edge with no offset.
        showAtLocation(parent, Gravity.END, 0, 0);
    }
}
