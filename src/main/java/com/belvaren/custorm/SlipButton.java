/*
 * Switch-style view that loads three bitmaps and computes the cursor rectangles for the on and off
 * positions. onDraw draws nothing, and onTouch consumes every event without changing state. The
 * checked state changes only through setCheck, which sets both state fields together. The change
 * listener is stored but not called anywhere in the code shown.
 */
package com.belvaren.custorm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.belvaren.xmwb.R;

/**
 * 类名SlipButton 功能：自定义控件——开关按钮
 */
public class SlipButton extends View implements OnTouchListener {
	private boolean NowChoose = false;// 记录当前按钮是否打开,true为打开,false为关闭
	private boolean OnSlip = false;

	private float DownX, NowX;// 按下时的x,当前的x
	private Rect Btn_On, Btn_Off;// 打开和关闭状态下游标的Rect

	private boolean isChgLsnOn = false;
	private OnChangedListener ChgLsn;
	private Bitmap bg_on, bg_off, slip_btn;
	private boolean isChecked;

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SlipButton(Context context) {
		super(context);
		init();
	}

	public SlipButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {// 初始化时加载图片
		bg_on = BitmapFactory.decodeResource(getResources(),
				R.drawable.my_split_left_1);
		bg_off = BitmapFactory.decodeResource(getResources(),
				R.drawable.my_split_right_1);
		slip_btn = BitmapFactory.decodeResource(getResources(),
				R.drawable.my_split_1);

		// The on-position cursor sits at the left edge. The off-position cursor is right-aligned
		// inside bg_off: with bg_off 100 wide and slip_btn 40 wide, it spans 60 to 100.
		Btn_On = new Rect(0, 0, slip_btn.getWidth(), slip_btn.getHeight());
		Btn_Off = new Rect(bg_off.getWidth() - slip_btn.getWidth(), 0,
				bg_off.getWidth(), slip_btn.getHeight());

		// The view listens to its own touches, so onTouch receives every event before
		// onTouchEvent.
		setOnTouchListener(this);
	}

	/**
	 * 方法名：onDraw
	 * 功能：重写view的onDraw方法，不绘制任何内容。
	 */
	@Override
	protected void onDraw(Canvas canvas) {
	}

	/**
	 * Returning true consumes each event, so onTouchEvent and any click listener on this view
	 * never run.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

	/**
	 * isChgLsnOn becomes true even when l is null.
	 */
	public void SetOnChangedListener(OnChangedListener l) {
		// 设置监听器,当状态修改的时候
		isChgLsnOn = true;
		ChgLsn = l;
	}

	/**
	 * Updates the state only; nothing is redrawn and no listener is called.
	 */
	public void setCheck(boolean isCheck) {
		isChecked = isCheck;
		NowChoose = isCheck;
	}

	public interface OnChangedListener {
		public abstract void OnChanged(boolean CheckState);

	}

}
