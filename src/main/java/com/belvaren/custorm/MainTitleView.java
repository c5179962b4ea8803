/*
 * Builds a title bar on first request and routes its two side areas to the app-wide sliding menu.
 * Before either action it hides the soft keyboard. The right side also sends a broadcast before
 * opening the secondary menu.
 */
package com.belvaren.custorm;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvaren.ui.App;
import com.belvaren.xmwb.R;

public class MainTitleView implements OnClickListener {
	private View view;
	private Activity mActivity;
	private String name;
	public TextView mTextView;
	public LinearLayout main_title_left, main_title_right;
	public RelativeLayout mRelativeLayoutRoot;

	/**
	 * The string resource is resolved right away, so the title text is fixed at construction.
	 */
	public MainTitleView(Activity context, int id) {
		mActivity = context;
		name = context.getResources().getString(id);
	}

	public MainTitleView(Activity context, String name) {
		mActivity = context;
		this.name = name;
	}

	/**
	 * The layout is inflated without a parent view; the caller attaches the returned view.
	 */
	private void init() {
		
		view = LayoutInflater.from(mActivity).inflate(
				R.layout.main_title_layout, null);
		mRelativeLayoutRoot=(RelativeLayout) view.findViewById(R.id.main_title_layout_root);
		mTextView = (TextView) view.findViewById(R.id.title_content);
		main_title_left = (LinearLayout) view.findViewById(R.id.main_title_left);
		main_title_right = (LinearLayout) view
				.findViewById(R.id.main_title_right);
		mTextView.setText(name);
		main_title_left.setOnClickListener(this);
		main_title_right.setOnClickListener(this);
	}

	/**
	 * 返回标题布局。
	 */
	public View getView() {
		// The layout is inflated only on the first call, so the public view fields stay null until
		// getView has run.
		if (view == null) {
			init();
		}
		return view;
	}

	/**
	 * 点击响应事件。
	 */
	@Override
	public void onClick(View v) {
		// The keyboard is hidden only when some view in the activity holds focus.
		if (mActivity.getCurrentFocus() != null) {
			App.inputMethodManager.hideSoftInputFromWindow(mActivity
					.getCurrentFocus().getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		switch (v.getId()) {
		case R.id.main_title_left:
		case R.id.main_title_left_img:
			App.mSlidingMenu.showMenu();
			break;
		case R.id.main_title_right:
			Intent intent = new Intent();
			// The broadcast is sent before the secondary menu opens, so receivers can start
			// loading while it appears.
			intent.setAction("com.belvaren.cms.load.data");
			mActivity.sendBroadcast(intent);
			App.mSlidingMenu.showSecondaryMenu();
			break;
		default:
			break;
		}
	}
}
