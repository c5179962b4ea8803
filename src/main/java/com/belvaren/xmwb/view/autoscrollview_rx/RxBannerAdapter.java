/*
 * Builds one banner page per ComplaintBeen. instantiateItem inflates the hotline head layout,
 * shows the case's picture or a bundled fallback image, sets its title and adds the page to the
 * pager. Every page shares this adapter as its click listener, and the callback carries no
 * position, so the receiver works out the page from its pager. The list is final and handed out by
 * getDataList, so callers change it in place and then notify the adapter.
 */
package com.belvaren.xmwb.view.autoscrollview_rx;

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

/**
 * Pages of the complaint-case banner (TopPagerView of this package): picture and title of each case in
 * getDataList(); a tap on a page is reported to the listener, which takes the page on screen as the tapped one.
 */
public class RxBannerAdapter extends PagerAdapter implements View.OnClickListener {

    public interface RxItemClickListener {
        /**
         * No position or item is passed, so the receiver decides which page was hit.
         */
        void onItemClick();
    }

    private final LayoutInflater mInflater;
    private final List<ComplaintBeen> list = new ArrayList<ComplaintBeen>();
    private RxItemClickListener listener;

    public RxBannerAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public List<ComplaintBeen> getDataList() {
        return list;
    }

    public void setOnItemClickListener(RxItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt after the list is replaced.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false, so the page enters the container only through the explicit
        // addView below, and the view returned from here must be inside it.
        View page = mInflater.inflate(R.layout.list_cell_hotline_head, container, false);
        ComplaintBeen bean = list.get(position);
        ImageView image = (ImageView) page.findViewById(R.id.iv_top);
        // TextUtils.isEmpty covers both null and empty URLs, so a case without a picture still
        // gets the bundled background instead of a load request.
        if (!TextUtils.isEmpty(bean.getImagurl())) {
            ImageUtil.setImgByImageLoader(bean.getImagurl(), image, true);
        } else {
            image.setImageResource(R.mipmap.app_image_bg2);
        }
        ((TextView) page.findViewById(R.id.tv_title)).setText(bean.getTitle());
        // No tag is set, so the tap carries nothing that identifies the page.
        page.setOnClickListener(this);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a tap is ignored.
        if (listener != null) {
            listener.onItemClick();
        }
    }
}
