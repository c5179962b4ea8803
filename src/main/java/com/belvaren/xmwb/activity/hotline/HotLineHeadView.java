/*
 * Auto-scrolling banner: a ViewPager fed by HotLineHeadAdapter sits above a RadioGroup with one
 * dot per page. setAdapter must come before setData or reLoadAutoScroll, since both use the
 * adapter. Each load stops scrolling, rebuilds the dots, returns to page 0 and restarts scrolling
 * after 8000 ms. Scrolling runs on a Handler: each SCROLL_WHAT message moves one page and posts
 * the next one after interval. Pending messages are removed before each post, so at most one is
 * queued. Page taps reported by the adapter become a callback carrying the current bean and its
 * index.
 */
package com.belvaren.xmwb.activity.hotline;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.entity.ComplaintBeen;
import com.belvaren.xmwb.common.util.Util;
import com.wangjie.androidbucket.utils.ABTextUtil;

import java.util.List;

public class HotLineHeadView extends LinearLayout implements ViewPager.OnPageChangeListener, HotLineHeadAdapter.OnHeadLinePagerAdapterListener {

    private ViewPager viewPager;
    private RadioGroup circleIndicatorRg;
    private int circleIndicatorSize;
    private HotLineHeadAdapter adapter;
    private OnHeadLinePagerViewListener onHeadLinePagerViewListener;

    private Handler handler;
    /**
     * Delay in ms between automatic moves. startAutoScroll replaces it with the delay it is given,
     * so after setData it is 8000.
     */
    private long interval = 5000;
    /**
     * LEFT steps to the lower index and RIGHT to the higher one. The default, RIGHT, runs from
     * first page to last.
     */
    private int direction = 1;
    /**
     * When true, stepping past either end wraps to the other end instead of stopping.
     */
    private boolean isCycle = true;
    private boolean isBorderAnimation = true;
    /**
     * Set by startAutoScroll and cleared by stopAutoScroll. onAttachedToWindow reads it to resume
     * scrolling after the view is attached again.
     */
    private boolean isAutoScroll = false;
    private boolean isStopByTouch = false;
    private float touchX = 0f, downX = 0f;
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int SCROLL_WHAT = 0;


    public void setOnHeadLinePagerViewListener(OnHeadLinePagerViewListener onHeadLinePagerViewListener) {
        this.onHeadLinePagerViewListener = onHeadLinePagerViewListener;
    }


    public interface OnHeadLinePagerViewListener {
        public void onHeadLinePagerClick(HotLineHeadView headLinePagerView, ComplaintBeen newsInfo, int position);
    }

    public HotLineHeadView(Activity mActivity) {
        super(mActivity);
        init();
    }

    public HotLineHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public HotLineHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        // The no-argument Handler binds to the constructing thread's looper, the UI thread for a
        // view, so its messages can move the pager.
        handler = new MyHandler();

        setOrientation(LinearLayout.VERTICAL);
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.head_line_pager_view_rx, null);
        this.viewPager = (ViewPager) rootView.findViewById(R.id.head_line_pager_view_pv);
        this.circleIndicatorRg = (RadioGroup) rootView.findViewById(R.id.head_line_pager_view_circle_indicator_rg);
        addView(rootView);
        try {
            this.circleIndicatorSize = Util.dip2px(getContext(), 7);
        } catch (Exception e) {
        }
    }

    public void setAdapter(HotLineHeadAdapter _adapter, float viewPager_height, float RadioGroup_paddingBottom) {
        // Both sizes are in dp and cast to int before conversion, so fractions are dropped; for
        // example, 180.6 becomes 180 dp.
        viewPager.getLayoutParams().height = Util.dip2px(getContext(), (int) viewPager_height);
        viewPager.requestLayout();
        circleIndicatorRg.setPadding(0, 0, 0, Util.dip2px(getContext(), (int) RadioGroup_paddingBottom));
        this.adapter = _adapter;
        adapter.setOnHeadLinePagerAdapterListener(this);
        viewPager.setAdapter(this.adapter);
        // The pager reports page changes here, so the dots follow manual swipes as well as
        // automatic moves.
        viewPager.setOnPageChangeListener(this);
    }

    public void setData(List<ComplaintBeen> list) {
        stopAutoScroll();
        // If ABTextUtil.isEmpty reports the list empty, the old pages stay and auto scroll remains
        // stopped by the call above.
        if (!ABTextUtil.isEmpty(list)) {
            //更换数据
            adapter.setList(list);

            //设置indicator
            if (list.size() <= 1) {
                //只有1张轮播图的情况下
                this.circleIndicatorRg.setVisibility(View.GONE);
            } else {
                this.circleIndicatorRg.setVisibility(View.VISIBLE);
            }
            // Old dots are removed before resetDisplay adds one per page. Without this, dots from
            // earlier data would remain next to the new ones.
            circleIndicatorRg.removeAllViews();
            resetDisplay();
            startAutoScroll(8000);

        }
    }

    /**
     * Rebuilds dots and position from the adapter's current list without replacing it. That list
     * must not be empty, because resetDisplay reads index 0.
     */
    public void reLoadAutoScroll() {
        stopAutoScroll();
        adapter.notifyDataSetChanged();
        circleIndicatorRg.removeAllViews();
        resetDisplay();
        startAutoScroll(8000);
    }

    private void resetDisplay() {
        int len = adapter.getList().size();
        for (int i = 0; i < len; i++) {
            circleIndicatorRg.addView(generateCircleIndicator());
        }
        // onPageSelected is called directly because setCurrentItem(0) may not notify the listener
        // when the pager is already on page 0.
        viewPager.setCurrentItem(0);
        onPageSelected(0);
    }

    private RadioButton generateCircleIndicator() {
        RadioButton circleIndicatorRb = new RadioButton(getContext());
        // Each dot is circleIndicatorSize square (7 dp) with 3 dp side margins and 7 dp top and
        // bottom margins. The radio image is transparent, so the checked look comes from the
        // background drawable.
        RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(circleIndicatorSize, circleIndicatorSize);
        int vMargin = Util.dip2px(getContext(), 7);
        int hMargin = Util.dip2px(getContext(), 3);
        lp.setMargins(hMargin, vMargin, hMargin, vMargin);
        circleIndicatorRb.setLayoutParams(lp);
        circleIndicatorRb.setButtonDrawable(android.R.color.transparent);
        circleIndicatorRb.setBackgroundResource(R.drawable.head_scroll_circle_indicator);
        return circleIndicatorRb;
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Checking one dot makes the RadioGroup uncheck the others. This needs a dot at every page
        // index.
        ComplaintBeen link = adapter.getList().get(position);
        ((RadioButton) circleIndicatorRg.getChildAt(position)).setChecked(true);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onHeadLinePagerItemClick() {
        if (this.onHeadLinePagerViewListener != null) {
            // The adapter's click gives no position, so the page showing now is taken as the
            // tapped one.
            int currentItem = viewPager.getCurrentItem();
            this.onHeadLinePagerViewListener.onHeadLinePagerClick(this, adapter.getList().get(currentItem), currentItem);
        }
    }

    // start auto scroll, delaying some time
    public void startAutoScroll(long delayTimeInMills) {
        isAutoScroll = true;
        this.interval = delayTimeInMills;
        sendScrollMessage(delayTimeInMills);
    }

    // stop auto scroll
    public void stopAutoScroll() {
        isAutoScroll = false;
        // Removing the pending message ends the chain, because each tick schedules the next one.
        handler.removeMessages(SCROLL_WHAT);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching removed the pending message. If auto scroll is still on, a new one is posted
        // here.
        if (isAutoScroll) {
            sendScrollMessage(interval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeMessages(SCROLL_WHAT);
        super.onDetachedFromWindow();
    }

    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SCROLL_WHAT:
                    // Each tick posts the next one, so scrolling continues until stopAutoScroll or
                    // a detach removes the pending message.
                    scrollOnce();
                    sendScrollMessage(interval);
                default:
                    break;
            }
        }

    }

    /**
     * send scroll message
     *
     * @param delayTimeInMills
     */
    private void sendScrollMessage(long delayTimeInMills) {
        /** remove messages before, keeps one message is running at most **/
        if (delayTimeInMills > 0) {
            // A delay of zero or less posts nothing, so startAutoScroll(0) turns the flag on
            // without scheduling a tick.
            handler.removeMessages(SCROLL_WHAT);
            handler.sendEmptyMessageDelayed(SCROLL_WHAT, delayTimeInMills);
        }
    }

    /**
     * set ViewPager scroll once
     */
    public void scrollOnce() {
        int currentItem = viewPager.getCurrentItem();
        int totalCount;
        // With no adapter, or with fewer than two pages, there is no other page to move to.
        if (adapter == null || (totalCount = adapter.getCount()) <= 1) {
            return;
        }

        // Prefix increment or decrement gives the next index. For example, with 3 pages on index 2
        // moving RIGHT, nextItem is 3, which equals totalCount, so it wraps to 0.
        int nextItem = (direction == LEFT) ? --currentItem : ++currentItem;
        if (nextItem < 0) {
            if (isCycle) {
                // Wrapping animates only if isBorderAnimation is set, while normal steps always
                // animate. With isCycle off, the pager stays on the end page.
                viewPager.setCurrentItem(totalCount - 1, isBorderAnimation);
                onPageSelected(totalCount - 1);
            }
        } else if (nextItem == totalCount) {
            if (isCycle) {
                viewPager.setCurrentItem(0, isBorderAnimation);
                onPageSelected(0);
            }
        } else {
            viewPager.setCurrentItem(nextItem, true);
            onPageSelected(nextItem);
        }
    }


}
