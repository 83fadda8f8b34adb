/*
 * Checks date stepping, parsing and formatting helpers and dp-to-pixel conversion under
 * Robolectric by comparing their outputs with fixed expected values.
 */
package com.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.common.util.assist.DateUtil;
import com.common.util.utils.DensityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DateAndSizeConversionTest {

    @Test
    public void monthAndDayStepsCrossYearAndMonthEnds() {
        // Stepping back one month from January must roll the year as well: 202501 gives 202412.
        assertEquals("202412", DateUtil.getYmUpMonth("202501"));
        assertEquals("202502", DateUtil.getYmUpMonth("202503"));
        // 2024 is a leap year, so two days before 1 March is 28 February; a count of 0 returns the
        // same day.
        assertEquals("2024-02-28", DateUtil.getSpecifiedDayBefore(DateUtil.getDateByFormat("2024-03-01 10:00:00"), 2));
        assertEquals("2024-03-01", DateUtil.getSpecifiedDayBefore(DateUtil.getDateByFormat("2024-03-01 10:00:00"), 0));
        // Formatting an instant's milliseconds and parsing the text again must give back the same
        // instant.
        assertEquals(DateUtil.getDateByFormat("2024-03-01 10:00:00").getTime(),
                DateUtil.getDateByFormat(DateUtil.getYmdhmsS(DateUtil.getDateByFormat("2024-03-01 10:00:00").getTime())).getTime());
        // Text that doesn't match the expected pattern is expected to give null rather than throw.
        assertNull(DateUtil.getDateByFormat("2024-03-01T10"));
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void dpBecomePixelsAtTheScreensDensity() {
        Context context = RuntimeEnvironment.getApplication();
        // xxhdpi has density 3, so 50 dp is 150 px, and 0.5 dp is 1.5 px, which must come out as
        // 2, so the value is rounded rather than cut off.
        assertEquals(150, DensityUtils.dp2px(context, 50f));
        assertEquals(2, DensityUtils.dp2px(context, 0.5f));
    }
}
