/*
 * Shows each column of the caller's list in a subhead_gridview_item cell, with its name and, when
 * it has one, its icon loaded through ImageUtil. The list reference is held as given, so the grid
 * follows changes to it after notifyDataSetChanged. A null list gives an empty grid.
 */
package com.belvaren.xmwb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.entity.Column;
import com.belvaren.xmwb.common.util.ImageUtil;

import java.util.List;

/**
 * The sub-columns of the selected column in the grid of the main screen's column panel (subhead_gridview_item).
 */
public class SubColumnAdapter extends BaseAdapter {
    private final Context context;
    private final List<Column> columns;

    public SubColumnAdapter(Context context, List<Column> columns) {
        this.context = context;
        this.columns = columns;
    }

    @Override
    public int getCount() {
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
        // Recycled cells are reused as they are; each bind sets the name and, when present, the
        // icon.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.subhead_gridview_item, parent, false);
        Column column = columns.get(position);
        ((TextView) view.findViewById(R.id.tv_name)).setText(column.getName());
        // Null and empty icons are both skipped, and the null check runs first so length() is
        // never called on null.
        if (column.getIcon() != null && column.getIcon().length() > 0) {
            ImageUtil.setImgByImageLoader(column.getIcon(), (ImageView) view.findViewById(R.id.iv_little_icon), true);
        }
        return view;
    }
}
