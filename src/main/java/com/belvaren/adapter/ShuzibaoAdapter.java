/*
 * A one-row list adapter built from a Fragment and a Context. getCount reports one row, while
 * getItem and getView return null for it.
 */
package com.belvaren.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belvaren.custorm.TopPicViewPager;

import java.util.concurrent.atomic.AtomicInteger;

public class ShuzibaoAdapter extends BaseAdapter {
	private TopviewAdapter topviewAdapter;
	private AtomicInteger what = new AtomicInteger(0);
	private TopPicViewPager topViewpager;
	private Handler viewHandler = new Handler();
	private Context context;
	private Fragment mContext;

	/**
	 * The parameter named context is the Fragment and mContext is the Context. They are stored
	 * crosswise, so the field context holds the Context.
	 */
	public ShuzibaoAdapter(Fragment context, Context mContext) {
		this.context = mContext;
		this.mContext = context;
	}

	@Override
	public int getCount() {

		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;

	}

}
