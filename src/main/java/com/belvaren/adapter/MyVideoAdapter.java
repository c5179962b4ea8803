/*
 * Shows a list of VideoChannelEntity items, one inflated video_channel row each, with the channel
 * name and the now-playing text; each row's child views are cached in a HolderView kept in the
 * view tag, so recycled rows skip the lookups.
 */
package com.belvaren.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaren.modle.entity.VideoChannelEntity;
import com.belvaren.xmwb.R;

public class MyVideoAdapter extends MyBaseAdapter2<VideoChannelEntity> {

	public MyVideoAdapter(Context context) {
		super(context);
	}

	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		// Only a new row is inflated and tagged; a recycled convertView already carries its
		// holder, and both text fields are rebound on every call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.video_channel, null);
			holder = new HolderView(convertView);
			convertView.setTag(holder);

		} else {
			holder = (HolderView) convertView.getTag();
		}
		holder.channel.setText(myList.get(position).getChannel());
		holder.playNow.setText(myList.get(position).getPlayNow());
		return convertView;
	}

	class HolderView {
		// 图片
		ImageView imageView;
		// 名字
		TextView channel;
		// 正在播放
		TextView playNow;

		public HolderView(View view) {
			imageView = (ImageView) view.findViewById(R.id.video_channel_img);
			channel = (TextView) view.findViewById(R.id.channel);
			playNow = (TextView) view.findViewById(R.id.playnow);
		}
	}

}
