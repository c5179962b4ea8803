/*
 * A new SimpleDateFormat is created on each call because instances of that class are not
 * thread-safe; Locale.CHINA fixes the locale the digits are formatted in.
 */
package com.belvaren.xmwb.view.calendar.data;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Date text of the date search: yyyy-MM-dd, the form the server's startDate takes. */
public class DateUtil {

    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }
}
