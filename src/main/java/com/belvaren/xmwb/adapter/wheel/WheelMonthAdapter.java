/*
 * Supplies a wheel with months "1" to "12" and the position to select first. initListInfo takes
 * the requested month, or the current one when it is 0, and records its zero-based position in
 * curindex. getSelectName returns the chosen month as two digits.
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

public class WheelMonthAdapter extends AbstractWheelTextAdapter {

    private Context context;
    private List<String> list;

    private int curindex;
    private int cur_month;

    public WheelMonthAdapter(Context context, int month) {
        super(context, R.layout.wheel_list_cell, NO_RESOURCE);
        this.cur_month = month;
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
        // Calendar.MONTH counts from 0, so January is 0 here, which is why 1 is added below.
        int month = c.get(Calendar.MONTH);

        // This value is kept if cur_month is not in 1..12, which leaves position 1, the item "2".
        curindex = 1;
        // A cur_month of 0 is replaced with the current month, counted from 1.
        if (cur_month == 0) {
            cur_month = month + 1;
        }

        for (int i = 1; i <= 12; i++) {
            list.add("" + i);
            if (i == cur_month) {
                // Stores the list position of the matched month, e.g. 4 for month "5".
                curindex = i - 1;
            }
        }
    }

    public String getSelectName(int index) {
        String name = "";
        try {
            // The item is converted back to an int for padding, so "9" becomes "09". An index
            // outside 0..11 returns "".
            int month = Integer.valueOf(list.get(index));
            name = String.format("%02d", month);
        } catch (Exception e) {
            name = "";
        }
        return name;
    }

    public int getCurindex() {
        return curindex;
    }
}
