/*
 * Builds its tabs in code: one equally weighted TextView per TITLES entry, each knowing its
 * 1-based number. select paints the marked tab bold and black and the others normal in
 * textColor_style1, and the constructor marks tab 1. A click checks noStateIndex before moving the
 * mark, and the listener is told the number either way.
 */
package com.dalterix.speedmonitoring.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalterix.speedmonitoring.R;

/**
 * The live screen's bottom tabs, numbered from 1: PTZ, messages, recordings. A tap tells the
 * listener the tab's number and marks the tab, except the tab set by setClickNoStateIndex, which
 * opens another screen and leaves the mark where it was.
 */
public class LiveIndicatorView extends LinearLayout {

    public interface OnTabClickListener {
        void onTabClick(int index);
    }

    private static final int[] TITLES = {R.string.live_tab_ptz, R.string.live_tab_message, R.string.live_tab_record};
    private final TextView[] tabs = new TextView[TITLES.length];
    /**
     * -1 matches no tab number, so by default every tap moves the mark.
     */
    private int noStateIndex = -1;
    private OnTabClickListener listener;

    public LiveIndicatorView(Context context) {
        this(context, null);
    }

    public LiveIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < TITLES.length; i++) {
            // Tabs are numbered from 1, so i is shifted here and select shifts it back.
            final int index = i + 1;
            TextView tab = new TextView(context);
            tab.setText(TITLES[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            tab.setOnClickListener(v -> {
                if (index != noStateIndex) {
                    select(index);
                }
                if (listener != null) {
                    listener.onTabClick(index);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            tabs[i] = tab;
        }
        select(1);
    }

    public void setClickNoStateIndex(int index) {
        noStateIndex = index;
    }

    public void hideRecordMenu() {
        // tabs[2] is the third tab; it is only hidden, so the other tabs keep their numbers and
        // the record tab's number stays 3.
        tabs[2].setVisibility(GONE);
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    private void select(int index) {
        for (int i = 0; i < tabs.length; i++) {
            // select(2) marks tabs[1] only; a number outside 1..3 clears every mark.
            boolean selected = i == index - 1;
            tabs[i].setSelected(selected);
            tabs[i].setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            tabs[i].setTextColor(getResources().getColor(selected ? R.color.black : R.color.textColor_style1));
        }
    }
}
