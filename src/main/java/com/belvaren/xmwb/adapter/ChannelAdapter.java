/*
 * Binds each Column's name and selection state to a reused row of the left list.
 */
package com.belvaren.xmwb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.entity.Column;

import java.util.List;

/**
 * The main columns in the left list of the main screen's column panel (list_item); the selected one is marked.
 */
public class ChannelAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The caller's list itself is held, not copied, so a change to a column's selection there
     * shows after notifyDataSetChanged.
     */
    private final List<Column> columns;

    public ChannelAdapter(Context context, List<Column> columns) {
        this.context = context;
        this.columns = columns;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list never asks getItem or getView for a row.
        return columns == null ? 0 : columns.size();
    }

    @Override
    public Object getItem(int position) {
        return columns.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.list_item, parent, false);
        Column column = columns.get(position);
        TextView name = (TextView) view.findViewById(R.id.tv_name);
        name.setText(column.getName());
        boolean selected = column.getItemSelected();
        // The background and the text colour are both set on every bind, selected or not, so a
        // reused row never keeps another row's highlight.
        view.setBackgroundResource(selected ? R.drawable.menu_item_selected : R.drawable.mainitem_unselected_color);
        name.setTextColor(context.getResources().getColor(selected ? R.color.color_head_menu_selected
                : R.color.color_head_menu_normal));
        return view;
    }
}
