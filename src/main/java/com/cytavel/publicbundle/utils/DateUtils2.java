package com.cytavel.publicbundle.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as text in a pattern and back, in the device's time zone.
 */
public final class DateUtils2 {

    private DateUtils2() {
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String formatDate(Date date, String pattern) {
        return format(date, pattern);
    }

    /** The date the text names, null when it doesn't follow the pattern. */
    public static Date parseDate(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
