/*
 * A dialog fragment that draws one month as a grid of text cells and lets the user step between
 * months and pick a day. The builder fills the fields and the selected day before the fragment is
 * shown. onCreateDialog then finds the views, wires the buttons and draws the first month. Each
 * day cell carries its marked colour from msgDates. A tap on a cell moves the selection and
 * redraws the grid. The month listener hears each step, and OK hands back the selected day.
 */
package com.iot.demo.ipcview.widget.calendar;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.dalterix.speedmonitoring.R;
import com.haibin.calendarview.Calendar;

import java.text.DateFormatSymbols;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

/**
 * A month to pick a day from. The days of {@code msgDates} (keyed "yyyyMMdd") are marked in their
 * colour; the day picked comes back with that colour, 0 when it is not marked.
 */
public class CalendarDialog extends DialogFragment {

    /**
     * onOkClick receives the selected day, which is still the builder's starting day if the user
     * tapped none; onClose is a no-op unless overridden.
     */
    public interface CalendarDialogOnClickListener {
        void onOkClick(Calendar calendar);

        default void onClose() {
        }
    }

    public interface OnMonthChangeListener {
        /** month is 1 to 12. */
        void onMonthChange(CalendarDialog dialog, int year, int month);
    }

    /**
     * Looked up with each day's toString; the builder swaps a null map for the empty one, so
     * lookups never meet null.
     */
    private Map<String, Calendar> msgDates = Collections.emptyMap();
    private OnMonthChangeListener onMonthChangeListener;
    private CalendarDialogOnClickListener listener;
    /**
     * The month on display. Only its year and month drive the grid; its day of month matters only
     * to the builder's starting selection.
     */
    private final java.util.Calendar shown = java.util.Calendar.getInstance();
    /**
     * Built by day(), so it carries its mark colour, and it is matched to cells by toString.
     */
    private Calendar selected;
    private GridLayout days;
    private TextView tvMonth;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(R.layout.dialog_calendar);
        days = dialog.findViewById(R.id.gl_calendar_days);
        tvMonth = dialog.findViewById(R.id.tv_calendar_month);
        dialog.findViewById(R.id.tv_calendar_prev).setOnClickListener(v -> changeMonth(-1));
        dialog.findViewById(R.id.tv_calendar_next).setOnClickListener(v -> changeMonth(1));
        dialog.findViewById(R.id.tv_calendar_close).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onClose();
            }
        });
        dialog.findViewById(R.id.tv_calendar_ok).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onOkClick(selected);
            }
        });
        // The grid and month title were just found above, and showMonth needs both.
        showMonth();
        return dialog;
    }

    private void changeMonth(int by) {
        // Calendar rolls the year and clamps the day: January minus one is December of the year
        // before, and 31 March plus one is 30 April.
        shown.add(java.util.Calendar.MONTH, by);
        showMonth();
        if (onMonthChangeListener != null) {
            // java.util.Calendar counts months from 0, hence the +1.
            onMonthChangeListener.onMonthChange(this, shown.get(java.util.Calendar.YEAR), shown.get(java.util.Calendar.MONTH) + 1);
        }
    }

    private void showMonth() {
        int year = shown.get(java.util.Calendar.YEAR);
        int month = shown.get(java.util.Calendar.MONTH) + 1;
        tvMonth.setText(String.format(Locale.US, "%04d-%02d", year, month));
        // The whole grid is rebuilt on every draw: seven weekday headers, then leading blanks,
        // then one cell per day.
        days.removeAllViews();
        // getShortWeekdays is indexed from SUNDAY (1) to SATURDAY (7), with index 0 unused. The
        // headers show the first letter in the default locale.
        String[] weekdays = new DateFormatSymbols().getShortWeekdays();
        for (int i = java.util.Calendar.SUNDAY; i <= java.util.Calendar.SATURDAY; i++) {
            days.addView(cell(weekdays[i].substring(0, 1)));
        }
        java.util.Calendar first = (java.util.Calendar) shown.clone();
        first.set(java.util.Calendar.DAY_OF_MONTH, 1);
        // The grid always starts on Sunday. A month whose 1st is a Wednesday (DAY_OF_WEEK 4) gets
        // three blank cells, for Sunday to Tuesday.
        for (int i = java.util.Calendar.SUNDAY; i < first.get(java.util.Calendar.DAY_OF_WEEK); i++) {
            days.addView(cell(""));
        }
        // getActualMaximum gives the month's real length, 28 to 31.
        for (int d = 1; d <= shown.getActualMaximum(java.util.Calendar.DAY_OF_MONTH); d++) {
            Calendar day = day(year, month, d);
            TextView tv = cell(String.valueOf(d));
            tv.setTag(day.toString());
            // A colour of 0 means the day is not marked, so the cell keeps its default text
            // colour.
            if (day.getSchemeColor() != 0) {
                tv.setTextColor(day.getSchemeColor());
            }
            // The match is by string, so the grey highlight appears only while the selected day's
            // month is on display.
            if (selected != null && day.toString().equals(selected.toString())) {
                tv.setBackgroundColor(Color.LTGRAY);
            }
            tv.setOnClickListener(v -> {
                // A tap only moves the selection and redraws; the listener hears nothing until OK.
                selected = day;
                showMonth();
            });
            days.addView(tv);
        }
    }

    /** The day, with the colour it is marked in. */
    private Calendar day(int year, int month, int dayOfMonth) {
        Calendar day = new Calendar();
        day.setYear(year);
        day.setMonth(month);
        day.setDay(dayOfMonth);
        Calendar marked = msgDates.get(day.toString());
        // An entry whose scheme is empty leaves the day unmarked, with colour 0, just like a day
        // with no entry at all.
        if (marked != null && !TextUtils.isEmpty(marked.getScheme())) {
            day.setSchemeColor(marked.getSchemeColor());
            day.setScheme(marked.getScheme());
        }
        return day;
    }

    private TextView cell(String text) {
        TextView tv = new TextView(requireContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        // Raw pixels, not dp.
        tv.setPadding(0, 16, 0, 16);
        // Zero width with weight 1 in the column spec makes the columns share the grid's width
        // equally.
        GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED),
                GridLayout.spec(GridLayout.UNDEFINED, 1f));
        params.width = 0;
        tv.setLayoutParams(params);
        return tv;
    }

    public static class Builder {
        /**
         * Without a setter call, today is both the month shown and the day selected.
         */
        private long selectMillisecond = System.currentTimeMillis();
        private Map<String, Calendar> msgDates = Collections.emptyMap();
        private OnMonthChangeListener onMonthChangeListener;
        private CalendarDialogOnClickListener listener;

        /** The day picked at first, and its month shown. */
        public Builder setSelectMillisecond(long selectMillisecond) {
            this.selectMillisecond = selectMillisecond;
            return this;
        }

        public Builder setMsgDates(Map<String, Calendar> msgDates) {
            this.msgDates = msgDates == null ? Collections.<String, Calendar>emptyMap() : msgDates;
            return this;
        }

        public Builder setOnMonthChangeListener(OnMonthChangeListener onMonthChangeListener) {
            this.onMonthChangeListener = onMonthChangeListener;
            return this;
        }

        public Builder setListener(CalendarDialogOnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public CalendarDialog show(FragmentManager manager, String tag) {
            CalendarDialog dialog = new CalendarDialog();
            dialog.msgDates = msgDates;
            dialog.onMonthChangeListener = onMonthChangeListener;
            dialog.listener = listener;
            // msgDates must already be in place here, because day() looks the starting day up in
            // it to get its colour.
            dialog.shown.setTimeInMillis(selectMillisecond);
            dialog.selected = dialog.day(dialog.shown.get(java.util.Calendar.YEAR),
                    dialog.shown.get(java.util.Calendar.MONTH) + 1, dialog.shown.get(java.util.Calendar.DAY_OF_MONTH));
            // The fragment builds its dialog later, in onCreateDialog, by which time every field
            // above is set.
            dialog.show(manager, tag);
            return dialog;
        }
    }
}
