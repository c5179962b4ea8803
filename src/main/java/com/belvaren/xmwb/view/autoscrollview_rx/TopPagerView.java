/*
 * Shows a paged banner of ComplaintBeen items with radio-button dots and timed autoplay. The view
 * builds its own RxBannerAdapter while inflating and registers for page changes and item taps, so
 * setData can be called right after construction. setData refills the adapter's list, builds one
 * dot per item, selects page 0 and starts autoplay at 8000 ms. A Handler posts message 0 again
 * after each scrollToNext step. Detaching drops the pending message, and attaching posts it again
 * while running is still true.
 */
package com.belvaren.xmwb.view.autoscrollview_rx;

import android.annotation.TargetApi;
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
import com.belvaren.xmwb.common.entity.ComplaintBeen;
import com.wangjie.androidbucket.utils.ABTextUtil;

import java.util.List;

public class TopPagerView extends LinearLayout implements ViewPager.OnPageChangeListener, RxBannerAdapter.RxItemClickListener {

	private OnHeadLinePagerViewListener listener;
	private ViewPager viewPager;
	private RadioGroup indicatorGroup;
	private RxBannerAdapter adapter;
    //小点的属性
    private int indicatorSize;// 小点大小
    //自定义属性
    private long interval = 5000L;// 自动播放的间隔时间 0表示不自动播放
    /**
     * Any value other than 0 steps forward.
     */
    private int direction = 1;// 自动播放的方向 0向左1向右 ->
    private boolean loop = true;// 是否循环播放
    private boolean smoothScroll = true;// 自动播放是否平滑
    private boolean running = false;// 当前是否自动播放中
    private boolean pauseOnTouch = false;

    private float touchStartX = 0, touchStartY = 0;
	/**
	 * The no-argument Handler constructor ties the ticks to the looper of the thread that builds
	 * the view.
	 */
	private Handler scrollHandler;
	
	public interface OnHeadLinePagerViewListener {
		void onItemClick(TopPagerView view, ComplaintBeen bean, int index);
	}

	public void setOnHeadLinePagerViewListener(
			OnHeadLinePagerViewListener listener) {
		this.listener = listener;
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
				.inflate(R.layout.head_line_pager_view_rx,
						null);
		viewPager = (ViewPager) view.findViewById(R.id.head_line_pager_view_pv);
		indicatorGroup = (RadioGroup) view
				.findViewById(R.id.head_line_pager_view_circle_indicator_rg);
		// Because the adapter is made here, it is never null when setData or onPageSelected read
		// its list.
		adapter = new RxBannerAdapter(getContext());
		adapter.setOnItemClickListener(this);
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(this);
		addView(view);
		try {
		    indicatorSize = JsonUtil.dip2px(getContext(), 7f);

		} catch (Exception e) {

		}

	}

	/**
	 * The adapter's list is refilled in place, with autoplay stopped during the rebuild. An input
	 * that ABTextUtil.isEmpty reports empty keeps the old pages and leaves autoplay off.
	 */
	public void setData(List<? extends ComplaintBeen> data) {
		stopAutoScroll();
		if (!ABTextUtil.isEmpty(data)) {
			List<ComplaintBeen> demoList = adapter.getDataList();
			demoList.clear();
			demoList.addAll(data);
			adapter.notifyDataSetChanged();

            // With a single item the dots are hidden, and scrollToNext will not move a pager of 1
            // page or fewer.
            if (data.size() <= 1) {
                indicatorGroup.setVisibility(View.GONE);
            } else {
                indicatorGroup.setVisibility(View.VISIBLE);
            }

            // Dots are indexed by page position in onPageSelected, so they are rebuilt to match
            // the new item count.
            indicatorGroup.removeAllViews();
            setupIndicators();

            // Sets interval to 8000 ms for all following ticks.
            startAutoScroll(8000);
		}

	}

    /**
     * 设置圆点
     */
    private void setupIndicators() {
        final int num = adapter.getDataList().size();
        for (int i = 0; i < num; i++) {
            RadioButton button = createIndicator();
            indicatorGroup.addView(button);
        }
        // The pager does not report a selection when it is already on page 0, so the dot is marked
        // through a direct call.
        viewPager.setCurrentItem(0);
        onPageSelected(0);
    }

    /**
     * 创建圆点
     */
    private RadioButton createIndicator() {
        RadioButton indicator = new RadioButton(getContext());
        // Square dots of indicatorSize with 7 dp vertical and 3 dp horizontal margins. The
        // transparent button drawable leaves only the background visible.
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(indicatorSize, indicatorSize);
        int y = JsonUtil.dip2px(getContext(), 7f);
        int x = JsonUtil.dip2px(getContext(), 3f);
        params.setMargins(x, y, x, y);
        indicator.setLayoutParams(params);
        indicator.setButtonDrawable(android.R.color.transparent);
        indicator.setBackgroundResource(R.drawable.head_scroll_circle_indicator);
        return indicator;
    }

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		ComplaintBeen bean = adapter.getDataList().get(position);
		// Inside a RadioGroup, checking this button unchecks the previously checked dot.
		RadioButton indicator = (RadioButton) indicatorGroup.getChildAt(position);
		indicator.setChecked(true);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onItemClick() {
		if (listener != null) {
			// The current page position is used directly as the list index.
			int pos = viewPager.getCurrentItem();
			listener.onItemClick(this, (ComplaintBeen) adapter.getDataList().get(pos), pos);
		}
	}

	/**
	 * Handles only what == 0 and posts the next tick after each step, until stopAutoScroll or
	 * detach removes it.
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
	 * A delay of 0 or less sets running without posting any tick.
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
			// Removing first keeps at most one pending tick.
			scrollHandler.removeMessages(0);
			scrollHandler.sendEmptyMessageDelayed(0, delay);
		}
	}

	/**
	 * With loop on, the ends wrap: with 4 pages going forward from page 3, next = 4 = count, so
	 * the pager goes to page 0; going backward from page 0 gives -1, so it goes to page 3.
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
			// Steps within range always animate, whatever smoothScroll holds.
			viewPager.setCurrentItem(next, true);
			onPageSelected(next);
		}
	}
}
