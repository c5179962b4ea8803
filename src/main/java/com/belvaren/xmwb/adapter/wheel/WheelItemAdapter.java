/*
 * Feeds a kankan wheel with the values of the given TypeEntity list, each drawn in wheel_list_cell
 * with its text in tv_wheel_item_name.
 */
package com.belvaren.xmwb.adapter.wheel;

import android.content.Context;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.entity.TypeEntity;

import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Wheel of types (their values), in the style of the other wheel adapters.
 */
public class WheelItemAdapter extends AbstractWheelTextAdapter {
    private final List<TypeEntity> list;

    public WheelItemAdapter(Context context, List<TypeEntity> list) {
        // NO_RESOURCE leaves the text view unset here; setItemTextResource below names it inside
        // the layout.
        super(context, R.layout.wheel_list_cell, NO_RESOURCE);
        this.list = list;
        setItemTextResource(R.id.tv_wheel_item_name);
    }

    @Override
    public int getItemsCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    protected CharSequence getItemText(int index) {
        return list.get(index).getValue();
    }

    /** The value at the index; "" for an index out of range. */
    public String getSelectName(int index) {
        // Unlike getItemText, this returns "" instead of throwing for a null list or a bad index,
        // such as -1 or 3 in a 3-item list.
        return index >= 0 && list != null && index < list.size() ? list.get(index).getValue() : "";
    }
}
