/*
 * Tracks a scrollTop flag from the touch events that onInterceptTouchEvent sees and uses it to
 * decide whether to intercept. When scrollTop is false, interception follows plain ScrollView.
 * When it is true, interception also needs the gesture detector, whose onScroll reports the event
 * as handled only while scrollTop is false.
 */
package com.belvaren.xmwb.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView控件
 */
@SuppressLint("ClickableViewAccessibility")
public class MyScrollView extends ScrollView {
	/** 滑动距离及坐标 */
	private float startX = 0;
	private float startY = 0;
	private float downY = 0;
	private float lastY = 0;
	private boolean scrollTop; // 指示scrollview是否到了顶部
	private GestureDetector gestureDetector;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context,
				new ScrollGestureListener());
		scrollTop  = true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		
		case MotionEvent.ACTION_DOWN:
			// 判断是否到了最顶部
			setScrollTop(getScrollY() <= 0);
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			lastY=ev.getY();
			// The finger has moved up more than 20 pixels since the down event. For example, a
			// down at 500 and a move at 470 give 30, so the view is treated as no longer at the
			// top.
			if(downY -lastY >20){// 向上滑动
				setScrollTop(false);
			}else{
				// 判断是否到了最顶部
				if (getScrollY() <= 0) {
					setScrollTop(true);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// 判断是否到了最顶部
			setScrollTop(getScrollY() <= 0);
			lastY = ev.getY();
			break;
		default:
			break;
		}
		
		// The && short-circuits, so the detector sees an event only when ScrollView itself would
		// intercept it.
		if(!scrollTop){ 
			// 执行自快滑动的处理
			return super.onInterceptTouchEvent(ev);
		}else{
			// 执行ScrollView的onTouchEvent，滑动ScrollView
			return super.onInterceptTouchEvent(ev)&&gestureDetector.onTouchEvent(ev);
		}

	}

	public void setScrollTop(boolean scrollTop) {
		this.scrollTop = scrollTop;
	}


	/**
	 * 自定义手势监听器
	 */
	public class ScrollGestureListener extends
			GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return !scrollTop;
		}
	}
	
	
}
