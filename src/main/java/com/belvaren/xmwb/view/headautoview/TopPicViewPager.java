/*
 * Lets a paging ViewPager keep horizontal drags from its parent. A down event blocks the parent's
 * interception. A move hands the drag back to the parent when it is mostly vertical, or when it is
 * a horizontal drag of more than 10 px past the first or last page; otherwise the parent stays
 * blocked. Up and cancel always release the parent, and with no children the event is not
 * dispatched and false is returned.
 */
package com.belvaren.xmwb.view.headautoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TopPicViewPager extends ViewPager {

	private float downX;
	private float downY;

	public TopPicViewPager(Context context) {
		super(context);
	}

	public TopPicViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag counts as horizontal only when its x distance exceeds its y distance; ties go
			// to the parent.
			if (Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
				// 横向滑动
				if (ev.getX() - downX > 10) {// 证明手指向right滑动
					// 判断左边是否是第0个条目
					if (getCurrentItem() == 0) {// 在左边第一个
						getParent().requestDisallowInterceptTouchEvent(false);
					} else {
						getParent().requestDisallowInterceptTouchEvent(true);
					}
				} else if (ev.getX() - downX < -10) {// 证明手指向left滑动
					// 判断是否是最后一个条目
					int index = getCurrentItem();
					if (getAdapter().getCount() == index + 1) {// 在右边第一个
						getParent().requestDisallowInterceptTouchEvent(false);
					} else {
						getParent().requestDisallowInterceptTouchEvent(true);
					}
				} else {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			} else {
				getParent().requestDisallowInterceptTouchEvent(false);
			}

			break;
		case MotionEvent.ACTION_UP:
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		case MotionEvent.ACTION_CANCEL:
			getParent().requestDisallowInterceptTouchEvent(false);
			break;

		default:
			break;
		}
		return getChildCount() >= 1 ? super.dispatchTouchEvent(ev) : false;
	}

}
