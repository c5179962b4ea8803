/*
 * Supplies banner pages for a ViewPager, one page per ComplaintBeen showing an image and a title.
 * Each page is inflated in instantiateItem, added to the container and removed in destroyItem, and
 * the page view itself serves as the key object. getItemPosition returns POSITION_NONE, so after
 * setList or notifyDataSetChanged the pager drops and rebuilds every page. A tap carries no
 * position: the adapter only signals its listener, and HotLineHeadView reads the pager's current
 * item to find the bean.
 */
package com.belvaren.xmwb.activity.hotline;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.entity.ComplaintBeen;
import com.belvaren.xmwb.common.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class HotLineHeadAdapter extends PagerAdapter implements View.OnClickListener {

    public HotLineHeadAdapter(Context context) {
        super();
        mInflater = LayoutInflater.from(context);
    }

    protected LayoutInflater mInflater = null;

    /**
     * Owned by the adapter. setList copies into it, and getList returns this same list, so readers
     * see the current pages.
     */
    protected List<ComplaintBeen> list = new ArrayList<>();

    public List<ComplaintBeen> getList() {
        return list;
    }

    public void setList(List<ComplaintBeen> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Matches because instantiateItem returns the page view itself as the key object.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Each page is inflated again on every call, with no view reuse between pages.
        View convertView = mInflater.inflate(R.layout.list_cell_hotline_head, null);

        ViewHolder holder = new ViewHolder();
        holder.iv_top = (ImageView) convertView.findViewById(R.id.iv_top);
        holder.title = (TextView) convertView.findViewById(R.id.tv_title);

        // The image is sized from the screen width less 40 pixels at a 16:9 ratio. For example, a
        // width of 1080 px gives 1040 by 1040*9/16 = 585 px, using integer division.
        int phonewidth = container.getResources().getDisplayMetrics().widthPixels;
        int phonewidth1 = phonewidth - 40;
        int phoneheight1 = phonewidth1 * 9 / 16;
        ViewGroup.LayoutParams params = holder.iv_top.getLayoutParams();
        params.width = phonewidth1;
        params.height = phoneheight1;
        holder.iv_top.setLayoutParams(params);

        ComplaintBeen bean = list.get(position);
        // A null or empty URL shows the bundled placeholder instead of starting a load.
        if (!TextUtils.isEmpty(bean.getImagurl())) {
            ImageUtil.setImgByImageLoader(bean.getImagurl(), holder.iv_top, true);
        } else {
            holder.iv_top.setImageResource(R.mipmap.app_image_bg2);
        }
        holder.title.setText(list.get(position).getTitle());
        container.addView(convertView);
        // Every page shares the adapter as its click listener, so the click itself does not say
        // which page was tapped.
        convertView.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private OnHeadLinePagerAdapterListener onHeadLinePagerAdapterListener;

    public void setOnHeadLinePagerAdapterListener(OnHeadLinePagerAdapterListener onHeadLinePagerAdapterListener) {
        this.onHeadLinePagerAdapterListener = onHeadLinePagerAdapterListener;
    }

    /**
     * Protected, so it is visible within this package, where HotLineHeadView implements it.
     */
    protected interface OnHeadLinePagerAdapterListener {
        void onHeadLinePagerItemClick();
    }

    class ViewHolder {
        public ImageView iv_top;
        public TextView title;
    }

    @Override
    public void onClick(View view) {
        if (onHeadLinePagerAdapterListener != null) {
            onHeadLinePagerAdapterListener.onHeadLinePagerItemClick();
        }
    }


}
