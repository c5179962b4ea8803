/*
 * Shared pager-adapter base whose subclasses build the pages. It holds the item list, counts pages
 * by that list and removes pages on destroy. Because the adapter is the click listener of every
 * page, any tap becomes a callback with the position the ViewPager last marked as primary.
 * setPrimaryItem must therefore have run before a tap for the reported position to be current.
 */
package com.belvaren.xmwb.view.autoscrollview;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvaren.xmwb.common.entity.NewsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the middle version's carousel pages (AdapterTopPage_hd/_home1/_home2/_zx) shown by
 * TopPagerView.setAdapter: the items live in getDataList(); subclasses inflate a page per item and
 * register this adapter as the page's click listener. A tap is reported with the position of the
 * page on screen.
 */
public abstract class AdapterTopPage_add extends PagerAdapter implements View.OnClickListener {

    protected LayoutInflater mInflater;
    protected List<NewsBean> list = new ArrayList<NewsBean>();
    private TopPagerAdapter.OnItemClickListener listener;
    /**
     * Starts at 0 and is what onClick reports, because all pages share one listener and the
     * clicked view carries no position of its own.
     */
    private int primaryPosition;

    public AdapterTopPage_add(Activity activity) {
        mInflater = LayoutInflater.from(activity);
    }

    public List<NewsBean> getDataList() {
        return list;
    }

    public void setOnItemClickListener(TopPagerAdapter.OnItemClickListener listener) {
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
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // It is recorded on every call, so after a swipe from page 2 to page 3 a tap reports 3.
        primaryPosition = position;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a tap is ignored.
        if (listener != null) {
            listener.onItemClick(primaryPosition);
        }
    }
}
