package com.lansato.blesdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /** HH:mm:ss.SSS of the given time in milliseconds. */
    public static String formatTimeOfDay(long millis) {
        return formatDate(new Date(millis), "HH:mm:ss.SSS");
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
