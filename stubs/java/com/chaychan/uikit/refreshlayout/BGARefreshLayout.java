// Stand-in for chaychan UIKit's BGARefreshLayout (com.chaychan.uikit.refreshlayout.BGARefreshLayout, with the
// obfuscated nested names a and c and methods a()/b() kept as the app calls them), which no registry serves: only the
// members this app calls. A vertical LinearLayout that puts the refresh header of its a_2 holder above its content;
// pulling the content down from its top and releasing past the header's height starts a refresh, which calls the
// delegate's a(layout) until b() ends it.
package com.chaychan.uikit.refreshlayout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class BGARefreshLayout extends LinearLayout {

    /** The delegate (BGARefreshLayoutDelegate upstream). */
    public interface a {
        /** A refresh has begun; the delegate loads and calls b() when done. */
        void a(BGARefreshLayout refreshLayout);

        /** The watched list has reached its bottom; returns whether the delegate is loading more. */
        boolean b(BGARefreshLayout refreshLayout);
    }

    /** Refresh state (RefreshStatus upstream). */
    public enum c {
        IDLE, PULL_DOWN, RELEASE_REFRESH, REFRESHING
    }

    /** Finger travel per pixel of header shown. */
    private static final float PULL_RATIO = 1.8f;

    private a delegate;
    private a_2 refreshViewHolder;
    private View headerView;
    private View scrollableView;
    private c status = c.IDLE;

    private final int touchSlop;
    private float downY;
    private boolean dragging;

    public BGARefreshLayout(Context context) {
        this(context, null);
    }

    public BGARefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDelegate(a delegate) {
        this.delegate = delegate;
    }

    /** Puts the holder's header view on top of the content, collapsed until pulled or refreshing. */
    public void setRefreshViewHolder(a_2 holder) {
        if (headerView != null) {
            removeView(headerView);
        }
        refreshViewHolder = holder;
        headerView = holder.getRefreshHeaderView();
        if (headerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) headerView.getParent()).removeView(headerView);
        }
        addView(headerView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                status == c.REFRESHING ? getHeaderNaturalHeight() : 0));
    }

    /**
     * The scrolling child whose top decides whether a pull starts a refresh (default: the first content child).
     * When it is a RecyclerView that comes to rest at its bottom, the delegate's b(layout) is told.
     */
    public void a(View scrollable) {
        scrollableView = scrollable;
        if (scrollable instanceof RecyclerView) {
            ((RecyclerView) scrollable).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && scrollableView == recyclerView
                            && status != c.REFRESHING && delegate != null
                            && !recyclerView.canScrollVertically(1)) {
                        // The returned value is ignored: the library shows its loading-more footer
                        // when the delegate returns true and waits for it to end, while this stub
                        // shows nothing and calls b(layout) again each time the list comes to rest
                        // at its bottom.
                        delegate.b(BGARefreshLayout.this);
                    }
                }
            });
        }
    }

    /** Begins refreshing: shows the header in its refreshing state and calls the delegate's a(layout). */
    public void a() {
        if (status == c.REFRESHING) {
            return;
        }
        changeStatus(c.REFRESHING);
        setHeaderHeight(getHeaderNaturalHeight());
        if (delegate != null) {
            delegate.a(this);
        }
    }

    /** Ends refreshing and collapses the header. */
    public void b() {
        if (status != c.REFRESHING) {
            return;
        }
        changeStatus(c.IDLE);
        // The header snaps shut at once here, where the library animates it closed; a() above
        // likewise opens it without animation.
        setHeaderHeight(0);
    }

    public c getCurrentRefreshStatus() {
        return status;
    }

    // ---- pull gesture ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (canStartPull(ev.getY())) {
                    dragging = true;
                    downY = ev.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshViewHolder == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    if (canStartPull(ev.getY())) {
                        dragging = true;
                        downY = ev.getY();
                    }
                    return true;
                }
                int shown = (int) Math.max(0, (ev.getY() - downY) / PULL_RATIO);
                setHeaderHeight(shown);
                changeStatus(shown >= getHeaderNaturalHeight() ? c.RELEASE_REFRESH : c.PULL_DOWN);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (status == c.RELEASE_REFRESH) {
                        status = c.IDLE;
                        a();
                    } else {
                        changeStatus(c.IDLE);
                        setHeaderHeight(0);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private boolean canStartPull(float y) {
        return refreshViewHolder != null && status != c.REFRESHING && y - downY > touchSlop && !contentCanScrollUp();
    }

    private boolean contentCanScrollUp() {
        View target = scrollableView;
        if (target == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != headerView) {
                    target = getChildAt(i);
                    break;
                }
            }
        }
        return target != null && target.canScrollVertically(-1);
    }

    private void changeStatus(c newStatus) {
        status = newStatus;
        if (refreshViewHolder == null) {
            return;
        }
        switch (newStatus) {
            case PULL_DOWN:
                refreshViewHolder.changeToPullDown();
                break;
            case RELEASE_REFRESH:
                refreshViewHolder.changeToReleaseRefresh();
                break;
            case REFRESHING:
                refreshViewHolder.changeToRefreshing();
                break;
            default:
                refreshViewHolder.changeToIdle();
                break;
        }
    }

    private int getHeaderNaturalHeight() {
        if (headerView == null) {
            return 0;
        }
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int width = getWidth() > 0 ? MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY) : unspecified;
        headerView.measure(width, unspecified);
        return headerView.getMeasuredHeight();
    }

    private void setHeaderHeight(int height) {
        if (headerView == null) {
            return;
        }
        ViewGroup.LayoutParams lp = headerView.getLayoutParams();
        if (lp.height != height) {
            lp.height = height;
            headerView.setLayoutParams(lp);
        }
    }
}
