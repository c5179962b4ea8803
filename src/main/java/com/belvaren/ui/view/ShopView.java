/*
 * Inflates a shop page the first time getView is called, adds a MainTitleView built from the
 * left_newspager string to the title container, and keeps a reference to textView1. Later calls
 * return the same view. The activity is held in a static field shared by all instances.
 */
package com.belvaren.ui.view;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvaren.custorm.MainTitleView;
import com.belvaren.xmwb.R;

public class ShopView {
	/** 本类所在的父容器 */
	private static FragmentActivity mActivity;
	private View mView;
	private TextView textView;
	
	private MainTitleView 		  titleview;
	private RelativeLayout  	  mRLayoutTitle;

	public ShopView(FragmentActivity activity) {
		mActivity = activity;
	}

	private void addTitleView() {
		mRLayoutTitle = (RelativeLayout) mView.findViewById(R.id.shop_title_layout);
		titleview = new MainTitleView(mActivity, R.string.left_newspager);
		mRLayoutTitle.addView(titleview.getView());
	}
	
	private void init() {
		mView = LayoutInflater.from(mActivity).inflate(R.layout.shop_frame,
				null);
		// addTitleView searches mView, so it must run after the inflate.
		addTitleView();
		textView = (TextView) mView.findViewById(R.id.textView1);
	}

	public View getView() {
		if (mView == null) {
			init();
		}
		return mView;
	}
}
