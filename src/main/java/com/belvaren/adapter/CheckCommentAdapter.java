/*
 * Shows a list of comment records as one row per item, with nickname, time and content text.
 * setList swaps in a new list and refreshes the view. getView reuses a recycled row when the list
 * view supplies one and fills its three text views.
 */
package com.belvaren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvaren.modle.CheckCommentList;
import com.belvaren.xmwb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表（CheckCommentActivity）的适配器：每行评论人、时间和内容。
 */
public class CheckCommentAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private List<CheckCommentList> mList = new ArrayList<CheckCommentList>();

	public CheckCommentAdapter(Context context) {
		mLayoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the caller's list object itself, so it must not be null, and later changes to it
	 * appear after the next refresh.
	 */
	public void setList(List<CheckCommentList> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when no recycled row is given; a recycled row still holds old text, so
			// all three views are set on every call below.
			convertView = mLayoutInflater.inflate(R.layout.check_comment_item, null);
		}
		CheckCommentList comment = mList.get(position);
		((TextView) convertView.findViewById(R.id.cc_item_name)).setText(comment.getNickname());
		((TextView) convertView.findViewById(R.id.cc_item_time)).setText(comment.getTime());
		((TextView) convertView.findViewById(R.id.cc_item_content)).setText(comment.getContent());
		return convertView;
	}
}
