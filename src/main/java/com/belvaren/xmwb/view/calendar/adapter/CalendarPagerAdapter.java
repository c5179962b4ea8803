/*
 * Maps a pager position to a month offset of position − centerPage from the start month and shows
 * it on one of the reused CalendarViews. Each instantiated view gets that month and is tagged with
 * the position. destroyItem checks the tag, so removing an old page does not detach a view that
 * has already been reused for a newer one.
 */
package com.belvaren.xmwb.view.calendar.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.belvaren.xmwb.view.calendar.CalendarView;

import java.util.Calendar;
import java.util.List;

/**
 * Months around the start month: page centerPage shows the month of the given calendar, each page
 * one month further. Three month views are reused (page p uses view p % 3).
 */
public class CalendarPagerAdapter extends PagerAdapter {

    private final List<View> views;
    private final int centerPage;
    private final int year;
    private final int month;

    public CalendarPagerAdapter(Context context, List<View> views, int centerPage, Calendar calendar) {
        this.views = views;
        this.centerPage = centerPage;
        this.year = calendar.get(Calendar.YEAR);
        this.month = calendar.get(Calendar.MONTH);
    }

    public CalendarView getCalendarView(int index) {
        return (CalendarView) views.get(index);
    }

    @Override
    public int getCount() {
        // Positions run from 0 to 2·centerPage − 1, so the start sits in the middle, with
        // centerPage months reachable backward and centerPage − 1 forward; centerPage 500 gives
        // 1000 pages.
        return centerPage * 2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With three views and centerPage 500, page 501 uses view 0 (501 % 3) and shows the month
        // after the start.
        CalendarView view = getCalendarView(position % views.size());
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, 1);
        // Offsets past December or before January roll into the neighbouring year through
        // Calendar.add.
        c.add(Calendar.MONTH, position - centerPage);
        view.setMonth(c.get(Calendar.YEAR), c.get(Calendar.MONTH));
        view.setTag(position);
        // A reused view may still sit in a container from its previous page, and addView fails for
        // a view that already has a parent, so it is detached first.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        // the view may already show another page (views are reused)
        if (Integer.valueOf(position).equals(view.getTag())) {
            container.removeView(view);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
