/*
 * Supplies a wheel with date strings for each day offset from -days to +days. initListInfo builds
 * the list once, using Util.getDateStr to format each offset. Items are shown through the
 * wheel_list_cell layout and read back by position with getSelectName.
 */
package com.belvaren.xmwb.adapter.wheel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.util.Util;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class WheelDateAdapter extends AbstractWheelTextAdapter {

    private Context context;
    private List<String> list;

    private int days;

    public WheelDateAdapter(Context context, int days) {
        super(context, R.layout.wheel_list_cell, NO_RESOURCE);
        // days must be assigned before initListInfo runs, because initListInfo reads it to size
        // the list.
        this.days = days;
        initListInfo();
        setItemTextResource(R.id.tv_wheel_item_name);
    }

    /**
     * This constructor leaves days at 0, so the list holds a single entry, the one for offset 0.
     */
    public WheelDateAdapter(Context context, int wheel_item_resid, int item_def_res) {
        super(context, wheel_item_resid, NO_RESOURCE);
        initListInfo();
        setItemTextResource(item_def_res);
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

    /**
     * Returns "" instead of throwing when index is out of range.
     */
    public String getSelectName(int index) {
        String type = "";
        try {
            type = list.get(index);
        } catch (Exception e) {
            type = "";
        }
        return type;
    }

    public void initListInfo() {
        list = new ArrayList<String>();
        // Produces 2 * days + 1 entries: with days set to 3 the offsets run from -3 to 3, giving 7
        // items.
        for (int i = 0 - days; i <= days; i++) {
            String day = Util.getDateStr(i);
            list.add(day);
        }
    }

}
