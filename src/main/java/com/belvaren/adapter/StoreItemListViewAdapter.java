/*
 * Renders NewsBean items as news rows in a ListView, each with a type icon, a title optionally led
 * by a highlighted type label, the date, a comment count and a thumbnail. Rows are recycled
 * through a ViewHolder in each view's tag. Images load through the shared ImageLoader singleton
 * with options built once in the constructor. The list starts empty and is read or replaced
 * through getmList and setmList. setmList does not notify the view, so callers must call
 * notifyDataSetChanged themselves.
 */
package com.belvaren.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaren.modle.NewsBean;
import com.belvaren.xmwb.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class StoreItemListViewAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater mLayoutInflater;
	private List<NewsBean> mList;
	private ImageLoader mImageLoader;
	private DisplayImageOptions displayImageOptions;
	public StoreItemListViewAdapter(Context context) {
		this.context = context;
		mLayoutInflater = LayoutInflater.from(context);
		mList = new ArrayList<NewsBean>();
		mImageLoader = ImageLoader.getInstance();
		// lehuo_bg is shown during loading, on failure and for empty URIs. RGB_565 stores 2 bytes
		// per pixel instead of ARGB_8888's 4, halving each bitmap's memory, and images fade in
		// over 300 ms.
		displayImageOptions = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnFail(R.drawable.lehuo_bg)
				.showImageForEmptyUri(R.drawable.lehuo_bg)
				.showImageOnLoading(R.drawable.lehuo_bg)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300))
				.build();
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
		NewsBean newsbean = mList.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.news_list_item_layout,null);
			holder.titleview = ((TextView) convertView.findViewById(R.id.news_content_txt));
			holder.dateview = ((TextView) convertView.findViewById(R.id.news_sj_txt));
			holder.imageview = ((ImageView) convertView.findViewById(R.id.news_img_id));
			holder.countview = (TextView) convertView.findViewById(R.id.plcount_TextView);
			holder.typeimageView = (ImageView) convertView.findViewById(R.id.type_image_View);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//类型图标
		holder.typeimageView.setVisibility(View.VISIBLE);
		if("1".equals(newsbean.getAppIcon())){
			holder.typeimageView.setImageResource(R.drawable.icon_shipin);
		}else if("2".equals(newsbean.getAppIcon())){
			holder.typeimageView.setImageResource(R.drawable.icon_yinpin);
		}else if("3".equals(newsbean.getAppIcon())){
			holder.typeimageView.setImageResource(R.drawable.icon_tupian);
		}else{
			holder.typeimageView.setVisibility(View.GONE);
		}
		//标题
		if(newsbean.getAppType()!=null&&!"".equals(newsbean.getAppType())){
			int start = 0 ;
			// The span covers the two leading spaces, the label and two of the three spaces after
			// it. For example, with appType "AB" (length 2), end is 6, so indices 0 to 5 are
			// styled and the last space before the title is not.
			int end   = start +newsbean.getAppType().length()+4;   
			SpannableString span = new SpannableString("  "+newsbean.getAppType()+"   "+newsbean.getTitle());
			span.setSpan(new TextAppearanceSpan(context, R.style.appTypeinfoStyle), start, end,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			span.setSpan(new BackgroundColorSpan(Color.parseColor("#d80c18")),start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.titleview.setText(span);  
		}else{
			holder.titleview.setText(newsbean.getTitle());
		}
		//时间  评论数
		holder.dateview.setText(newsbean.getDate());
		// Only the exact string "0" hides the count. Any other value, including null, leaves the
		// view visible with that text.
		if("0".equals(newsbean.getCommentnum())){
			holder.countview.setVisibility(View.GONE);
		}else{
			holder.countview.setVisibility(View.VISIBLE);
			holder.countview.setText(newsbean.getCommentnum());
		}
		//图片
		String url = newsbean.getImage();
		// A null or empty URL skips loading. cancelDisplayTask stops any request still pending for
		// this recycled view, so it cannot overwrite the placeholder.
		if (url != null && !"".equals(url)) {
			mImageLoader.displayImage(url, holder.imageview, displayImageOptions);
		} else {
			mImageLoader.cancelDisplayTask(holder.imageview);
			holder.imageview.setImageResource(R.drawable.lehuo_bg);
		}
		return convertView;
	}
	private class ViewHolder {
		TextView titleview, dateview,countview;
		ImageView imageview;
		ImageView typeimageView;
	}
	/**
	 * Returns the list itself, so callers can change it directly and then call
	 * notifyDataSetChanged.
	 */
	public List<NewsBean> getmList() {
		return mList;
	}
	public void setmList(List<NewsBean> mList) {
		this.mList = mList;
	}

}
