package com.common.util.assist;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Dates as the screens show and request them, in the phone's time zone. */
public class DateUtil {

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /** Today, "yyyy-MM-dd". */
    public static String getYmd() {
        return format("yyyy-MM-dd", new Date());
    }

    /** "yyyy-MM-dd HH:mm:ss". */
    public static String getYmdhmsS(long millis) {
        return format("yyyy-MM-dd HH:mm:ss", new Date(millis));
    }

    /** "HH:mm:ss". */
    public static String getHms(long millis) {
        return format("HH:mm:ss", new Date(millis));
    }

    /** This month, "yyyyMM". */
    public static String getYm() {
        return getYm(System.currentTimeMillis());
    }

    public static String getYm(long millis) {
        return format("yyyyMM", new Date(millis));
    }

    /** The month before a "yyyyMM" month, in the same form. */
    public static String getYmUpMonth(String yearMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Integer.parseInt(yearMonth.substring(0, 4)), Integer.parseInt(yearMonth.substring(4, 6)) - 1, 1);
        calendar.add(Calendar.MONTH, -1);
        return format("yyyyMM", calendar.getTime());
    }

    /** The day a number of days before a date, "yyyy-MM-dd". */
    public static String getSpecifiedDayBefore(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return format("yyyy-MM-dd", calendar.getTime());
    }

    /** A "yyyy-MM-dd HH:mm:ss" time; null when it can't be read. */
    public static Date getDateByFormat(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }
}
