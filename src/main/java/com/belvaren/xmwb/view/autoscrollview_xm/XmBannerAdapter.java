/*
 * Counts pages from a NewsBeanOld list that callers fill in place through getDataList, and matches
 * pages by identity. POSITION_NONE makes every page rebuild on notifyDataSetChanged. Subclasses
 * report taps through onPageClick, which forwards them to the single XmItemClickListener without a
 * position.
 */
package com.belvaren.xmwb.view.autoscrollview_xm;

import android.support.v4.view.PagerAdapter;
import android.view.View;

import com.belvaren.xmwb.common.entity.NewsBeanOld;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter of the headline carousel (TopPagerView): its pages are the items of getDataList(); a tap on a page
 * is reported to the XmItemClickListener, which reads the current page from its pager.
 */
public abstract class XmBannerAdapter extends PagerAdapter {

    public interface XmItemClickListener {
        void onItemClick();
    }

    /**
     * The list is protected so subclasses can read the items directly; getCount follows its size.
     */
    protected List<NewsBeanOld> list = new ArrayList<NewsBeanOld>();
    private XmItemClickListener itemClickListener;

    public List<NewsBeanOld> getDataList() {
        return list;
    }

    public void setOnItemClickListener(XmItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /** Called with a tapped page. */
    protected void onPageClick() {
        // Without a listener, the tap is dropped.
        if (itemClickListener != null) {
            itemClickListener.onItemClick();
        }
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
        // pages are rebuilt after the list is replaced
        return POSITION_NONE;
    }
}
