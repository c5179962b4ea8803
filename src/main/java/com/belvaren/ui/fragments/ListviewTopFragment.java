/*
 * Fragment for one carousel page: it holds a NewsBean, shows its image through ImageLoader, and on
 * tap opens NewsDetailActivity with the bean as the "newbean" extra. The bean can arrive before
 * the view exists, through setNplb or the "nplb" argument, or after it. show is called from both
 * setNplb and onCreateView and does nothing until both the view and the bean exist, so either
 * order ends with the image on screen.
 */
package com.belvaren.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belvaren.modle.NewsBean;
import com.belvaren.ui.activity.NewsDetailActivity;
import com.belvaren.utils.AAnim;
import com.belvaren.xmwb.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 新闻列表顶部轮播的一页：新闻图片，点击打开新闻详情。新闻来自参数 "nplb" 或 setNplb。
 */
public class ListviewTopFragment extends Fragment {

	private NewsBean nplb;
	private ImageView image;

	public void setNplb(NewsBean nplb) {
		this.nplb = nplb;
		show();
	}

	public NewsBean getNplb() {
		return nplb;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A bean set through setNplb before onCreate takes priority over the argument.
		if (nplb == null && getArguments() != null) {
			nplb = (NewsBean) getArguments().getSerializable("nplb");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		image = new ImageView(getActivity());
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps before any bean is set are ignored.
				if (nplb != null) {
					Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
					intent.putExtra("newbean", nplb);
					startActivity(intent);
					AAnim.ActivityStartAnimation(getActivity());
				}
			}
		});
		show();
		return image;
	}

	private void show() {
		if (image == null || nplb == null) {
			return;
		}
		image.setContentDescription(nplb.getTitle());
		// Options are built on every show; the placeholder covers the loading, empty-URI and
		// failed cases, and images are cached in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_bg)
				.showImageForEmptyUri(R.drawable.default_bg).showImageOnFail(R.drawable.default_bg)
				.cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoader.getInstance().displayImage(nplb.getImage(), image, options);
	}
}
