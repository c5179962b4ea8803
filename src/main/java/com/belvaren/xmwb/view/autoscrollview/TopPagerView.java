package com.belvaren.xmwb.view.autoscrollview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.belvaren.xmwb.model.bean.NewsBeanOld;
import com.belvaren.xmwb.util.ListUtils;

import java.util.List;

/**
 * Headline carousel above a news list: pages from a TopPagerAdapter, one dot per page, and
 * automatic advancing (looping) while it holds more than one item. Touching it pauses the
 * advancing until the finger is lifted. This is the current-version copy of
 * autoscrollview_xm.TopPagerView, built with setup(adapter, heightDp, dotMarginDp). The middle
 * version's headers build it with setAdapter(AdapterTopPage_*, heightDp, dotMarginDp) instead; their
 * items (NewsBean) are reported through onHeadLinePagerClick.
 */
public class TopPagerView extends LinearLayout implements ViewPager.OnPageChangeListener, TopPagerAdapter.OnItemClickListener {

    private OnHeadLinePagerViewListener listener;
    private ViewPager viewPager;
    private RadioGroup indicatorGroup;
    private TopPagerAdapter adapter;
    private AdapterTopPage_add pageAdapter;
    //小点的属性
    private int normalIndicatorSize;// 小点大小
    private int selectedIndicatorSize;// 小点大小
    private int marginVertical;//上下间距
    private int marginHorizontal;//左右间距
    //自定义属性
    private long interval = 5000L;// 自动播放的间隔时间 0表示不自动播放
    private int direction = 1;// 自动播放的方向 0向左1向右 ->
    private boolean loop = true;// 是否循环播放
    private boolean smoothScroll = true;// 自动播放是否平滑
    private boolean running = false;// 当前是否自动播放中

    private Handler scrollHandler;
    private int currentIndicatorIndex;//当前点index

    public interface OnHeadLinePagerViewListener {
        // A tap on a page set up with setup(TopPagerAdapter ...).
        default void onPagerItemClick(TopPagerView view, NewsBeanOld newsBean, int position) {
        }

        // A tap on a page set up with setAdapter(AdapterTopPage_add ...).
        default void onHeadLinePagerClick(TopPagerView view, NewsBean newsBean, int position) {
        }
    }

    public void setOnHeadLinePagerViewListener(OnHeadLinePagerViewListener listener) {
        this.listener = listener;
    }

    public TopPagerView(Context context) {
        super(context);
        initView();
    }

    public TopPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private int dip2px(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void initView() {
        scrollHandler = new AutoScrollHandler();
        setOrientation(VERTICAL);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_top_pager, this, false);
        viewPager = (ViewPager) view.findViewById(R.id.top_pager_view_pager);
        indicatorGroup = (RadioGroup) view.findViewById(R.id.top_pager_view_indicator);
        addView(view);
        // 小圆点
        normalIndicatorSize = dip2px(5f);
        selectedIndicatorSize = dip2px(7f);
        marginVertical = dip2px(5f);
        marginHorizontal = dip2px(3f);
    }

    /**
     * 必须调用的方法
     * @param height ViewPager高度 用dp计算
     * @param margin 小圆点距离底部高度 用dp计算
     */
    public void setup(TopPagerAdapter adapter, int height, float margin) {
        viewPager.getLayoutParams().height = dip2px(height);
        viewPager.requestLayout();
        indicatorGroup.setPadding(0, 0, 0, dip2px(margin));
        // setData, the page callbacks and the click callback all read this adapter, so binding has
        // to happen before any of them.
        this.adapter = adapter;
        this.adapter.setOnItemClickListener(this);
        viewPager.setAdapter(this.adapter);
        // Swiping reaches onPageSelected through this listener, so the dots follow manual page
        // changes too.
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * Same as setup, for the middle version's page adapters (items of NewsBean).
     */
    public void setAdapter(AdapterTopPage_add adapter, float height, float margin) {
        viewPager.getLayoutParams().height = dip2px(height);
        viewPager.requestLayout();
        indicatorGroup.setPadding(0, 0, 0, dip2px(margin));
        this.pageAdapter = adapter;
        this.pageAdapter.setOnItemClickListener(this);
        viewPager.setAdapter(this.pageAdapter);
        viewPager.addOnPageChangeListener(this);
    }

    // The items of whichever adapter is bound (NewsBeanOld for setup, NewsBean for setAdapter).
    @SuppressWarnings("unchecked")
    private List<Object> dataList() {
        return pageAdapter != null ? (List<Object>) (List<?>) pageAdapter.getDataList()
                : (List<Object>) (List<?>) adapter.getDataList();
    }

    public void setData(List<?> data) {
        // Cancel any queued tick first so the pager does not advance while the list is being
        // replaced. With empty data the old pages stay and auto-scroll stays stopped.
        stopAutoScroll();
        if (!ListUtils.isEmpty(data)) {
            List<Object> demoList = dataList();
            if (demoList != data) {
                demoList.clear();
                demoList.addAll(data);
            }
            (pageAdapter != null ? pageAdapter : adapter).notifyDataSetChanged();

            if (data.size() <= 1) {
                indicatorGroup.setVisibility(View.GONE);
            } else {
                indicatorGroup.setVisibility(View.VISIBLE);
            }

            // Builds one dot per item, in page order, so a dot can be found by its page position.
            indicatorGroup.removeAllViews();
            setupIndicators();

            startAutoScroll(8000);
        }
    }

    /**
     * Restarts the automatic advancing, e.g. when the list shows the carousel again.
     */
    public void reLoadAutoScroll() {
        if ((adapter != null || pageAdapter != null) && dataList().size() > 1) {
            startAutoScroll(interval);
        }
    }

    /**
     * 设置圆点
     */
    private void setupIndicators() {
        final int len = dataList().size();
        for (int i = 0; i < len; i++) {
            indicatorGroup.addView(createIndicator());
        }
        currentIndicatorIndex = 0;
        viewPager.setCurrentItem(0, false);
        onPageSelected(0);
    }

    /**
     * 创建圆点
     */
    private RadioButton createIndicator() {
        RadioButton indicator = new RadioButton(getContext());
        indicator.setClickable(false);
        styleIndicator(false, indicator, normalIndicatorSize, marginHorizontal, marginVertical);
        return indicator;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
        if ((adapter == null && pageAdapter == null) || i < 0 || i >= dataList().size()) {
            return;
        }
        // 未选中取消
        RadioButton buttonUnSelected = (RadioButton) indicatorGroup.getChildAt(currentIndicatorIndex);
        if (buttonUnSelected != null) {
            styleIndicator(false, buttonUnSelected, normalIndicatorSize, marginHorizontal, marginVertical);
        }

        // 更新当前选中index
        currentIndicatorIndex = i;

        // 选中的点
        RadioButton buttonSelected = (RadioButton) indicatorGroup.getChildAt(i);
        if (buttonSelected != null) {
            styleIndicator(true, buttonSelected, selectedIndicatorSize, marginHorizontal, marginVertical);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onItemClick(int position) {
        if (listener != null && position >= 0 && position < dataList().size()) {
            if (pageAdapter != null) {
                listener.onHeadLinePagerClick(this, pageAdapter.getDataList().get(position), position);
            } else {
                listener.onPagerItemClick(this, adapter.getDataList().get(position), position);
            }
        }
    }

    /**
     * 给小圆点设置样式
     * @param indicator 小圆点
     * @param size 小圆点大小 单位px
     * @param horizontal 水平间距
     * @param vertical 垂直间距
     */
    private void styleIndicator(boolean isSelect, RadioButton indicator, int size, int horizontal, int vertical) {
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(size, size);
        params.setMargins(horizontal, vertical, horizontal, vertical);
        indicator.setLayoutParams(params);
        indicator.setButtonDrawable(android.R.color.transparent);
        indicator.setBackgroundResource(isSelect ? R.drawable.view_top_pager_dot_selected : R.drawable.view_top_pager_dot_normal);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Holding the carousel pauses it; lifting the finger resumes it.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (running) {
                    scrollHandler.removeMessages(0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (running) {
                    scheduleNext(interval);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // No ticks while off screen; onAttachedToWindow resumes them.
        scrollHandler.removeMessages(0);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            scheduleNext(interval);
        }
    }

    private class AutoScrollHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Advance, then queue the next tick. The chain runs until stopAutoScroll
                    // removes the message.
                    scrollToNext();
                    scheduleNext(interval);
                    break;
            }
        }
    }

    public void startAutoScroll(long delay) {
        running = true;
        interval = delay;
        scheduleNext(delay);
    }

    // 停止播放
    public void stopAutoScroll() {
        running = false;
        scrollHandler.removeMessages(0);
    }

    private void scheduleNext(long delay) {
        if (delay > 0) {
            // At most one tick is queued at a time.
            scrollHandler.removeMessages(0);
            scrollHandler.sendEmptyMessageDelayed(0, delay);
        }
    }

    public void scrollToNext() {
        if (null == adapter && null == pageAdapter) {
            return;
        }
        int currentItem = viewPager.getCurrentItem();
        int count = dataList().size();
        if (count <= 1) {
            return;
        }
        int next;
        if (direction == 0) {
            next = currentItem - 1;
        } else {
            next = currentItem + 1;
        }
        // With loop set this wraps at both ends. Without loop the pager stays at the edge.
        if (next < 0) {
            if (loop) {
                viewPager.setCurrentItem(count - 1, smoothScroll);
            }
        } else if (next == count) {
            if (loop) {
                viewPager.setCurrentItem(0, smoothScroll);
            }
        } else {
            viewPager.setCurrentItem(next, smoothScroll);
        }
    }
}
