/*
 * Builds header pages that show an item's image, title and publish time. Items whose source type
 * is "rebellion" also show the contributor's name and, when one is given, a round head photo.
 * instantiateItem inflates a new view for each page, so visibility changes made for one item never
 * carry over to another page. destroyItem removes the page after the parent's cleanup.
 */
package com.belvaren.xmwb.view.autoscrollview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.util.ImageUtil;
import com.belvaren.xmwb.common.util.Util;
import com.belvaren.xmwb.view.RatioLayout;

public class AdapterTopPage_zx extends AdapterTopPage_add {
    private Activity mActivity;

    public AdapterTopPage_zx(Activity activity) {
        super(activity);
        mActivity = activity;
        mInflater = LayoutInflater.from(mActivity);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View convertView = mInflater.inflate(R.layout.list_cell_zx_head, null);
        ViewHolder holder = new ViewHolder();
        holder.img = (RatioLayout) convertView.findViewById(R.id.list_cell_image_id);
        holder.title = (TextView) convertView.findViewById(R.id.list_cell_title_id);
        holder.time = (TextView) convertView.findViewById(R.id.list_cell_time_id);
        holder.headphoto = (ImageView) convertView.findViewById(R.id.list_cell_headphoto_id);
        holder.creater = (TextView) convertView.findViewById(R.id.list_cell_creater_id);
        int phonewidth = mActivity.getResources().getDisplayMetrics().widthPixels;
        // The image box is 40 px narrower than the screen and keeps a 16:9 ratio. For 1080 px:
        // 1040 wide, 1040*9/16 = 585 high.
        phonewidth = phonewidth - 40;
        int phoneheight = phonewidth * 9 / 16;
        // The generic LayoutParams type lets this work whatever layout holds the image.
        ViewGroup.LayoutParams params = (ViewGroup.LayoutParams) holder.img.getLayoutParams();
        params.width = phonewidth;
        params.height = phoneheight;
        holder.img.setLayoutParams(params);

        Glide.with(mActivity).load(list.get(position).getTitleimage()).placeholder(R.mipmap.app_image_bg2).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.img);
        holder.title.setText(list.get(position).getTitle());
        holder.time.setText(list.get(position).getPubtime());
        String sourceType = list.get(position).getSourceType();

        // Only "rebellion" items show contributor details. An empty contributor name hides the
        // head photo but still sets the empty name text.
        if ("rebellion".equals(sourceType)) {
            if (!"".equals(list.get(position).getContributor())) {
                ImageUtil.setCircleImageLoader(list.get(position).getHeadphoto(),holder.headphoto, true);
            } else {
                holder.headphoto.setVisibility(View.GONE);
            }
            holder.creater.setText(list.get(position).getContributor());
            // dip2px converts dp to pixels for this screen. The 60 dp right padding keeps the
            // title clear of the contributor area.
            holder.title.setPadding(Util.dip2px(mActivity, 10), Util.dip2px(mActivity, 5), Util.dip2px(mActivity, 60), 0);
        } else {
            holder.headphoto.setVisibility(View.GONE);
            holder.creater.setVisibility(View.GONE);
        }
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
