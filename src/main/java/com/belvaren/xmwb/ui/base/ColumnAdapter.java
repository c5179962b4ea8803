/*
 * Shows each Column as a row with its name, giving selected and unselected rows different text
 * colours and backgrounds.
 */
package com.belvaren.xmwb.ui.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.model.bean.Column;

import java.util.List;

/**
 * 描述：栏目列表的adapter
 */

public class ColumnAdapter extends BaseAdapter {

    private Context context;
    private List<Column> columns;

    public ColumnAdapter(Context context, List<Column> data) {
        columns = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Count and items are read straight from the list given to the constructor, so changes to
        // that list show after notifyDataSetChanged.
        return columns.size();
    }

    @Override
    public Object getItem(int position) {
        return columns.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so an item's id changes when items are inserted before
        // it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // Rows are recycled, so both branches below set the colour and the background. Without
        // this, a reused row would keep the previous row's selected look.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_item, null);
        }
        TextView col_tv = (TextView) convertView
                .findViewById(R.id.tv_name);
        LinearLayout main_item_ll = (LinearLayout) convertView
                .findViewById(R.id.ll_mainItem);
        col_tv.setText(columns.get(position).getName());
        // The selection flag comes from each Column itself, so changing the highlighted row means
        // updating the flags and refreshing the adapter.
        if (columns.get(position).isItemSelected()) {

            col_tv.setTextColor(context.getResources().getColor(R.color.color_text_selected));

            main_item_ll
                    .setBackgroundResource(R.drawable.menu_item_selected);

        } else {
            col_tv.setTextColor(context.getResources().getColor(R.color.color_head_menu_normal));
            main_item_ll.setBackgroundResource(R.drawable.mainitem_unselected_color);

        }
        return convertView;
    }
}
