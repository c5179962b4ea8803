/*
 * Wraps a VertViewPager in the pull-to-refresh library's base class. The base creates the pager
 * through createRefreshableView, and before starting a pull it asks the two isReadyFor methods
 * whether the pager is on its first or last page.
 */
package com.belvaren.xmwb.widget.VertViewPager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-to-refresh around a VertViewPager: pulling down on the first page refreshes, pulling up on the last page
 * loads more.
 */
public class PullToRefreshVerticalViewPager extends PullToRefreshBase<VertViewPager> {

    public PullToRefreshVerticalViewPager(Context context) {
        super(context);
    }

    public PullToRefreshVerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected VertViewPager createRefreshableView(Context context, AttributeSet attrs) {
        return new VertViewPager(context, attrs);
    }

    @Override
    protected boolean isReadyForPullStart() {
        PagerAdapter adapter = getRefreshableView().getAdapter();
        // A missing or empty adapter counts as being at the top, so an empty screen can still be
        // pulled down to load.
        return adapter == null || adapter.getCount() == 0 || getRefreshableView().getCurrentItem() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        PagerAdapter adapter = getRefreshableView().getAdapter();
        // With no pages, getCount() - 1 is -1, which the current item never equals, so an empty
        // pager cannot start a pull from the end.
        return adapter != null && getRefreshableView().getCurrentItem() == adapter.getCount() - 1;
    }
}
