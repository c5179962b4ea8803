/*
 * Adds load-more to the support pull-to-refresh container by watching raw touch positions in
 * dispatchTouchEvent, before the normal handling. On release it checks that the finger moved up by
 * at least the touch slop and that the ListView child shows its last adapter item. If so,
 * setLoading(true) adds a footer and onLoad is called. The caller ends loading with
 * setLoading(false), which removes the footer; no new load starts in between. The ListView is the
 * first one among the direct children, found when first needed and then kept.
 */
package com.belvaren.xmwb.view.SwipeView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Pull-to-refresh container (the support SwipeRefreshLayout: pulling down calls
 * OnRefreshListener.onRefresh) that also loads more: pulling up at the end of its ListView shows a
 * "加载中..." footer and calls OnLoadListener.onLoad until setLoading(false). Both can be switched
 * off with setEnableRefresh / setEnableLoad.
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

    /**
     * Minimum upward distance in px for a release to count as a pull up.
     */
    private final int mTouchSlop;
    private ListView mListView;
    private View mFooterView;
    private OnLoadListener mOnLoadListener;
    private boolean mEnableLoad = true;
    private boolean mLoading = false;
    /**
     * Tracks whether the footer is in the list, so it is added and removed at most once each.
     */
    private boolean mFooterAdded = false;
    /**
     * Raw screen y is used, so the pull distance stays right even when the list scrolls under the
     * finger.
     */
    private float mDownY;
    private float mLastY;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.mOnLoadListener = listener;
    }

    /**
     * Turns the pull-down gesture on or off; the content keeps receiving touches either way.
     */
    public void setEnableRefresh(boolean enable) {
        // Only this layout's enabled flag changes. Load-more is switched separately with
        // setEnableLoad.
        setEnabled(enable);
    }

    public void setEnableLoad(boolean enable) {
        this.mEnableLoad = enable;
        if (!enable) {
            // Switching load off also removes any footer currently shown.
            setLoading(false);
        }
    }

    public boolean isLoading() {
        return mLoading;
    }

    /**
     * Shows or hides the load-more footer under the list.
     */
    public void setLoading(boolean loading) {
        findListView();
        // The flag is set even when no ListView has been found yet, so isLoading and canLoad still
        // see it.
        mLoading = loading;
        if (mListView == null) {
            return;
        }
        if (loading && !mFooterAdded) {
            // The footer is added as not selectable (false) with no data (null). The same footer
            // view is reused every time.
            mListView.addFooterView(getFooterView(), null, false);
            mFooterAdded = true;
        } else if (!loading && mFooterAdded) {
            mListView.removeFooterView(mFooterView);
            mFooterAdded = false;
        }
        // Positions are reset so the gesture that just ended cannot start another load before the
        // next touch down.
        mDownY = 0;
        mLastY = 0;
    }

    private View getFooterView() {
        if (mFooterView == null) {
            Context context = getContext();
            // 10 dp converted to px. It is used for the footer's top and bottom padding and as the
            // text's left gap.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                    getResources().getDisplayMetrics());
            LinearLayout footer = new LinearLayout(context);
            footer.setOrientation(LinearLayout.HORIZONTAL);
            footer.setGravity(Gravity.CENTER);
            footer.setPadding(0, padding, 0, padding);
            footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            footer.addView(progressBar);
            TextView text = new TextView(context);
            text.setText("加载中...");
            text.setTextColor(Color.parseColor("#999999"));
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            text.setPadding(padding, 0, 0, 0);
            footer.addView(text);
            mFooterView = footer;
        }
        return mFooterView;
    }

    private void findListView() {
        if (mListView != null) {
            return;
        }
        // Only direct children are searched, and the first ListView found is kept for the life of
        // this layout.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ListView) {
                mListView = (ListView) child;
                return;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Looking it up after each layout makes the list known before the first touch.
        findListView();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getRawY();
                mLastY = mDownY;
                break;
            case MotionEvent.ACTION_MOVE:
                mLastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                mLastY = event.getRawY();
                if (canLoad()) {
                    loadData();
                }
                break;
            default:
                break;
        }
        // Every event still reaches the support layout, so pull-to-refresh and list scrolling are
        // unaffected by this tracking.
        return super.dispatchTouchEvent(event);
    }

    /**
     * Loads more when enabled, not busy, pulled up and the list shows its last item.
     */
    private boolean canLoad() {
        // mDownY - mLastY is positive when the finger moved up. For example, down at 900 and up at
        // 860 gives 40 px, which is enough with a slop of 24. A running refresh prevents a load
        // from starting.
        return mEnableLoad && !mLoading && !isRefreshing() && mOnLoadListener != null
                && (mDownY - mLastY) >= mTouchSlop && isAtListEnd();
    }

    private boolean isAtListEnd() {
        findListView();
        if (mListView == null || mListView.getAdapter() == null) {
            return false;
        }
        int count = mListView.getAdapter().getCount();
        // An empty adapter never loads. With 10 items, the last visible position must be 9.
        return count > 0 && mListView.getLastVisiblePosition() == count - 1;
    }

    private void loadData() {
        // The footer goes in before onLoad is called, so a listener that calls setLoading(false)
        // straight away removes it again.
        setLoading(true);
        mOnLoadListener.onLoad();
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
