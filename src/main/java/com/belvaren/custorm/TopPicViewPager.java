/*
 * ViewPager that decides, during each gesture, whether its parent may intercept touches. On finger
 * down it blocks the parent. On a horizontal move it keeps the parent blocked unless the pager is
 * at its first page and the finger moves right, or at its last page and the finger moves left. In
 * those cases, and for moves that are mostly vertical, the parent may take over. Finger up and
 * cancel release the parent, and with no child views the event is reported as not handled.
 */
package com.belvaren.custorm;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lidroid.xutils.util.LogUtils;

public class TopPicViewPager  extends ViewPager {
	/**
	 * Position at finger down; every move measures its offset from here, not from the previous
	 * move.
	 */
	private float  mX,mY; 
	public TopPicViewPager(Context context) {
		super(context);
	
	}
	
	public TopPicViewPager(Context context,AttributeSet attrs){
		super(context, attrs);
	}
	
	@Override  
    public boolean dispatchTouchEvent(MotionEvent ev) {  
        switch (ev.getAction()) {   
        case MotionEvent.ACTION_DOWN://当手指按下的时候  
            mX = ev.getX();  
            mY = ev.getY();  
            // The parent is blocked before the swipe direction is known, so it cannot take the
            // gesture early.
            this.getParent().requestDisallowInterceptTouchEvent(true); //通知父控件你们不要干扰我  
            break;  
        case MotionEvent.ACTION_MOVE://手指移动时  
            //横向  
            if (Math.abs(ev.getX() - mX) > Math.abs(ev.getY() - mY)) {  
                //向左滑动  
                if (ev.getX() - mX > 10) {  
                	// The finger has moved more than 10 px right, toward the previous page; at
                	// item 0 there is none, so the parent may intercept.
                	int c=getCurrentItem();
                	LogUtils.i("c->"+c);
                    if(c == 0){//如果滑动位置是0时，就让父控件进行拦截  
                        this.getParent().requestDisallowInterceptTouchEvent(false);  
                    }else{  
                        this.getParent().requestDisallowInterceptTouchEvent(true);  
                    }  
                }else if(ev.getX() - mX < -10){//向右滑动  
                	// The finger has moved more than 10 px left, toward the next page.
                	int cc=getCurrentItem();
                	LogUtils.i("cc->"+cc);
                	// The adapter must be set, since getCount is called on it without a check.
                	int total=getAdapter().getCount();
                	LogUtils.i("ttotal-->"+total);
                	/**
                	 * 如果有左右两个页面  。就要判断当前是不是第二个页面。
                	 */
                	if(total==cc+1){//getCurrentItem()是从0开始的
                		// The pager is on its last page; for example, with 3 pages total equals cc
                		// + 1 when cc is 2.
                		this.getParent().requestDisallowInterceptTouchEvent(false);
                	}else{
                		this.getParent().requestDisallowInterceptTouchEvent(true);  
                	}
                	
                   
                }else{
                	 // A horizontal offset within 10 px either way keeps the parent blocked.
                	 this.getParent().requestDisallowInterceptTouchEvent(true);  
                }
            }else{//竖向  
                // Reached when the vertical offset is at least as large as the horizontal one,
                // ties included, so the parent can scroll.
                this.getParent().requestDisallowInterceptTouchEvent(false);  
            }  
            break;  
        case MotionEvent.ACTION_UP://手指离开时  
        case MotionEvent.ACTION_CANCEL:  
            // Releasing on both up and cancel ends the block for the next gesture.
            this.getParent().requestDisallowInterceptTouchEvent(false);  
            break;  
        }  
        //交给父类处理  
        if (super.getChildCount() < 1)  
            return false;  
        else  
            return super.dispatchTouchEvent(ev);  
    }  

}
