/*
 * Inflates a title layout and fills the annotated fields through xUtils ViewUtils.inject. The
 * three radio buttons forward their clicks to the listener supplied by the caller. The left and
 * right containers report to this object's own onClick, which has an empty body.
 */
package com.belvaren.custorm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.belvaren.xmwb.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ShuzibaoTitle implements OnClickListener {
	@ViewInject(R.id.szb_title_imgv_banmian)
	private RadioButton szb_title_imgv_banmian;
	@ViewInject(R.id.szb_title_imgv_xinwen)
	private RadioButton szb_title_imgv_xinwen;
	@ViewInject(R.id.szb_title_imgv_wangqi)
	private RadioButton szb_title_imgv_wangqi;
	@ViewInject(R.id.szb_title_left)
	public LinearLayout szb_title_left;
	@ViewInject(R.id.szb_title_right)
	public LinearLayout szb_title_right;
	@ViewInject(R.id.szb_title_layout_root)
	public RelativeLayout mRelativeLayoutRoot;
	private View view;

	/**
	 * inject must run before the setOnClickListener calls, because it is what assigns the
	 * annotated fields.
	 */
	public ShuzibaoTitle(Context context, OnClickListener click) {
		view = LayoutInflater.from(context).inflate(R.layout.szb_title, null);
		ViewUtils.inject(this, view);
		szb_title_left.setOnClickListener(this);
		szb_title_right.setOnClickListener(this);
		szb_title_imgv_banmian.setOnClickListener(click);
		szb_title_imgv_xinwen.setOnClickListener(click);
		szb_title_imgv_wangqi.setOnClickListener(click);
	}

	/**
	 * Empty body; radioId has no effect.
	 */
	public void click(int radioId) {

	}

	/**
	 * The view is created in the constructor, so this never returns null.
	 */
	public View getView() {
		return view;
	}

	/**
	 * Clicks on the left and right containers end here with no effect.
	 */
	@Override
	public void onClick(View v) {
	}
}
