/*
 * Supplies one cell per share platform to a grid. setData replaces the list and asks the grid to
 * redraw. getView builds a vertical icon-and-name cell the first time, and afterwards only refills
 * a recycled one through the ViewHolder stored in its tag. All sizes are given in dp and converted
 * with the display density, so the cells keep the same proportions on every screen.
 */
package com.belvaren.xmwb.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvaren.xmwb.model.entity.SharePlatfrom;

import java.util.ArrayList;
import java.util.List;

/**
 * Cells of the share grid: each platform's icon with its name below. The cells are built in code.
 */
public class ShareAdapter extends BaseAdapter {

    private Context context;
    private List<SharePlatfrom> platforms = new ArrayList<SharePlatfrom>();

    /**
     * gridView is the grid the cells are shown in; its column count comes from its layout.
     */
    public ShareAdapter(Context context, GridView gridView) {
        this.context = context;
    }

    /**
     * A null list shows an empty grid.
     */
    public void setData(List<SharePlatfrom> platforms) {
        // The list is kept as given, not copied, so a caller that changes it afterwards has to
        // call setData again for the grid to see the new count.
        this.platforms = platforms == null ? new ArrayList<SharePlatfrom>() : platforms;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return platforms.size();
    }

    @Override
    public Object getItem(int position) {
        return platforms.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id names the same platform only while the list stays
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means the grid has no cell to recycle. Otherwise the view was built
        // by an earlier call of this method and its tag holds the ViewHolder, which is why the
        // else branch can cast it.
        if (convertView == null) {
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            int padding = dp(10);
            cell.setPadding(0, padding, 0, padding);
            // AbsListView.LayoutParams is used because the cell's parent is the grid, an
            // AbsListView. The full width lets the centred gravity place icon and name in the
            // middle of the column.
            cell.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            holder = new ViewHolder();
            holder.icon = new ImageView(context);
            holder.icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            cell.addView(holder.icon, new LinearLayout.LayoutParams(dp(45), dp(45)));

            holder.name = new TextView(context);
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            holder.name.setTextColor(0xFF666666);
            holder.name.setGravity(Gravity.CENTER);
            holder.name.setSingleLine(true);
            LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            nameParams.topMargin = dp(6);
            cell.addView(holder.name, nameParams);

            cell.setTag(holder);
            convertView = cell;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SharePlatfrom platform = platforms.get(position);
        holder.icon.setImageResource(platform.getIcon());
        holder.name.setText(platform.getName());
        return convertView;
    }

    /**
     * Converts dp to pixels with the screen density and truncates the result. At density 2.0,
     * dp(45) gives 90 and dp(6) gives 12; at 1.5, dp(45) is 67.5, truncated to 67.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    private static class ViewHolder {
        ImageView icon;
        TextView name;
    }
}
