/*
 * Supplies list rows, one per ComplaintBeen, each showing a title, an update date, an optional
 * location and an image with rounded corners. setData copies the given list into the adapter's own
 * list and notifies the widget. Later changes to the caller's list therefore only show after
 * setData is called again. getView inflates a row once and keeps its child views in a ViewHolder
 * stored as the view's tag, so recycled rows skip the findViewById lookups.
 */
package com.belvaren.xmwb.activity.hotline;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.entity.ComplaintBeen;
import com.belvaren.xmwb.common.util.ImageUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HotLineAdapter extends BaseAdapter {

    /**
     * Only cleared and refilled, never reassigned, so it stays non-null. setData must get a
     * non-null list, because addAll of null throws NullPointerException.
     */
    private List<ComplaintBeen> mlist = new ArrayList<>();
    private Context mContext = null;
    private Resources mResources;
    private LayoutInflater mInflater;

    public HotLineAdapter(Context ctx) {
        mContext = ctx;
        mResources = ctx.getResources();
        mInflater = LayoutInflater.from(ctx);
    }

    public void setData(List<ComplaintBeen> mlist) {
        this.mlist.clear();
        this.mlist.addAll(mlist);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return mlist == null ? 0 : mlist.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the ComplaintBeen itself, cast to Serializable, so callers can cast it back to
        // the bean.
        return mlist == null ? "" : (Serializable) mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids do not stay with an item across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        ViewHolder item;

        if (view == null) {
            view = mInflater.inflate(R.layout.hotline_itme, viewGroup, false);
            item = new ViewHolder();
            item.tv_title = (TextView) view.findViewById(R.id.tv_title);
            item.iv_crop_photo = (ImageView) view.findViewById(R.id.iv_crop_photo);
            item.tv_time = (TextView) view.findViewById(R.id.tv_time);
            item.tv_location = (TextView) view.findViewById(R.id.tv_location);
            item.ll_location = (LinearLayout) view.findViewById(R.id.ll_location);
            view.setTag(item);
        } else {
            // A recycled row may still show the previous item's picture. Clearing the picture here
            // keeps it from leaking into this item, while the row keeps the layout's own
            // visibility.
            item = (ViewHolder) view.getTag();
            item.iv_crop_photo.setImageDrawable(null);
        }

        // position comes from the widget and is below getCount, so get never goes past the list.
        ComplaintBeen complaintBeen = mlist.get(position);

        item.tv_title.setText(complaintBeen.getTitle());

        item.tv_time.setText(complaintBeen.getUpdateDate());

        // A null or empty location hides the whole location block. The else branch must set
        // VISIBLE again because a recycled row may have been hidden for an earlier item.
        if (TextUtils.isEmpty(complaintBeen.getLocation())) {
            item.ll_location.setVisibility(View.GONE);
        } else {
            item.ll_location.setVisibility(View.VISIBLE);
            item.tv_location.setText(complaintBeen.getLocation());
        }
        // Every row hands its image URL to ImageUtil, including rows whose URL is empty, and
        // ImageUtil decides what to draw.
        ImageUtil.setCornerImageLoader(complaintBeen.getImagurl(), item.iv_crop_photo, false);

        return view;
    }

    private class ViewHolder {
        TextView tv_title, tv_time, tv_location;
        ImageView iv_crop_photo;
        LinearLayout ll_location;
    }
}
