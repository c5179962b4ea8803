/*
 * Builds a fixed grid of 42 day cells once and refills them for each month shown, keeping each
 * cell's date string in dates so that a tap can report it. showCalendar is the single redraw path:
 * month changes, added backgrounds and cleared backgrounds all go through it, and it fires the
 * date-changed listener each time. Backgrounds live in dayBg, keyed by the same date string, so
 * they survive moving between months.
 */
package com.belvaren.ui.view.calender;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 月历：6 行 7 列（周日起），本月前后的格子显示上、下月的日期。点击一格时通知 OnCalendarClickListener
 * （行、列与 "yyyy-MM-dd"），换月时通知 OnCalendarDateChangedListener。月份从 1 起。
 */
public class KCalendar extends LinearLayout {

	public interface OnCalendarClickListener {
		void onCalendarClick(int row, int col, String dateFormat);
	}

	public interface OnCalendarDateChangedListener {
		void onCalendarDateChanged(int year, int month);
	}

	private static final int ROWS = 6;
	private static final int COLS = 7;

	private final TextView[][] cells = new TextView[ROWS][COLS];
	private final String[][] dates = new String[ROWS][COLS];
	/**
	 * Maps a date string to a drawable resource. Keys must use the zero-padded form that
	 * showCalendar builds, or they never match a cell.
	 */
	private final Map<String, Integer> dayBg = new HashMap<String, Integer>();
	private int calendarYear;
	private int calendarMonth;
	private OnCalendarClickListener clickListener;
	private OnCalendarDateChangedListener changedListener;

	public KCalendar(Context context) {
		this(context, null);
	}

	public KCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		for (int r = 0; r < ROWS; r++) {
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(HORIZONTAL);
			for (int c = 0; c < COLS; c++) {
				TextView cell = new TextView(context);
				cell.setGravity(Gravity.CENTER);
				int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
				cell.setPadding(0, pad, 0, pad);
				final int rr = r;
				final int cc = c;
				cell.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (clickListener != null && dates[rr][cc] != null) {
							clickListener.onCalendarClick(rr, cc, dates[rr][cc]);
						}
					}
				});
				// Zero width with weight 1 gives the seven columns equal widths.
				row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
				cells[r][c] = cell;
			}
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		Calendar now = Calendar.getInstance();
		// Calendar months run from 0, while showCalendar takes 1 to 12, hence the +1.
		showCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
	}

	public int getCalendarYear() {
		return calendarYear;
	}

	public int getCalendarMonth() {
		return calendarMonth;
	}

	/** 显示 year 年 month 月（1–12） */
	public synchronized void showCalendar(int year, int month) {
		calendarYear = year;
		calendarMonth = month;
		Calendar day = Calendar.getInstance();
		// Clearing first drops the current time of day, so the day stepping starts from midnight
		// of the 1st.
		day.clear();
		day.set(year, month - 1, 1);
		// Steps back to the Sunday on or before the 1st. If the 1st is a Wednesday, DAY_OF_WEEK is
		// 4 and SUNDAY is 1, so it moves back 3 days; a 1st that falls on a Sunday stays put.
		day.add(Calendar.DAY_OF_MONTH, -(day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
		for (int r = 0; r < ROWS; r++) {
			for (int c = 0; c < COLS; c++) {
				// Locale.US keeps the digits ASCII whatever the device locale is.
				String date = String.format(Locale.US, "%04d-%02d-%02d", day.get(Calendar.YEAR),
						day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
				dates[r][c] = date;
				TextView cell = cells[r][c];
				cell.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
				// Days that belong to the neighbouring months are drawn gray.
				cell.setTextColor(day.get(Calendar.MONTH) == month - 1 ? Color.BLACK : Color.GRAY);
				Integer bg = dayBg.get(date);
				if (bg != null) {
					cell.setBackgroundResource(bg);
				} else {
					// The reset matters because cells are reused across months and would otherwise
					// keep an earlier day's background.
					cell.setBackgroundColor(Color.TRANSPARENT);
				}
				day.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
		if (changedListener != null) {
			changedListener.onCalendarDateChanged(year, month);
		}
	}

	public synchronized void lastMonth() {
		// Wraps the year: from month 1 it goes to month 12 of the previous year.
		if (calendarMonth == 1) {
			showCalendar(calendarYear - 1, 12);
		} else {
			showCalendar(calendarYear, calendarMonth - 1);
		}
	}

	public synchronized void nextMonth() {
		// From month 12 it goes to month 1 of the next year.
		if (calendarMonth == 12) {
			showCalendar(calendarYear + 1, 1);
		} else {
			showCalendar(calendarYear, calendarMonth + 1);
		}
	}

	/** 给某一天（"yyyy-MM-dd"）设背景 */
	public void setCalendarDayBgColor(String date, int drawableRes) {
		dayBg.put(date, drawableRes);
		showCalendar(calendarYear, calendarMonth);
	}

	public void removeAllBgColor() {
		dayBg.clear();
		showCalendar(calendarYear, calendarMonth);
	}

	public void setOnCalendarClickListener(OnCalendarClickListener l) {
		clickListener = l;
	}

	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener l) {
		changedListener = l;
	}
}
