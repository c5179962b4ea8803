/*
 * Scroll view that reports reaching its top or bottom edge to a Handler. Each vertical scroll
 * change is checked, and a message goes out whenever the new position is at either edge. Without a
 * handler nothing is sent.
 */
package com.belvaren.custorm;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 纵向滚动的正文区：滚到底部时向 handler 发送 MSG_SCROLL_BOTTOM，回到顶部时发送 MSG_SCROLL_TOP。
 */
public class VerticalSlideScrollView extends ScrollView {

	public static final int MSG_SCROLL_TOP = 0x5101;
	public static final int MSG_SCROLL_BOTTOM = 0x5102;

	private Handler handler;

	public VerticalSlideScrollView(Context context) {
		super(context);
	}

	public VerticalSlideScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Skips horizontal-only changes, where t equals oldt.
		if (handler == null || t == oldt) {
			return;
		}
		if (t <= 0) {
			handler.sendEmptyMessage(MSG_SCROLL_TOP);
		} else if (getChildCount() > 0 && t + getHeight() >= getChildAt(0).getMeasuredHeight()) {
			handler.sendEmptyMessage(MSG_SCROLL_BOTTOM);
		}
	}
}
