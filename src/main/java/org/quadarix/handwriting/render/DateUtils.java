/*
 * Formats dates for display. The public formatDate builds a new SimpleDateFormat from the caller's
 * pattern on every call, in the default time zone and locale, and returns an empty string for a
 * null date. The static block sets the ISO formatter to UTC and the time formatter to GMT+0:00.
 */
package org.quadarix.handwriting.render;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {

    @SuppressWarnings("unused")
    private static final String TAG = DateUtils.class.getSimpleName();

    private static SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    private static TimeZone utcTimeZone = TimeZone.getTimeZone("UTC");
    private static SimpleDateFormat hourMinuteFormat;

    /**
     * 24*60*60*1000 is computed in int as 86,400,000, which fits, before the long multiply gives
     * 86,400,000,000,000.
     */
    private static long nanosPerDay = 24 * 60 * 60 * 1000 * 1000000L;
    private static long nanosPerMillis = 1000000L;

    static {
        isoFormat.setTimeZone(utcTimeZone);
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
        hourMinuteFormat = new SimpleDateFormat("kk:mm");
    }

    public static String formatDate(Date date, String format) {
        if (date == null)
            return "";
        return new SimpleDateFormat(format).format(date);
    }
}
