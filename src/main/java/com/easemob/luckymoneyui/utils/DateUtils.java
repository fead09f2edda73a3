package com.easemob.luckymoneyui.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the server's "DateTime" values for display.
 */
public class DateUtils {

    /**
     * "2016-06-01 12:00:00" gives "06-01 12:00". A value in another form is returned unchanged.
     */
    public static String formatDate(String dateTime) {
        try {
            // A new formatter on each call, since SimpleDateFormat is not thread-safe. parse reads
            // only a leading match, so trailing text such as ".0" is dropped rather than rejected.
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(dateTime);
            return new SimpleDateFormat("MM-dd HH:mm", Locale.US).format(date);
        } catch (ParseException e) {
            return dateTime;
        }
    }
}
