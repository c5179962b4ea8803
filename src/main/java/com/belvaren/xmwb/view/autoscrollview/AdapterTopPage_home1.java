/*
 * Builds header pages that each show one item's image at full screen width in a 16:9 box, with its
 * title below. instantiateItem inflates a new page, sizes the image from the display metrics,
 * picks the image URL, loads it with Glide and registers this adapter for clicks. destroyItem
 * removes the page view again after the parent's cleanup.
 */
package com.belvaren.xmwb.view.autoscrollview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belvaren.xmwb.R;

public class AdapterTopPage_home1 extends AdapterTopPage_add {
    private Activity mActivity;

    public AdapterTopPage_home1(Activity activity) {
        super(activity);
        mActivity = activity;
        mInflater = LayoutInflater.from(mActivity);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View convertView = mInflater.inflate(R.layout.list_head_home_scrollview1_new, null);
        ViewHolder holder = new ViewHolder();
        holder.img = (ImageView) convertView.findViewById(R.id.list_cell_image_id);
        // Height is derived from the screen width with integer division. For 1080 px this gives
        // 1080*9/16 = 607 (607.5 truncated).
        int phonewidth = mActivity.getResources().getDisplayMetrics().widthPixels;
        int phoneheight = phonewidth * 9 / 16;
        // The cast only works while the image's parent in the layout is a LinearLayout. Another
        // parent type throws ClassCastException here.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.img.getLayoutParams();
        params.height = phoneheight;
        params.width = phonewidth;
        holder.img.setLayoutParams(params);
        holder.title = (TextView) convertView.findViewById(R.id.list_cell_title_id);
        String url = list.get(position).getTitleimage();
        // An empty title-image URL falls back to the plain image URL. A null URL is not equal to
        // "", so it is passed to Glide unchanged.
        if("".equals(url)){
            url=list.get(position).getImage();
        }
        Glide.with(mActivity).load(url).placeholder(R.mipmap.app_image_bg2).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.img);
        holder.title.setText(list.get(position).getTitle());
        container.addView(convertView);
        convertView.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        container.removeView((View) object);
    }
}
