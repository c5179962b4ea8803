/*
 * Turns a tap that ends on the left or right compound drawable into a callback. On ACTION_UP,
 * onTouchEvent checks whether the touch x lies within the drawable's width from that edge of the
 * view. If the matching listener is set, it calls that listener and consumes the event, so the
 * EditText's own handling of that up event is skipped.
 */
package com.belvaren.xmwb.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class XEditText extends EditText {
	

	public XEditText(Context context) {
		super(context);
	}
	
	public interface OnDrawableLeftClickListener{
		public void onClick(View v) ;
	}
	public interface OnDrawableRightClickListener{
		public void onClick(View v);
	}
	/** The right-drawable listener under the name the tip-off screen implements. */
	public interface DrawableRightListener{
		public void onDrawableRightClick(View view);
	}
	
	/**
	 * These are indices into the four-element array from getCompoundDrawables, which is ordered
	 * left, top, right, bottom.
	 */
	final int DRAWABLE_LEFT=0;
	final int DRAWABLE_TOP = 1;
	
	final int DRAWABLE_RIGHT=2;
	final int DRAWABLE_BOTTOM=3;
	
	private OnDrawableLeftClickListener leftListener;
	private OnDrawableRightClickListener rightListener;
	
	public void setDrawableLeftListener(OnDrawableLeftClickListener leftListener){
		this.leftListener=leftListener;
	}
	public void setDrawableRightListener(OnDrawableRightClickListener rightListener){
		this.rightListener=rightListener;
	}
	/**
	 * The listener is wrapped in an OnDrawableRightClickListener, so this setter and the other one
	 * share the single rightListener field, and a later call replaces an earlier one.
	 */
	public void setDrawableRightListener(final DrawableRightListener listener){
		this.rightListener=new OnDrawableRightClickListener() {
			@Override
			public void onClick(View v) {
				listener.onDrawableRightClick(v);
			}
		};
	}
	

	public XEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	public XEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	
	 @Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			if(rightListener!=null){
				Drawable drawable =getCompoundDrawables()[DRAWABLE_RIGHT];
				//如果右边没有图片，不再处理
				if(drawable!=null&&event.getX()>=(getWidth()-drawable.getBounds().width())){
					rightListener.onClick(this);
					return true;
				}
			}
			if(leftListener!=null){
				Drawable drawable =getCompoundDrawables()[DRAWABLE_LEFT];
				//如果左边没有图片，不再处理
				if(drawable!=null&&event.getX()<=drawable.getBounds().width()){
					leftListener.onClick(this);
					return true;
				}
			}
			break;
		}
		return super.onTouchEvent(event);
	}

}
