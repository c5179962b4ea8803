/*
 * Feeds an ExpandableListView with headers built from strings and, under each header, rows of
 * PushListBean items. addData swaps in the header strings together with the parallel per-group
 * child lists. The get*View methods read both lists by position and recycle row views through
 * holder objects stored in each view's tag. Thumbnails load through the shared ImageLoader
 * singleton, which the constructor initializes if no other code has already done so, using options
 * built once per adapter.
 */
package com.belvaren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaren.modle.PushListBean;
import com.belvaren.ui.App;
import com.belvaren.xmwb.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class PushSecoudAdapter extends BaseExpandableListAdapter {
	/**
	 * Indexed in parallel with gourp: child.get(g) holds the rows under header g, so it needs at
	 * least as many entries as gourp.
	 */
	private List<List<PushListBean>> child = new ArrayList<List<PushListBean>>();
	private List<String> gourp = new ArrayList<String>();
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	protected ImageLoader mImageLoader;
	protected DisplayImageOptions displayImageOptions;

	public PushSecoudAdapter(Context context) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		initDownImage();
	}

	/**
	 * Initializes the ImageLoader singleton with a default configuration only when it is not yet
	 * initialized, so whichever code runs first sets it up. The options built here apply only to
	 * this adapter's displayImage calls.
	 */
	private void initDownImage() {
		mImageLoader = ImageLoader.getInstance();
		if (!mImageLoader.isInited()) {
			ImageLoaderConfiguration localImageLoaderConfiguration = new ImageLoaderConfiguration.Builder(
					mContext).build();
			mImageLoader.init(localImageLoaderConfiguration);
		}
		// lehuo_bg stands in while loading, on failure and for an empty URI. Loaded bitmaps are
		// cached in memory and on disk and fade in over 300 ms.
		displayImageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.lehuo_bg).showImageOnFail(R.drawable.lehuo_bg)
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageForEmptyUri(R.drawable.lehuo_bg)
				.cacheInMemory().cacheOnDisc()
				.displayer(new FadeInBitmapDisplayer(300))
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	/**
	 * Replaces both lists by reference and then redraws. If group has more entries than data,
	 * getChildrenCount throws for the header positions past the end of data.
	 */
	public void addData(List<List<PushListBean>> data, List<String> group) {
		child = data;
		gourp = group;
		notifyDataSetChanged();
	}

	public Object getChild(int groupPosition, int childPosition) {
		return child.get(groupPosition).get(childPosition);
	}

	/**
	 * Child ids are unique only within one group, since each id is just the child's position.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolderView childHolderView = null;
		if (convertView == null) {
			childHolderView = new ChildHolderView();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.push_list_item_layout, null);
			childHolderView.title = ((TextView) convertView
					.findViewById(R.id.push_content_txt));
			childHolderView.pl = ((TextView) convertView
					.findViewById(R.id.push_pinlun_txt));
			childHolderView.zt = ((TextView) convertView
					.findViewById(R.id.push_list_item_zhuangti));
			childHolderView.img = ((ImageView) convertView
					.findViewById(R.id.push_img_id));
			childHolderView.vedio = ((ImageView) convertView
					.findViewById(R.id.push_video_txt));
			convertView.setTag(childHolderView);
		} else {
			childHolderView = (ChildHolderView) convertView.getTag();
		}
		String title = child.get(groupPosition).get(childPosition).getTitle();
		String count = child.get(groupPosition).get(childPosition)
				.getComcount();
		String type = child.get(groupPosition).get(childPosition).getType();
		String sid = child.get(groupPosition).get(childPosition).getSid();
		String img = child.get(groupPosition).get(childPosition)
				.getSmallimgurl();
		childHolderView.title.setText(title);
		childHolderView.pl.setText(count + "评论");
		// The video icon shows only for type "3"; a null type or any other value hides it. Both
		// paths set visibility, so a recycled row does not keep a stale icon.
		if (type != null) {
			if (type.equals("3"))
				childHolderView.vedio.setVisibility(View.VISIBLE);
			else
				childHolderView.vedio.setVisibility(View.GONE);
		} else {
			childHolderView.vedio.setVisibility(View.GONE);
		}
		// For example, sid "12" shows the zt label, while null or "0" hides it.
		if (sid != null&&!sid.equals("0")) {
			childHolderView.zt.setVisibility(View.VISIBLE);
		} else {
			childHolderView.zt.setVisibility(View.GONE);
		}
		// An empty string still goes to displayImage, which applies the empty-URI placeholder.
		// Only null takes the else branch.
		if(img!=null){
			mImageLoader.displayImage(img, childHolderView.img, displayImageOptions);
		} else {
			// Cancels any load still pending for this recycled ImageView, so an earlier request
			// that finishes later cannot replace the placeholder set on the next line.
			mImageLoader.cancelDisplayTask(childHolderView.img);
			childHolderView.img.setImageResource(R.drawable.lehuo_bg);
		}
		return convertView;
	}

	public int getChildrenCount(int groupPosition) {
		return child.get(groupPosition).size();
	}

	public Object getGroup(int groupPosition) {
		return gourp.get(groupPosition);
	}

	public int getGroupCount() {
		return gourp.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolderView groupHolderView = null;
		if (convertView == null) {
			groupHolderView = new GroupHolderView();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.push_group_activity, null);
			groupHolderView.title = (TextView) convertView
					.findViewById(R.id.push_time_txt);
			groupHolderView.img = (ImageView) convertView
					.findViewById(R.id.push_time_img);
			convertView.setTag(groupHolderView);
		} else {
			groupHolderView = (GroupHolderView) convertView.getTag();
		}
		// The header text is whatever App.isYeaterday returns for the millisecond value that
		// App.timeToMillSecound derives from the group string.
		String temp = App.isYeaterday(
				App.timeToMillSecound(gourp.get(groupPosition)), null);
		groupHolderView.title.setText(temp);
		return convertView;
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	protected static class ChildHolderView {
		public TextView pl, zt;
		public TextView title;
		public ImageView img, vedio;
	}

	protected static class GroupHolderView {
		public TextView title;
		public ImageView img;
	}

}
