/*
 * Keeps a list of FormContenBean items for count and lookup. It also has two helpers that wrap a
 * string in an HTML span with a fixed color and a 22px font size, one color for day mode and one
 * for night mode.
 */
package com.belvaren.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvaren.modle.FormContenBean;
import com.belvaren.utils.MyLayoutAdapter;
import com.belvaren.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class FormContentListViewAdapter extends MyBaseAdater {
	private MyLayoutAdapter myLayoutAdapter;
	/**
	 * Starts empty, so getCount is 0 before setData is first called.
	 */
	private List<FormContenBean> mList = new ArrayList<FormContenBean>();
	
	public FormContentListViewAdapter(Context context) {
		super(context);
		myLayoutAdapter = new MyLayoutAdapter(context);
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
		return null;
	}

	
	/**
	 * Stores the caller's list itself rather than a copy; it must not be null, since getCount
	 * calls size on it.
	 */
	public void setData(List<FormContenBean> list){
		this.mList = list;
		notifyDataSetChanged();
	}
	
	static class holderView {
		public ImageView mImageViewFenge;
		public ImageView mImageViewUser;
		public TextView title;
		public TextView time;
		public TextView num;
		public TextView name;
		public TextView webView;
		public LinearLayout root;
	}
	
	// Wraps the text in a span with the day-mode color
	private String setDayColor(String html, int colorId ){
		String colorStr = "";
		
		// Empty input returns "" with no span at all. Input "abc" returns that text wrapped in the
		// day-color span.
		if (!StringUtil.isEmptyString(html)) {
			html.toLowerCase();
			colorStr = "<span style=\"color:#ff000000;font-size:22px;\">"+html+"</span>";
		}
		return colorStr;
	}
	
	// Wraps the text in a span with the night-mode color
	private String setNightColor(String html, int colorId ){
		String colorStr = "";
		
		// Same shape as the day helper, differing only in the gray color value.
		if (!StringUtil.isEmptyString(html)) {
			html.toLowerCase();
			colorStr = "<span style=\"color:#676767;font-size:22px;\">"+html+"</span>";
		}
		return colorStr;
	}
}
