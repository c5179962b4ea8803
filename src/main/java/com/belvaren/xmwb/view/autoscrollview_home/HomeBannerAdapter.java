/*
 * Holds the item list, counts pages by its size, matches pages by identity and removes them on
 * destroy. Because the adapter is the click listener of every page and the callback takes no
 * argument, the receiver must read the current page from its pager. Subclasses build the pages.
 */
package com.belvaren.xmwb.view.autoscrollview_home;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvaren.xmwb.common.entity.NewsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the home carousel (TopPagerView of this package): the items live in getDataList();
 * a page registered with this adapter as click listener reports the tap to the pager view, which
 * takes the page on screen as the tapped one.
 */
public abstract class HomeBannerAdapter extends PagerAdapter implements View.OnClickListener {

    public interface HomeItemClickListener {
        /**
         * No position or item is passed, so the receiver decides which page was hit.
         */
        void onItemClick();
    }

    protected LayoutInflater mInflater;
    protected List<NewsBean> list = new ArrayList<NewsBean>();
    private HomeItemClickListener listener;

    public List<NewsBean> getDataList() {
        // The list is returned live, not copied: callers fill it and then notify the adapter, and
        // getCount follows its size.
        return list;
    }

    public void setHomeItemClickListener(HomeItemClickListener listener) {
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
