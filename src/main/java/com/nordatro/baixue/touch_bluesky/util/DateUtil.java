/*
 * Converts between Date objects and text for a fixed set of patterns, and compares or subtracts
 * times given as text. Every read goes through StringToDate, so its strict parse and its null
 * result decide what the comparison and interval helpers return. Each call makes its own
 * SimpleDateFormat, so the methods share no formatter state.
 */
package com.nordatro.baixue.touch_bluesky.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text conversion and comparison. Formatting always uses English digits and names, because
 * several of these strings go into serial frames, file names and signed requests.
 */
public class DateUtil {

    /**
     * Each style's name spells its pattern: an underscore between date parts stands for '-', between
     * time parts for ':', and between date and time for a space. YYYMMDD is yyyyMMdd (8 digits).
     * AA is the am/pm marker and EN the English locale.
     */
    public enum DateStyle {
        /**
         * The pattern text is what the formatter receives, so changing it changes every string
         * built or read with that style.
         */
        YYYY_MM_DD("yyyy-MM-dd"),
        YYYY_MM_DD_HH_MM_SS("yyyy-MM-dd HH:mm:ss"),
        YYYY_MM_DD_HH_MM_AA_EN("yyyy-MM-dd hh:mm aa"),
        YYYYMMDDHHMMSS("yyyyMMddHHmmss"),
        YYYMMDD("yyyyMMdd"),
        HH_MM("HH:mm"),
        HH_MM_SS("HH:mm:ss"),
        HHMMSS("HHmmss");

        private final String value;

        DateStyle(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * A null style returns null before the date is checked; otherwise the overload that takes
     * pattern text does the work.
     */
    public static String DateToString(Date date, DateStyle dateStyle) {
        if (dateStyle == null) {
            return null;
        }
        return DateToString(date, dateStyle.getValue());
    }

    /**
     * Returns null for a null date or pattern.
     */
    public static String DateToString(Date date, String pattern) {
        if (date == null || pattern == null) {
            return null;
        }
        // Because of the fixed locale, YYYY_MM_DD_HH_MM_AA_EN formats 14:05 with the marker "PM"
        // on every device.
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    /**
     * Returns null when the text is empty or does not match the style.
     */
    public static Date StringToDate(String date, DateStyle dateStyle) {
        if (date == null || date.isEmpty() || dateStyle == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(dateStyle.getValue(), Locale.ENGLISH);
        // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling them
        // into the next year.
        format.setLenient(false);
        try {
            return format.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * True when firstDate is strictly earlier than secondDate, both read with the same style. So a
     * time window [start, end) holds now when !check(now, start) && check(now, end), and goods stay
     * usable while check(today, disableDate). Text that cannot be read gives false.
     */
    public static boolean checkDateComparison(String firstDate, String secondDate, DateStyle dateStyle) {
        Date first = StringToDate(firstDate, dateStyle);
        Date second = StringToDate(secondDate, dateStyle);
        // If either date fails to parse, the result is false, the same as "not earlier", so an
        // unreadable end date makes a window test fail.
        if (first == null || second == null) {
            return false;
        }
        return first.before(second);
    }

    /**
     * Milliseconds from startDate to endDate, negative when endDate is earlier. A null date gives 0.
     */
    public static long calcDateInterval(Date startDate, Date endDate) {
        // A null date gives 0 here, while the text overload gives -1 for text it cannot read.
        if (startDate == null || endDate == null) {
            return 0;
        }
        return endDate.getTime() - startDate.getTime();
    }

    /**
     * Whole seconds from startDate to endDate, both read with the same style; negative when endDate
     * is earlier. For example "2024-01-01 10:00:00" to "2024-01-01 10:15:00" gives 900. Text that
     * cannot be read gives -1, which callers treat as out of range.
     */
    public static long calcDateInterval(String startDate, String endDate, DateStyle dateStyle) {
        Date start = StringToDate(startDate, dateStyle);
        Date end = StringToDate(endDate, dateStyle);
        if (start == null || end == null) {
            return -1;
        }
        // Integer division truncates toward zero, so 1.9 s gives 1 and -1.9 s gives -1.
        return (end.getTime() - start.getTime()) / 1000;
    }
}
