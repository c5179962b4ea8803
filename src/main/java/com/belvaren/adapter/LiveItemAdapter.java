/*
 * Renders LiveItemEntity entries from the inherited myList into liveitem rows showing author,
 * time, text and an image. It also tracks the largest entry id bound to a row so far. index starts
 * at -1 and only grows as getMyView binds rows. getIndex returns it as a string, so it reads "-1"
 * until a row with a larger id has been drawn. refresh hands a new batch to the inherited
 * appendData.
 */
package com.belvaren.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvaren.modle.entity.LiveItemEntity;
import com.belvaren.xmwb.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

public class LiveItemAdapter extends MyBaseAdapter2<LiveItemEntity> {
	/**
	 * Reflects rows that have been bound, not everything loaded; a list whose rows were never
	 * drawn leaves it at -1.
	 */
	private int index = -1;
	private ListView listView;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public LiveItemAdapter(Context context) {
		super(context);
		listView = new ListView(context);
		imageLoader = ImageLoader.getInstance();
		// default_bg shows while loading, on failure and for an empty URI. Images are scaled
		// exactly to the view, decoded as RGB_565, cached in memory and on disk, and faded in over
		// 300 ms.
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnFail(R.drawable.default_bg)
				.showImageForEmptyUri(R.drawable.default_bg)
				.showImageOnLoading(R.drawable.default_bg).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
	}

	public String getIndex() {
		return String.valueOf(index);
	}

	@Override
	public View getMyView(final int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.liveitem, null);
			holderView = new HolderView(this, convertView);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		Log.i("", "加载数据");
		// Keeps the maximum id seen: binding ids 5, 9 and 7 in that order leaves index at 9, since
		// 7 is not larger.
		if (this.index < myList.get(position).getId()) {
			this.index = myList.get(position).getId();
		}
		holderView.author.setText(myList.get(position).getAuthor());
		holderView.time.setText(myList.get(position).getTime());
		holderView.text.setText(myList.get(position).getText());
		// A null img starts no load; the ImageView shows the empty-URI image instead.
		if (myList.get(position).getImg() != null) {
			String img = myList.get(position).getImg();
			imageLoader.displayImage(img, holderView.img, options);
		} else {
			imageLoader.displayImage(null, holderView.img, options);
		}
		return convertView;
	}

	public void refresh(ArrayList<LiveItemEntity> list) {
		appendData(list, false);
	}

	/**
	 * Looks up the four row views once per inflated row; the instance is kept as the row's tag for
	 * reuse.
	 */
	private class HolderView {
		TextView author;
		TextView time;
		TextView text;
		ImageView img;

		public HolderView(LiveItemAdapter liveItemAdapter, View convertView) {
			author = (TextView) convertView.findViewById(R.id.live_item_author);
			time = (TextView) convertView.findViewById(R.id.live_item_time);
			text = (TextView) convertView.findViewById(R.id.live_item_text);
			img = (ImageView) convertView.findViewById(R.id.live_item_img);
		}
	}

}
