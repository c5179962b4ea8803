/*
 * Backs a list of NewsBean picture items. Each row inflates img_pic_one and shows the item's image
 * count, title, description and lead image. Once the bitmap loads, the image view's height is set
 * so the bitmap keeps its proportions at a width derived from the screen. Data changes through
 * addData, addDatatoFirst, clear and remove; only remove calls notifyDataSetChanged, so callers of
 * the others must notify themselves. getItemViewType sorts items into five types by image count,
 * matching getViewTypeCount.
 */
package com.belvaren.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaren.modle.NewsBean;
import com.belvaren.ui.App;
import com.belvaren.xmwb.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class ImgListViewAdapter extends MyBaseAdater {
	/**
	 * View type ids must stay in 0..getViewTypeCount()-1, which is 0..4 here.
	 */
	private final int TYPE_1 = 0;
	private final int TYPE_2 = 1;
	private final int TYPE_3 = 2;
	private final int TYPE_4 = 3;
	private final int TYPE_5 = 4;
	private int imagewidth;
	private List<NewsBean> mList;
	private LayoutInflater inflater;

	public ImgListViewAdapter(Fragment fragment, Context context) {
		super(context);
		mList = new ArrayList<NewsBean>();
		inflater = LayoutInflater.from(context);

		DisplayMetrics dm = new DisplayMetrics();
		Display display = fragment.getActivity().getWindowManager()
				.getDefaultDisplay();

		display.getMetrics(dm);

		App app = App.getInstance();

		// The screen width in pixels goes through App.px2dip, is reduced by 20, then goes back
		// through dip2px. The result is the target width that onLoadingComplete scales each bitmap
		// to.
		imagewidth = app.dip2px(App.px2dip(dm.widthPixels) - 20);

	}

	/**
	 * Appends without notifying; call notifyDataSetChanged afterwards for the list to redraw.
	 */
	public void addData(List<NewsBean> mList) {
		this.mList.addAll(mList);
	}

	/**
	 * Puts the batch ahead of existing items, keeping the batch's own order, so every older item's
	 * position grows by the batch size.
	 */
	public void addDatatoFirst(List<NewsBean> mList) {
		this.mList.addAll(0, mList);
	}

	public void clear() {
		this.mList.clear();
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
	public int getItemViewType(int position) {
		// A null image list counts as 0, so items with zero or one image both get TYPE_1. Five or
		// more share TYPE_5; for example, three images give TYPE_3, which is 2.
		int viewType = TYPE_1;
		List list = mList.get(position).getImages();
		int count = list == null ? 0 : mList.get(position).getImages().size();

		if (count <= 1) {
			viewType = TYPE_1;
		} else if (count == 2) {
			viewType = TYPE_2;
		} else if (count == 3) {
			viewType = TYPE_3;
		} else if (count == 4) {
			viewType = TYPE_4;
		} else {
			viewType = TYPE_5;
		}

		return viewType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Every view type is drawn with the single-image layout, so any recycled view handed back
		// carries a ViewHolder1 tag.
		NewsBean data = mList.get(position);
		ViewHolder1 vh1 = null;

		if (convertView == null) {

			convertView = inflater.inflate(R.layout.img_pic_one, null);
			vh1 = new ViewHolder1(convertView);

			convertView.setTag(vh1);

		} else {

			vh1 = (ViewHolder1) convertView.getTag();

		}
		// The count is concatenated with "" because setText with a bare int would treat it as a
		// string resource id.
		vh1.img_number.setText((data.getImages() == null ? 0 : data.getImages().size()) + "");
		vh1.img_title.setText(data.getTitle());
		vh1.img_content.setText(data.getDescription());
		this.mImageLoader.displayImage(data.getImage(), vh1.img_img,
				this.displayImageOptions, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// Height is the bitmap height times imagewidth over the bitmap width; only
						// the height changes. A 600×400 bitmap with imagewidth 1020 gives 400 ×
						// 1.7 = 680 px. The 1.0 forces floating-point division before the int
						// cast.
						ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
						layoutParams
								.height = (int) (loadedImage.getHeight() * (imagewidth * 1.0 / loadedImage
								.getWidth()));
						view.setLayoutParams(layoutParams);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType can return, TYPE_1 through
		// TYPE_5.
		return 5;
	}

	/**
	 * Unlike the add and clear methods, this one notifies the view itself; the position must be in
	 * range or ArrayList.remove throws.
	 */
	public void remove(int position) {
		mList.remove(position);
		notifyDataSetChanged();
	}

	private static class ViewHolder1 {

		@ViewInject(R.id.img_title)
		public TextView img_title;
		@ViewInject(R.id.img_content)
		public TextView img_content;
		@ViewInject(R.id.img_number)
		public TextView img_number;
		@ViewInject(R.id.img_img)
		public ImageView img_img;

		public ViewHolder1(View view) {

			ViewUtils.inject(this, view);

		}
	}

	private static class ViewHolder2 {

		@ViewInject(R.id.img_content_id2)
		public TextView title;

		@ViewInject(R.id.img_img2_id1)
		public ImageView img1;
		@ViewInject(R.id.img_img2_id2)
		public ImageView img2;
		@ViewInject(R.id.img_number_id2)
		public TextView pl;

		public ViewHolder2(View view) {

			ViewUtils.inject(this, view);

		}
	}

	private static class ViewHolder3 {

		@ViewInject(R.id.img_content_id3)
		public TextView title;

		@ViewInject(R.id.img_img3_id1)
		public ImageView img1;
		@ViewInject(R.id.img_img3_id2)
		public ImageView img2;

		@ViewInject(R.id.img_img3_id3)
		public ImageView img3;
		@ViewInject(R.id.img_number_id3)
		public TextView pl;

		public ViewHolder3(View view) {

			ViewUtils.inject(this, view);

		}
	}

	private static class ViewHolder4 {

		@ViewInject(R.id.img_content_id4)
		public TextView title;

		@ViewInject(R.id.img_img4_id1)
		public ImageView img1;
		@ViewInject(R.id.img_img4_id2)
		public ImageView img2;

		@ViewInject(R.id.img_img4_id3)
		public ImageView img3;
		@ViewInject(R.id.img_img4_id4)
		public ImageView img4;
		@ViewInject(R.id.img_number_id4)
		public TextView pl;

		public ViewHolder4(View view) {

			ViewUtils.inject(this, view);

		}
	}

	private static class ViewHolder5 {

		@ViewInject(R.id.img_content_id5)
		public TextView title;

		@ViewInject(R.id.img_img5_id1)
		public ImageView img1;
		@ViewInject(R.id.img_img5_id2)
		public ImageView img2;

		@ViewInject(R.id.img_img5_id3)
		public ImageView img3;
		@ViewInject(R.id.img_img5_id4)
		public ImageView img4;
		@ViewInject(R.id.img_img5_id5)
		public ImageView img5;
		@ViewInject(R.id.img_number_id5)
		public TextView pl;

		public ViewHolder5(View view) {

			ViewUtils.inject(this, view);

		}
	}

}
