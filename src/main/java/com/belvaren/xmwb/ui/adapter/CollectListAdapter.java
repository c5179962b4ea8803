/*
 * Backs a ListView of saved news items. setData replaces the adapter's own list and triggers a
 * redraw, and getView builds one row per item showing title, date and an optional cover image.
 * removeItem drops a row by position. The list is private, so it changes only through these two
 * methods, and each change is followed by notifyDataSetChanged.
 */
package com.belvaren.xmwb.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.model.bean.NewsBeanOld;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏的Adapter
 */

public class CollectListAdapter extends BaseAdapter {

    private Context context = null;
    /**
     * Created once and never reassigned; setData copies into it, so later changes to the caller's
     * list do not reach the adapter, and passing null to setData throws from addAll.
     */
    private List<NewsBeanOld> items = new ArrayList<>();

    public CollectListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<NewsBeanOld> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? "" : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsBeanOld news = items.get(position);
        // A new row is inflated on every call and convertView is not reused, so hiding the image
        // container below can never carry over to another item's row.
        View view = LayoutInflater.from(context).inflate(R.layout.lv_item_collect, null);
        TextView tv_collect_title = (TextView) view.findViewById(R.id.tv_collect_title);
        ImageView iv_collect = (ImageView) view.findViewById(R.id.iv_collect);
        RelativeLayout ll_collect_iv = (RelativeLayout) view.findViewById(R.id.rl_collect_iv);
        TextView tv_collect_views = (TextView) view.findViewById(R.id.tv_collect_views);
        tv_collect_title.setText(news.getTitle());
        tv_collect_views.setVisibility(View.VISIBLE);
        tv_collect_views.setText(news.getDate());
        // With an image URL, Glide loads it into the thumbnail with a placeholder shown meanwhile
        // and caches the downloaded source; with a null or empty URL the whole image container is
        // removed from the layout.
        if (!TextUtils.isEmpty(news.getImage())) {
            Glide.with(context).load(news.getImage())
                    .placeholder(R.mipmap.xm_toutiao_bg)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(iv_collect);
        } else {
            ll_collect_iv.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * position must be within 0 to getCount()-1, or the list's remove throws
     * IndexOutOfBoundsException.
     */
    public void removeItem(int position) {
        if (items != null) {
            items.remove(position);
            notifyDataSetChanged();
        }
    }
}
