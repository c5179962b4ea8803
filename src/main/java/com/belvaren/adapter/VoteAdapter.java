/*
 * Shows vote campaigns in a ListView, each row with a picture, subject, description and duration.
 * Items accumulate in an internal list; setList clears it and appends so one refresh follows. Rows
 * are recycled through a ViewHolder stored in the view tag, and pictures are loaded asynchronously
 * through the shared ImageLoader with one set of display options built in the constructor.
 */
package com.belvaren.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaren.modle.vote.VoteItemBean;
import com.belvaren.xmwb.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 投票列表的适配器
 * 
 */
public class VoteAdapter extends BaseAdapter {
	private List<VoteItemBean> list;
	private LayoutInflater inflater;
	protected ImageLoader mImageLoader;
	protected DisplayImageOptions displayImageOptions;

	public VoteAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		mImageLoader = ImageLoader.getInstance();
		// Same placeholder drawable while loading, for an empty URL and on failure; images are
		// cached in memory and on disk, decoded as RGB_565 and faded in over 300 ms.
		displayImageOptions = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnFail(R.drawable.lehuo_bg)
				.showImageForEmptyUri(R.drawable.lehuo_bg)
				.showImageOnLoading(R.drawable.lehuo_bg).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		list = new ArrayList<VoteItemBean>();
	}

	public void addList(List<VoteItemBean> items) {
		this.list.addAll(items);
		this.notifyDataSetChanged();
	}

	/**
	 * Does not refresh the view; setList relies on the following addList for the refresh.
	 */
	public void clearList() {
		list.clear();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.vote_list_item, null);
			mViewHolder = new ViewHolder(convertView);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		VoteItemBean bean = list.get(position);
		// Called on every bind so a recycled row's ImageView is retargeted to this item's URL.
		mImageLoader.displayImage(bean.getImgurl(), mViewHolder.im,
				displayImageOptions);
		mViewHolder.tv1.setText(bean.getSubject());
		mViewHolder.tv2.setText("活动描述：" + bean.getDescription());
		mViewHolder.tv3.setText("投票时间：" + bean.getDuration());

		return convertView;
	}

	public void setList(List<VoteItemBean> voteListData) {
		clearList();
		addList(voteListData);
	}

	/**
	 * Looks up the four child views once per inflated row so rebinding skips findViewById.
	 */
	private static class ViewHolder {
		ImageView im;
		TextView tv1, tv2, tv3;

		public ViewHolder(View view) {
			im = (ImageView) view.findViewById(R.id.vote_item_im);
			tv1 = (TextView) view.findViewById(R.id.vote_item_tv1);
			tv2 = (TextView) view.findViewById(R.id.vote_item_tv2);
			tv3 = (TextView) view.findViewById(R.id.vote_item_tv3);
		}
	}
}
