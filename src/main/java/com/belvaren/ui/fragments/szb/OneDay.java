/*
 * Click handler for one calendar cell. The same OneDay listens on both of its text views, so
 * tapping either one sends MSG_DAY_CLICKED with the stored date string to the handler. The date is
 * set separately through setDate and can change while the views stay attached; with no handler or
 * a null date, a tap does nothing.
 */
package com.belvaren.ui.fragments.szb;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

/**
 * 往期日历里的一格：tv1 显示日期，tv2 显示说明；点击时把这一天（"yyyy-MM-dd"，没有日期时不发）发给 handler。
 */
public class OneDay implements View.OnClickListener {

	/** 点击某一天时发给 handler 的 what，obj 为日期 */
	public static final int MSG_DAY_CLICKED = 0x0d;

	private final FragmentActivity activity;
	private final Handler handler;
	private TextView tv1;
	private TextView tv2;
	private String date;

	public OneDay(FragmentActivity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	public void setTv1(TextView tv1) {
		this.tv1 = tv1;
		if (tv1 != null) {
			tv1.setOnClickListener(this);
		}
	}

	public void setTv2(TextView tv2) {
		this.tv2 = tv2;
		if (tv2 != null) {
			tv2.setOnClickListener(this);
		}
	}

	public TextView getTv1() {
		return tv1;
	}

	public TextView getTv2() {
		return tv2;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public FragmentActivity getActivity() {
		return activity;
	}

	@Override
	public void onClick(View v) {
		if (handler != null && date != null) {
			// Message.obtain takes a message from the shared pool, and the date travels as its
			// obj.
			Message.obtain(handler, MSG_DAY_CLICKED, date).sendToTarget();
		}
	}
}
