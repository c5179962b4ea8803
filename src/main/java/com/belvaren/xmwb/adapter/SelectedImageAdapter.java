/*
 * Shows a grid of photos, each list_cell_select_img2 cell loading its entry's file url through
 * ImageUtil. The adapter holds the caller's list itself rather than a copy. Neither the
 * constructor nor setData refreshes the view, so the caller must call notifyDataSetChanged after
 * changing or replacing the list.
 */
package com.belvaren.xmwb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.entity.TencentSelImgEntiry;
import com.belvaren.xmwb.common.util.ImageUtil;

import java.util.List;

/**
 * The grid of uploaded photos (activity.sample.ImageSelectActivity): each cell shows the photo from its cloud url.
 * The adapter shows the caller's own list, so photos the caller adds show after notifyDataSetChanged.
 */
public class SelectedImageAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private List<TencentSelImgEntiry> list;

    public SelectedImageAdapter(Context context, List<TencentSelImgEntiry> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    public void setData(List<TencentSelImgEntiry> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list is allowed and gives an empty grid, so getItem and getView are then never
        // asked for a position.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_cell_select_img2, parent, false);
        }
        ImageUtil.setImgByImageLoader(list.get(position).getFileurl(),
                (ImageView) convertView.findViewById(R.id.imageView), true);
        return convertView;
    }
}
