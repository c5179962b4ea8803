/*
 * Builds header pages that each show an item's image in a full-width 16:9 box with its title.
 * instantiateItem inflates a new page, resizes the image, loads the item's plain image URL with
 * Glide and makes this adapter the click listener. destroyItem removes the page view after the
 * parent's cleanup.
 */
package com.belvaren.xmwb.view.autoscrollview_home;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belvaren.xmwb.R;

public class AdapterTopPage_xm extends AdapterTopPage {
    private Activity mActivity;

    public AdapterTopPage_xm(Activity activity) {
        super(activity);
        mActivity = activity;
        // mInflater is an inherited field. It must be set here because instantiateItem inflates
        // through it.
        mInflater = LayoutInflater.from(mActivity);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View convertView = mInflater.inflate(R.layout.list_cell_xm_head, null);
        ViewHolder holder = new ViewHolder();
        holder.img = (ImageView) convertView.findViewById(R.id.list_cell_image_id);
        holder.title = (TextView) convertView.findViewById(R.id.list_cell_title_id);
        // For a 720 px wide screen the height is 720*9/16 = 405. Odd products are truncated by
        // integer division.
        int phonewith = mActivity.getResources().getDisplayMetrics().widthPixels;
        int phoneheight = phonewith * 9 / 16;
        // This needs the image's parent to be a RelativeLayout, otherwise the cast throws.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.img.getLayoutParams();
        params.width = phonewith;
        params.height = phoneheight;
        holder.img.setLayoutParams(params);
        // The plain image URL is used here, with no fallback to the title image.
        Glide.with(mActivity).load(list.get(position).getImage()).placeholder(R.mipmap.app_image_bg2).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.img);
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
