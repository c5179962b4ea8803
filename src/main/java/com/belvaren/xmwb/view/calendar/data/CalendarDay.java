/*
 * Holds one Date exactly as given, without copying it, so changing that Date elsewhere also
 * changes this day.
 */
package com.belvaren.xmwb.view.calendar.data;

import java.util.Date;

/** One day of the date search calendar (CalendarSearchActivity). */
public class CalendarDay {

    private final Date date;

    public CalendarDay(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }
}
