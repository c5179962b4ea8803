/*
 * Supplies a wheel with hours "00" to "23" and selects the current hour first. initListInfo
 * formats the clock with the 24-hour pattern "HH" so it matches one of the padded items.
 * getCurindex gives that starting position, and getSelectName reads an item back.
 */
package com.belvaren.xmwb.adapter.wheel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.belvaren.xmwb.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class WheelTimeAdapter extends AbstractWheelTextAdapter {

    private Context context;
    private List<String> list;

    private int curindex;

    public WheelTimeAdapter(Context context) {
        super(context, R.layout.wheel_list_cell, NO_RESOURCE);
        initListInfo();
        setItemTextResource(R.id.tv_wheel_item_name);
    }

    @Override
    public View getItem (int index, View cachedView, ViewGroup parent) {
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

        // 得到当前时间
        SimpleDateFormat df = new SimpleDateFormat("HH");
        String time = df.format(new Date());

        // Default position, replaced whenever an item equals the formatted hour.
        curindex = 12;
        for (int i = 0; i <= 23; i++) {
            String h;
            h = String.format("%02d", i);
            list.add(h);

            // At 09:30 time is "09", which matches i = 9, so position 9 starts selected.
            if (h.equals(time)) {
                curindex = i;
            }
        }
    }

    public String getSelectName(int index) {
        String day = "";
        try {
            // Returns the padded hour as stored, or "" for an index outside 0..23.
            day =list.get(index);
        } catch (Exception e) {
            day = "";
        }
        return day;
    }
    public int getCurindex() {
        return curindex;
    }

}
