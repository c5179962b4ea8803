/*
 * Builds, on first request, a view that shows three ads taken from the first three items of a
 * list, each with an image and a title, and opens a detail screen for whichever ad is tapped.
 * getView inflates and fills the layout only once, so later changes to the list do not show in it.
 * onClick, by contrast, reads the list again when the tap happens and passes the chosen item to
 * the detail activity. The list must hold at least three items when getView is first called.
 */
package com.belvaren.custorm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvaren.modle.NewsBean;
import com.belvaren.ui.activity.NewsDetailActivity;
import com.belvaren.utils.AAnim;
import com.belvaren.xmwb.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class AdItemView implements View.OnClickListener {

	private ImageLoader mImageLoader = null;
	private View view = null;
	private List<NewsBean> mlist = null;
	private NewsBean bean1, bean2, bean3;
	private Activity mActivity;
	private DisplayImageOptions displayImageOptions;

	public AdItemView(Activity activity, List<NewsBean> list) {
		mActivity = activity;
		mlist = list;
	}

	private void init() {
		mImageLoader = ImageLoader.getInstance();
		view = LayoutInflater.from(mActivity).inflate(
				R.layout.news_3_ad_layout, null);

		// One placeholder drawable is shown while loading, on failure and for an empty URI. Images
		// are cached in memory and on disk, decoded as RGB_565 (two bytes per pixel) and faded in
		// over 300 ms.
		displayImageOptions = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnFail(R.drawable.lehuo_bg)
				.showImageForEmptyUri(R.drawable.lehuo_bg)
				.showImageOnLoading(R.drawable.lehuo_bg).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();

		// Each get throws IndexOutOfBoundsException if the list has fewer than three items, e.g. a
		// list of two fails on get(2).
		bean1 = mlist.get(0);
		bean2 = mlist.get(1);
		bean3 = mlist.get(2);

		String imageUrl1 = bean1.getImage();
		// A null or empty URL skips loading, so the image view keeps whatever the layout gives it.
		if (imageUrl1 != null && !"".equals(imageUrl1)) {
			mImageLoader.displayImage(imageUrl1,
					(ImageView) view.findViewById(R.id.ad_image1),
					displayImageOptions);
		}
		((TextView) view.findViewById(R.id.ad_text1)).setText(bean1.getTitle());

		String imageUrl2 = bean2.getImage();
		if (imageUrl2 != null && !"".equals(imageUrl2)) {
			mImageLoader.displayImage(imageUrl2,
					(ImageView) view.findViewById(R.id.ad_image2),
					displayImageOptions);
		}

		((TextView) view.findViewById(R.id.ad_text2)).setText(bean2.getTitle());

		String imageUrl3 = bean3.getImage();
		if (imageUrl3 != null && !"".equals(imageUrl3)) {
			mImageLoader.displayImage(imageUrl3,
					(ImageView) view.findViewById(R.id.ad_image3),
					displayImageOptions);
		}

		((TextView) view.findViewById(R.id.ad_text3)).setText(bean3.getTitle());

		((LinearLayout) view.findViewById(R.id.ad_layout1)).setOnClickListener(this);
		((LinearLayout) view.findViewById(R.id.ad_layout2)).setOnClickListener(this);
		((LinearLayout) view.findViewById(R.id.ad_layout3)).setOnClickListener(this);

	}

	public View getView() {
		// Only the first call builds the view; every later call returns that same instance.
		if (view == null) {
			init();
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		NewsBean nplb = null;
		// Only the three ad layouts have this listener, so the id picks which list entry to open.
		if (v.getId() == R.id.ad_layout1) {
			nplb = mlist.get(0);
		} else if (v.getId() == R.id.ad_layout2) {
			nplb = mlist.get(1);
		} else if (v.getId() == R.id.ad_layout3) {
			nplb = mlist.get(2);
		}
		intent.putExtra("newbean", nplb);
		intent.setClass(mActivity, NewsDetailActivity.class);
		mActivity.startActivity(intent);
		AAnim.ActivityStartAnimation(mActivity);
	}
}
