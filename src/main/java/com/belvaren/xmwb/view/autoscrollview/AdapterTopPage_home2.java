/*
 * Builds header pages that each show one item's image and title. The image is drawn by
 * ImageUtil.setCornerImageLoader into a RatioLayout, and no size is set here. destroyItem calls
 * the parent's cleanup and then removes the page view.
 */
package com.belvaren.xmwb.view.autoscrollview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.util.ImageUtil;
import com.belvaren.xmwb.view.RatioLayout;

public class AdapterTopPage_home2 extends AdapterTopPage_add {

    public AdapterTopPage_home2(Activity activity) {
        super(activity);
        // The inflater is assigned before any page is built because instantiateItem depends on it.
        mInflater = LayoutInflater.from(activity);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View convertView = mInflater.inflate(R.layout.list_head_home_scrollview2, null);
        ViewHolder holder = new ViewHolder();
        holder.img = (RatioLayout) convertView.findViewById(R.id.list_cell_image_id);
        holder.title = (TextView) convertView.findViewById(R.id.list_cell_title_id);
        String url = list.get(position).getTitleimage();
        // An empty title-image URL is replaced by the item's plain image URL. A null value stays
        // as it is.
        if("".equals(url)){
            url=list.get(position).getImage();
        }
        ImageUtil.setCornerImageLoader(url,holder.img, true);
        holder.title.setText(list.get(position).getTitle());
        container.addView(convertView);
        // Page clicks are handled by this adapter's onClick.
        convertView.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        container.removeView((View) object);
    }
}
