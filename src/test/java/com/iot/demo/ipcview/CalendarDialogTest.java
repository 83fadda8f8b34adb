/*
 * Opens the calendar dialog on a preselected day with one marked day, then drives its buttons to
 * check what reaches the day listener and the month-change listener. The first OK returns the
 * preselected day. Tapping the marked day and pressing OK returns that day with its colour. The
 * prev and next buttons each report the month they move to.
 */
package com.iot.demo.ipcview;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dalterix.speedmonitoring.R;
import com.haibin.calendarview.Calendar;
import com.iot.demo.ipcview.widget.calendar.CalendarDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CalendarDialogTest {

    @Test
    public void aMarkedDayComesBackWithItsColourAndMonthChangesAreTold() {
        // A real activity is needed because the dialog is shown through that activity's support
        // fragment manager.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Calendar marked = new Calendar();
        marked.setYear(2024);
        marked.setMonth(3);
        marked.setDay(5);
        marked.setSchemeColor(0xFFCC0000);
        marked.setScheme(" ");
        Map<String, Calendar> msgDates = new HashMap<>();
        // The map key is the day's toString form, "20240305", which matches the tag the test later
        // finds the day's cell by.
        msgDates.put(marked.toString(), marked);
        List<Calendar> picked = new ArrayList<>();
        List<String> months = new ArrayList<>();

        // GregorianCalendar counts months from zero, so (2024, 2, 20) is 20 March 2024, read back
        // below as "20240320".
        CalendarDialog dialog = new CalendarDialog.Builder()
                .setSelectMillisecond(new java.util.GregorianCalendar(2024, 2, 20).getTimeInMillis())
                .setMsgDates(msgDates)
                .setOnMonthChangeListener((view, year, month) -> months.add(year + "-" + month))
                .setListener(picked::add)
                .show(activity.getSupportFragmentManager(), "CalendarDialog");
        // Runs the main looper so the fragment transaction commits and the dialog and its views
        // exist before getDialog is read.
        ShadowLooper.idleMainLooper();
        Dialog shown = dialog.getDialog();
        View days = shown.findViewById(R.id.gl_calendar_days);

        // The first OK reports the preselected 20th, which has no entry in msgDates, so its scheme
        // colour comes back as 0.
        shown.findViewById(R.id.tv_calendar_ok).performClick();
        days.findViewWithTag("20240305").performClick();
        shown.findViewById(R.id.tv_calendar_ok).performClick();
        // From March, prev gives "2024-2" and the two nexts give "2024-3" and "2024-4", so the
        // listener's month is one-based, unlike GregorianCalendar's.
        shown.findViewById(R.id.tv_calendar_prev).performClick();
        shown.findViewById(R.id.tv_calendar_next).performClick();
        shown.findViewById(R.id.tv_calendar_next).performClick();

        assertEquals("20240320", picked.get(0).toString());
        assertEquals(0, picked.get(0).getSchemeColor());
        assertEquals("20240305", picked.get(1).toString());
        assertEquals(0xFFCC0000, picked.get(1).getSchemeColor());
        assertEquals(List.of("2024-2", "2024-3", "2024-4"), months);
    }
}
