/*
 * Supplies grid cells for a list of columns, each showing the column's name and its icon. The icon
 * is loaded from a URL with Glide, or replaced by a local placeholder when none is set. The list
 * given to the constructor is kept by reference, not copied.
 */
package com.belvaren.xmwb.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.model.bean.Column;

import java.util.List;

public class ColumnGridAdapter extends BaseAdapter {

    private List<Column> columns;
    private Context context;

    public ColumnGridAdapter(Context context, List<Column> columns) {
        this.columns = columns;
        this.context = context;
    }

    @Override
    public int getCount() {
        return columns == null ? 0 : columns.size();
    }

    @Override
    public Object getItem(int position) {
        // With no list this returns the boxed Integer 0 rather than a Column.
        return columns == null ? 0 : columns.get(position);
    }

    @Override
    public long getItemId(int position) {
        return columns == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cells are recycled, so every field below is set again for each position.
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.subhead_gridview_item, null);
        }

        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        ImageView iv_little_icon = (ImageView) view.findViewById(R.id.iv_little_icon);

        Column column = columns.get(position);

        tv_name.setText(column.getName());
        // Both branches set the icon, which keeps a recycled cell from still showing the previous
        // column's picture when the new column has no icon.
        if (TextUtils.isEmpty(column.getIcon())) {
            iv_little_icon.setImageResource(R.mipmap.menu_icon_ph);
        } else {
            // The application context ties the Glide request to the app's lifetime rather than to
            // the hosting screen's.
            Glide.with(context.getApplicationContext())
                    .load(column.getIcon())
                    .placeholder(R.mipmap.menu_icon_ph)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(iv_little_icon);
        }


        return view;
    }
}
