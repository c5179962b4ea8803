/*
 * Feeds a grid of type cells from a list of TypeEntity, drawing the cell whose value equals the
 * selected type string with the selected background and every other cell with the normal one.
 * RequestData fetches the type list from the server and hands the parsed result to LoadData, which
 * refills the adapter's list in place and redraws the grid.
 */
package com.belvaren.xmwb.fragment.fragment_hd;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.bll.bll_common;
import com.belvaren.xmwb.common.entity.TypeEntity;
import com.belvaren.xmwb.common.util.UrlUtility;
import com.belvaren.xmwb.common.util.Util;

import java.util.ArrayList;
import java.util.List;

public class AdapterGridType extends BaseAdapter {
    private LayoutInflater mInflater = null;
    private List<TypeEntity> list;
    private Activity mActivity;
    private String cache_filepath_list;

    /**
     * Default selection, which the constructor always overwrites; getView compares each entity's
     * value to it with equals, so matching is exact and case-sensitive.
     */
    private String seltype = "全部";

    private View emptyView;

    public AdapterGridType(Activity _activity, List<TypeEntity> list, String s) {
        mInflater = LayoutInflater.from(_activity);

        mActivity = _activity;
        this.list = list;
        seltype = s;
        cache_filepath_list = "AdapterList_HDType" + seltype;

        emptyView = mInflater.inflate(R.layout.list_cell_empty, null);
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A new cell is inflated, with its holder stored as the tag, only when no old view is
        // offered; reused cells get the holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.grid_cell_hd_type, null);

            holder.title = (TextView) convertView
                    .findViewById(R.id.list_cell_title_id);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches set a background because a recycled cell may still carry the highlight
        // from the row it showed before.
        if (list.get(position).getValue().equals(seltype)) {
            Drawable drawable = ContextCompat.getDrawable(mActivity,R.drawable.grid_selected_item);
            holder.title.setBackground(drawable);
        } else {
            Drawable drawable = ContextCompat.getDrawable(mActivity,R.drawable.grid_select_item);
            holder.title.setBackground(drawable);
        }

        holder.title.setText(list.get(position).getValue());
        // Keeps the whole entity on the title view under tag_first so click code can read it back
        // from the view.
        holder.title.setTag(R.id.tag_first, list.get(position));

        return convertView;
    }

    public void RequestData() {
        String url = UrlUtility.getTypeInfoUrl("activty_interest");

        new bll_common(mActivity) {
            @Override
            public void onSuccess(String result) {
                // Repointing the field here means the list handed to LoadData and the one it
                // clears are the same object.
                list = Util.fromJson(result, new TypeToken<List<TypeEntity>>() {
                }.getType());
                LoadData(list);
            }

            public void onFailure(String errormsg) {

            }
        }.getDataInfo2(url, "data", "", false);
    }

    /**
     * Keeps the current list object, swaps its contents, then tells the grid to redraw.
     */
    public void LoadData(List<TypeEntity> list){
        // copy first, the argument may be this adapter's own list
        List<TypeEntity> items = new ArrayList<>(list);
        this.list.clear();
        this.list.addAll(items);
        notifyDataSetChanged();
    }

    class ViewHolder {
        public TextView title;
    }
}
