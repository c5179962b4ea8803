/*
 * Supplies a wheel with years from 1920 up to the current year and the position to select first.
 * initListInfo fills the list and works out curindex from the requested year. When that year is 0
 * it defaults to forty years before the current year. getSelectName returns the chosen year as
 * text.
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

public class WheelYearAdapter extends AbstractWheelTextAdapter {

    private Context context;
    private List<String> list;

    private int curindex;
    private int cur_year;

    public WheelYearAdapter(Context context, int get_year) {
        super(context, R.layout.wheel_list_cell, NO_RESOURCE);
        this.cur_year = get_year;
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
        int year = c.get(Calendar.YEAR);

        // Stays 0, which selects 1920, when cur_year falls outside the listed range.
        curindex = 0;
        if (cur_year == 0) {
            cur_year = year - 40;
        }

        // The list holds the current year minus 1919 entries. Each position equals the year minus
        // 1920, so 1950 is at position 30.
        for (int i = 1920; i <= year; i++) {
            list.add("" + i);
            if (i == cur_year) {
                curindex = i - 1920;
            }
        }

    }

    public String getSelectName(int index) {
        String name = "";
        try {
            // Returns "" for an out-of-range index.
            name = list.get(index);
        } catch (Exception e) {
            name = "";
        }
        return name;
    }

    public int getCurindex() {
        return curindex;
    }

}
