/*
 * Shows a paged banner of NewsBeanOld items whose dots change size and drawable when selected,
 * with timed autoplay. A caller binds an XmBannerAdapter with bindAdapter, then passes items to
 * setData, which refills the adapter's list, rebuilds the dots, selects page 0 and starts autoplay
 * at 8000 ms. Each onPageSelected call restyles two dots: the one recorded in
 * currentIndicatorIndex and the newly selected one, so that field has to follow the selected page.
 * Autoplay ticks are Handler messages posted again after each scrollToNext step, dropped on detach
 * and posted again on attach while running holds.
 */
package com.belvaren.xmwb.view.autoscrollview_xm;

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
import com.belvaren.xmwb.common.util.JsonUtil;
import com.belvaren.xmwb.common.entity.NewsBeanOld;
import com.wangjie.androidbucket.utils.ABTextUtil;

import java.util.List;

public class TopPagerView extends LinearLayout implements ViewPager.OnPageChangeListener, XmBannerAdapter.XmItemClickListener {

	private OnHeadLinePagerViewListener listener;
	private ViewPager viewPager;
	private RadioGroup indicatorGroup;
	private XmBannerAdapter adapter;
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
    private boolean pauseOnTouch = false;

    private float touchStartX = 0, touchStartY = 0;
	private Handler scrollHandler;
    /**
     * The dot restyled as unselected on the next onPageSelected call; it is updated there on every
     * call.
     */
    private int currentIndicatorIndex;//当前点index
	
	public interface OnHeadLinePagerViewListener {
		void onHeadLinePagerClick(TopPagerView view, NewsBeanOld bean, int index);
	}

	public void setOnHeadLinePagerViewListener(
			OnHeadLinePagerViewListener listener) {
		this.listener = listener;
	}

    /**
     * Builds the view in code with no attributes; bindAdapter is still required before setData.
     */
    public TopPagerView(Activity activity) {
        super(activity);
        initView();
    }

	public TopPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public TopPagerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		scrollHandler = new AutoScrollHandler();
		setOrientation(VERTICAL);
		View view = LayoutInflater
				.from(getContext())
				.inflate(R.layout.head_line_pager_view_xm,
						null);
		viewPager = (ViewPager) view.findViewById(R.id.head_line_pager_view_pv);
		indicatorGroup = (RadioGroup) view
				.findViewById(R.id.head_line_pager_view_circle_indicator_rg);
		addView(view);
        // 小圆点自定义属性
		try {
            // Unselected dots are 5 dp and the selected dot is 7 dp, each with 5 dp vertical and 3
            // dp horizontal margins.
            normalIndicatorSize = JsonUtil.dip2px(getContext(), 5f);
		    selectedIndicatorSize = JsonUtil.dip2px(getContext(), 7f);
            marginVertical = JsonUtil.dip2px(getContext(), 5f);
            marginHorizontal = JsonUtil.dip2px(getContext(), 3f);
		} catch (Exception e) {}

	}

    /**
     * 必须调用的方法
     * @param ratio ViewPager高度 用dp计算
     * @param margin 小圆点距离底部高度 用dp计算
     */
    public void bindAdapter(XmBannerAdapter adapter, float ratio, float margin) {
        // The pager height is given in dp and converted here; requestLayout applies the changed
        // LayoutParams.
        viewPager.getLayoutParams().height = JsonUtil.dip2px(getContext(), ratio);
        viewPager.requestLayout();
        indicatorGroup.setPadding(0, 0, 0, JsonUtil.dip2px(getContext(), margin));
        // setData, onPageSelected and onItemClick all read this adapter, so bindAdapter must come
        // before them.
        this.adapter = adapter;
        this.adapter.setOnItemClickListener(this);
        viewPager.setAdapter(this.adapter);
        // setOnPageChangeListener replaces any listener set earlier, so binding again does not
        // register this view twice.
        viewPager.setOnPageChangeListener(this);
    }

	/**
	 * The adapter's own list is refilled in place, with autoplay stopped during the rebuild. An
	 * input that ABTextUtil.isEmpty reports empty keeps the old pages and dots and leaves autoplay
	 * off.
	 */
	public void setData(List<? extends NewsBeanOld> data) {
		stopAutoScroll();
		if (!ABTextUtil.isEmpty(data)) {
			List<NewsBeanOld> demoList = adapter.getDataList();
			demoList.clear();
			demoList.addAll(data);
			adapter.notifyDataSetChanged();

            // One item shows no dots, and scrollToNext does not move a pager of 1 page or fewer.
            if (data.size() <= 1) {
                indicatorGroup.setVisibility(View.GONE);
            } else {
                indicatorGroup.setVisibility(View.VISIBLE);
            }

            // Dots are looked up by page position, so they are rebuilt to match the new item
            // count.
            indicatorGroup.removeAllViews();
            setupIndicators();

            // Replaces interval, so later ticks also wait 8000 ms.
            startAutoScroll(8000);
		}

	}

    /**
     * 设置圆点
     */
    private void setupIndicators() {
        final int len = adapter.getDataList().size();
        for (int i = 0; i < len; i++) {
            indicatorGroup.addView(createIndicator(i));
        }
        // The pager reports no selection when it is already on page 0, so the dots are styled
        // through a direct call.
        viewPager.setCurrentItem(0);
        onPageSelected(0);
    }

    /**
     * 创建圆点
     */
    private RadioButton createIndicator(int index) {
        RadioButton indicator = new RadioButton(getContext());
        // Every dot starts unselected; onPageSelected then enlarges the current one.
        styleIndicator(false, indicator, normalIndicatorSize, marginHorizontal, marginVertical);
        return indicator;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
        NewsBeanOld bean = adapter.getDataList().get(i);

        // 未选中取消
        RadioButton buttonUnSelected = (RadioButton) indicatorGroup.getChildAt(currentIndicatorIndex);
        // currentIndicatorIndex can point past the new dots after setData. For example, if it is 4
        // and only 3 dots were built, getChildAt returns null and the restyle is skipped.
        if (buttonUnSelected != null) {
            styleIndicator(false, buttonUnSelected, normalIndicatorSize, marginHorizontal, marginVertical);
        }

        // 更新当前选中index
        currentIndicatorIndex = i;

        // 选中的点
        RadioButton buttonSelected = (RadioButton) indicatorGroup.getChildAt(i);
        // Restyling both the old dot and the new dot keeps exactly one dot at the selected size.
        styleIndicator(true, buttonSelected, selectedIndicatorSize, marginHorizontal, marginVertical);
    }

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onItemClick() {
		if (listener != null) {
			// The current page position doubles as the index into the data list.
			int pos = viewPager.getCurrentItem();
			listener.onHeadLinePagerClick(this, adapter.getDataList().get(pos), pos);
		}
	}

    /**
     * 给小圆点设置样式
     * @param indicator 小圆点
     * @param selectedSize 小圆点大小 单位px
     * @param horizontal 水平间距
     * @param vertical 垂直间距
     */
    private void styleIndicator(boolean isSelect, RadioButton indicator, int selectedSize, int horizontal, int vertical) {
        // A new LayoutParams is built on each call so the dot's size follows its state. With the
        // sizes set in initView, a selected dot is 2 dp wider and taller than an unselected one,
        // and both keep the same margins.
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(selectedSize, selectedSize);
        params.setMargins(horizontal, vertical, horizontal, vertical);
        indicator.setLayoutParams(params);
        indicator.setButtonDrawable(android.R.color.transparent);
        indicator.setBackgroundResource(isSelect ? R.drawable.auto_indicator_select : R.drawable.auto_indicator_normal);
    }

	/**
	 * Handles only what == 0. After each step it posts the next tick, so the chain lasts until
	 * stopAutoScroll or detach removes it.
	 */
	private class AutoScrollHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				scrollToNext();
				scheduleNext(interval);
				break;
			}
		}
	}


	/**
	 * If the delay is 0 or less, running is set but no tick is posted.
	 */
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

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// running is kept across detach, so autoplay resumes here with the stored interval.
		if (running) {
			scheduleNext(interval);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		scrollHandler.removeMessages(0);
		super.onDetachedFromWindow();
	}

	private void scheduleNext(long delay) {
		if (delay > 0) {
			// Removing any pending tick first keeps at most one queued.
			scrollHandler.removeMessages(0);
			scrollHandler.sendEmptyMessageDelayed(0, delay);
		}
	}

	/**
	 * When loop is on, the ends wrap around. With 5 pages going forward from page 4, next = 5 =
	 * count, so the pager goes to page 0. Going backward from page 0 gives -1, so it goes to page
	 * 4. With loop off the pager stays where it is.
	 */
	public void scrollToNext() {
		int currentItem = viewPager.getCurrentItem();
		if (null == adapter) {
			return;
		}
		int count = adapter.getCount();
		if (count <= 1) {
			return;
		}
		int next = currentItem;
		if (direction == 0) {
			next = currentItem - 1;
		} else {
			next = currentItem + 1;
		}
		if (next < 0) {
			if (loop) {
				viewPager.setCurrentItem(count - 1, smoothScroll);
				onPageSelected(count - 1);
			}
		} else if (next == count) {
			if (loop) {
				viewPager.setCurrentItem(0, smoothScroll);
				onPageSelected(0);
			}
		} else {
			// In-range steps always animate; smoothScroll affects only the wrap-around jumps.
			viewPager.setCurrentItem(next, true);
			onPageSelected(next);
		}
	}
}
