/*
 * Maps the Column list onto grid cells by an offset and a cap. A null item marks the extra cell,
 * so getView can tell it apart from a channel without a second view type. getCount, getItem and
 * getView all derive from channelCells, so they agree however long the list is.
 */
package com.belvaren.xmwb.adapter;

import android.app.Activity;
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
 * Channel grid of the community home's headline section (AdapterHead_xm_new). Cell n shows channel
 * n + 1 (channel 0 belongs to the headline pager); with seven channel cells an eighth "更多" cell
 * follows, which the section's click handler opens as the channel editor.
 */
public class HomeGridViewAdapter extends BaseAdapter {

    private static final int CHANNEL_CELLS = 7;

    private final Activity mActivity;
    private final List<Column> heads;

    public HomeGridViewAdapter(Activity mActivity, List<Column> heads) {
        this.mActivity = mActivity;
        this.heads = heads;
    }

    private int channelCells() {
        // Counts the channels after the first, capped at seven. For an empty list size() - 1 is
        // -1, which max clamps to 0. Example: 5 heads give 4 cells and 12 heads give 7.
        return Math.max(0, Math.min(heads.size() - 1, CHANNEL_CELLS));
    }

    @Override
    public int getCount() {
        int n = channelCells();
        // Only a full seven gets the extra cell: 7 channel cells give a count of 8, while 4 give 4
        // and no 更多 cell.
        return n == CHANNEL_CELLS ? n + 1 : n;
    }

    @Override
    public Object getItem(int position) {
        // Shifts the position by one to skip heads.get(0). Position 7, the 更多 cell, gives null.
        return position < channelCells() ? heads.get(position + 1) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.subhead_gridview_item, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.tv_name);
        ImageView icon = (ImageView) convertView.findViewById(R.id.iv_little_icon);
        Column column = (Column) getItem(position);
        if (column == null) {
            name.setText("更多");
            icon.setImageResource(R.mipmap.menu_icon_ph);
        } else {
            name.setText(column.getName());
            // A null or empty icon falls back to the placeholder, which also replaces any image
            // left on a recycled cell.
            if (column.getIcon() != null && !"".equals(column.getIcon())) {
                ImageUtil.setImgByImageLoader(column.getIcon(), icon, false);
            } else {
                icon.setImageResource(R.mipmap.menu_icon_ph);
            }
        }
        return convertView;
    }
}
