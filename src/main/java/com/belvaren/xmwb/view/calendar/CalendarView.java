/*
 * Builds a 6×7 grid of TextViews once in the constructor and redraws its text and styling for
 * whatever month is set. firstCell, the weekday offset of the 1st, and daysInMonth map cells to
 * days: day = cell − firstCell + 1, valid from 1 to daysInMonth. setMonth, selectPosition,
 * setEventDays and clicks each change state and then call draw, which rewrites all 42 cells.
 */
package com.belvaren.xmwb.view.calendar;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.view.calendar.data.CalendarDay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One month of the date search: 6 rows of 7 days, Sunday first. A click on a day of the month
 * reports its row and day; the selected day is drawn in the accent colour, days with events bold.
 */
public class CalendarView extends LinearLayout {

    public interface OnCalendarClickListener {
        void onCalendarClick(int row, CalendarDay day);
    }

    /**
     * 42 is 6 rows × 7 columns, enough for any month: a 31-day month starting on Saturday spans
     * cells 6 to 36.
     */
    private final TextView[] cells = new TextView[42];
    private int year;
    private int month;
    /**
     * Cell index of the 1st, from 0 for Sunday to 6 for Saturday.
     */
    private int firstCell;
    private int daysInMonth;
    /**
     * This is a cell index, not a day; it is -1 only until the constructor's setMonth runs.
     */
    private int selectedCell = -1;
    private List<CalendarDay> eventDays = new ArrayList<CalendarDay>();
    private OnCalendarClickListener listener;

    /** index: the view's place among the pager's three views (0 this month, 1 next, 2 previous). */
    public CalendarView(Context context, int index, int year, int month) {
        super(context);
        setOrientation(VERTICAL);
        for (int r = 0; r < 6; r++) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            for (int c = 0; c < 7; c++) {
                final int cell = r * 7 + c;
                TextView tv = new TextView(context);
                tv.setGravity(Gravity.CENTER);
                tv.setPadding(0, 8, 0, 8);
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCellClick(cell);
                    }
                });
                cells[cell] = tv;
                row.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, 1);
        // Index 0 adds no months, 1 adds one and 2 subtracts one; Calendar.add carries into the
        // year, so a December start (month 11) with index 1 gives January (month 0) of the next
        // year.
        c.add(Calendar.MONTH, index == 2 ? -1 : index);
        setMonth(c.get(Calendar.YEAR), c.get(Calendar.MONTH));
    }

    /** Shows the given month; today is selected when it lies in it, else the first day. */
    public void setMonth(int year, int month) {
        this.year = year;
        this.month = month;
        Calendar c = dayOf(1);
        // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so subtracting SUNDAY gives 0 to 6; a
        // month starting on Wednesday gets firstCell 3.
        firstCell = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        daysInMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        Calendar today = Calendar.getInstance();
        boolean thisMonth = today.get(Calendar.YEAR) == year && today.get(Calendar.MONTH) == month;
        // With today the 15th of the shown month and firstCell 3, the selected cell is 3 + 14 =
        // 17, which is row 2; any other month selects cell firstCell, its 1st.
        selectedCell = firstCell + (thisMonth ? today.get(Calendar.DAY_OF_MONTH) - 1 : 0);
        draw();
    }

    public void setOnCalendarClickListener(OnCalendarClickListener listener) {
        this.listener = listener;
    }

    /** Cell (0..41) of the selected day. */
    public int getColorDataPosition() {
        return selectedCell;
    }

    public String getCurrentMonth() {
        return (month + 1) + "月";
    }

    /** Selects the day at the given index of the month (0 = the 1st). */
    public void selectPosition(int dayIndex) {
        // Out-of-range indexes are ignored and keep the current selection; in a 30-day month, 30
        // is rejected because indexes run from 0 to 29.
        if (dayIndex >= 0 && dayIndex < daysInMonth) {
            selectedCell = firstCell + dayIndex;
            draw();
        }
    }

    public void setEventDays(List<CalendarDay> days) {
        // A null list clears the marks instead of failing later in hasEvent.
        eventDays = days == null ? new ArrayList<CalendarDay>() : days;
        draw();
    }

    private void onCellClick(int cell) {
        // Blank cells before the 1st or after the last day give day < 1 or day > daysInMonth and
        // are ignored without changing the selection.
        int day = cell - firstCell + 1;
        if (day < 1 || day > daysInMonth) {
            return;
        }
        selectedCell = cell;
        draw();
        if (listener != null) {
            // cell / 7 is the zero-based row, so cell 17 is row 2; the date is the start of that
            // day, because dayOf clears all fields before setting it.
            listener.onCalendarClick(cell / 7, new CalendarDay(dayOf(day).getTime()));
        }
    }

    private Calendar dayOf(int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day);
        return c;
    }

    private boolean hasEvent(int day) {
        // Year, month and day are compared in the default time zone, so any time of day on a
        // marked date counts. The whole list is scanned for each day, so a draw makes up to
        // daysInMonth × list-size checks.
        Calendar c = Calendar.getInstance();
        for (CalendarDay d : eventDays) {
            c.setTime(d.getDate());
            if (c.get(Calendar.YEAR) == year && c.get(Calendar.MONTH) == month && c.get(Calendar.DAY_OF_MONTH) == day) {
                return true;
            }
        }
        return false;
    }

    private void draw() {
        for (int i = 0; i < cells.length; i++) {
            int day = i - firstCell + 1;
            TextView tv = cells[i];
            boolean inMonth = day >= 1 && day <= daysInMonth;
            tv.setText(inMonth ? String.valueOf(day) : "");
            // Only the selected cell gets the accent colour; every other cell is reset to the
            // fixed default, so an earlier selection disappears on each draw.
            tv.setTextColor(i == selectedCell ? getResources().getColor(R.color.calendar_selected) : 0xff333333);
            tv.setTypeface(null, inMonth && hasEvent(day) ? Typeface.BOLD : Typeface.NORMAL);
        }
    }
}
