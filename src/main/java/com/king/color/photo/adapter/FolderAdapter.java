/*
 * Lists the album folders held in the static MultiPicChooseActivity.contentList, so that list must
 * be filled before the adapter is shown. Each row is a plain TextView with the folder name and
 * image count. Tapping a row starts ShowAllPhoto with the row index under the extra "p".
 */
package com.king.color.photo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.king.color.photo.activity.MultiPicChooseActivity;
import com.king.color.photo.activity.ShowAllPhoto;
import com.king.color.photo.util.ImageBucket;

/**
 * 相册文件夹列表（MultiPicChooseActivity.contentList）：点击打开这个文件夹的图片（ShowAllPhoto，参数 "p"）。
 */
public class FolderAdapter extends BaseAdapter {

	private final Context context;

	public FolderAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return MultiPicChooseActivity.contentList == null ? 0 : MultiPicChooseActivity.contentList.size();
	}

	@Override
	public Object getItem(int position) {
		return MultiPicChooseActivity.contentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row is reused only when it is a TextView, which every row built here is.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		ImageBucket bucket = MultiPicChooseActivity.contentList.get(position);
		view.setText(bucket.bucketName + " (" + bucket.count + ")");
		// These are raw pixels, not dp, so the padding looks smaller on denser screens.
		view.setPadding(24, 24, 24, 24);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ShowAllPhoto.class);
				// The index is passed instead of the bucket, so ShowAllPhoto must read the same
				// contentList in the same order.
				intent.putExtra("p", position);
				context.startActivity(intent);
			}
		});
		return view;
	}
}
