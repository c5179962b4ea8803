/*
 * Supplies a wheel with day numbers "1" to "31" and works out which position starts selected.
 * initListInfo fills the list and sets curindex from cur_day, using today's day of month when
 * cur_day is 0. Callers read getCurindex for the starting position and getSelectName for a
 * two-digit value.
 */
package com.belvaren.xmwb.adapter.wheel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.belvaren.xmwb.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class WheelDayAdapter extends AbstractWheelTextAdapter {

    private Context context;
    private List<String> list;

    private int curindex;
    private int cur_day;

    public WheelDayAdapter(Context context, int day) {
        super(context, R.layout.wheel_list_cell, NO_RESOURCE);
        this.cur_day = day;
        initListInfo();
        setItemTextResource(R.id.tv_wheel_item_name);
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        View view = super.getItem(index, cachedView, parent);
        // 在这里可根据需要给view设置背景样式
        return view;
    }

    @Override
    public int getItemsCount() {
        return list.size();
    }

    @Override
    protected CharSequence getItemText(int index) {
        return list.get(index);
    }

    public void initListInfo() {
        list = new ArrayList<String>();
        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DAY_OF_MONTH);

        curindex = 1;
        if (cur_day == 0) {
            cur_day = day;
        }
        // The list always has 31 entries, whatever the length of the month.
        for (int i = 1; i <= 31; i++) {
            list.add("" + i);
            if (i == cur_day) {
                curindex = i;
            }
        }

        // Turns the matched day into a zero-based position, so day 15 becomes 14. A cur_day
        // outside 1..31 leaves curindex at 1, which becomes 0.
        curindex -= 1;
    }

    public String getSelectName(int index) {
        String day = "";
        try {
            // The item is parsed back to an int so it can be zero-padded, so "7" gives "07". A bad
            // index yields "".
            int day_i = Integer.valueOf(list.get(index));
            day = String.format("%02d", day_i);
        } catch (Exception e) {
            day = "";
        }
        return day;
    }

    public int getCurindex() {
        return curindex;
    }

}
