/*
 * Shows a swipeable gallery of zoomable photos for either a news article or an album, picking its
 * data from the "from" extra of the starting intent. init creates the pager adapter first, then
 * fills it from the shared App.mNewsDetailBean or App.imgListBean. When filled, the adapter writes
 * the page counter, title and caption, and the page listener keeps them current as the user
 * swipes. A popup under the more button offers collecting the album, which posts App.imgListBean's
 * fields to the server. The comment button opens CheckCommentActivity for the same album.
 */
package com.belvaren.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvaren.modle.ImageListSubBean;
import com.belvaren.modle.NewsDetailImgList;
import com.belvaren.ui.App;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.AppConstant;
import com.belvaren.utils.NetManagerUtil;
import com.belvaren.utils.T;
import com.belvaren.xmwb.R;
import com.king.color.photo.zoom.PhotoView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class NewsDetailImagActivity extends MBaseActivity implements
		OnClickListener {
	/**
	 * Index of the page on show; the page listener updates it on every swipe.
	 */
	private int currentPosition = 0;
	@ViewInject(R.id.img_detail_test_pager)
	private ViewPager mViewPager;
	@ViewInject(R.id.img_detial_number_id)
	private TextView mTextViewNumber;
	@ViewInject(R.id.img_detail_title_id)
	private TextView mTextViewTitle;
	@ViewInject(R.id.img_detail_content_id)
	private TextView mTextViewContent;
	@ViewInject(R.id.main_title_personal)
	private LinearLayout mLayoutBack;

	@ViewInject(R.id.imgdetails_title_comment)
	private LinearLayout imgdetails_title_comment;

	@ViewInject(R.id.imgdetails_title_pl)
	private LinearLayout imgdetails_title_pl;

	private SamplePagerAdapter simpleAdapter;

	/**
	 * Source mode from the intent: "news", "album" or "collection"; any other value leaves the
	 * pager empty.
	 */
	private String from;

	private DbUtils dbUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail_img_main_layout);
		ViewUtils.inject(this);
		init();
	}

	private void init() {

		dbUtils = DbUtils.create(this, App.getInstance().getDiskCacheDir(),
				"hzpd.db");

		Intent mIntent = this.getIntent();
		from = mIntent.getStringExtra("from");
		// Must run before any setList call below, since it creates simpleAdapter.
		initViewPage();

		List<ImageListSubBean> imgList = new ArrayList<ImageListSubBean>();

		if ("news".equals(from)) {
			currentPosition = mIntent.getIntExtra("position", 0);
			List<NewsDetailImgList> imgLink = new ArrayList<NewsDetailImgList>();
			// only the first picture is shown
			for (NewsDetailImgList imgBean : App.mNewsDetailBean.getPic()) {
				imgList.add(new ImageListSubBean("", imgBean.getSubphoto()));
				break;
			}
			simpleAdapter.setList(imgList);
			// Comes after setList because addList writes App.imgListBean's title into the same
			// view; this overrides it with the article title.
			mTextViewTitle.setText(App.mNewsDetailBean.getTitle());
		} else if ("album".equals(from)) {
			// The comment and more buttons are made visible only in album mode; both act on
			// App.imgListBean.
			imgdetails_title_comment.setVisibility(View.VISIBLE);
			imgdetails_title_pl.setVisibility(View.VISIBLE);
			currentPosition = 0;
			simpleAdapter.setList(App.imgListBean.getSubphoto());
		} else if ("collection".equals(from)) {
			String json_url = mIntent.getStringExtra("json_url");
			String pid = mIntent.getStringExtra("pid");
			getCollectionPhotoList(json_url, pid);

		}
		mLayoutBack.setOnClickListener(this);
		imgdetails_title_pl.setOnClickListener(this);
		imgdetails_title_comment.setOnClickListener(this);
	}

	private void getCollectionPhotoList(String json_url, String pid) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_title_personal:
			finish();
			break;
		case R.id.imgdetails_title_pl:
			popUpwindow();
			break;
		case R.id.imgdetails_title_comment:
			// Without a network it only shows a toast; otherwise it opens the album's comments,
			// passing its pid as "id" and "Album" as the type.
			if (!NetManagerUtil.isNetworkConnected()) {
				T.toast("请检查网络");
			} else {
				Intent i = new Intent(this, CheckCommentActivity.class);
				i.putExtra("id", App.imgListBean.getPid());
				i.putExtra("mNewtype", "Album");
				LogUtils.i("nit-->" + App.imgListBean.getPid()
						+ "  mBean.getLink()-->");
				startActivity(i);
				AAnim.ActivityStartAnimation(this);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Builds a new popup each time it is opened, with the font-size entry hidden. The transparent
	 * background lets a touch outside dismiss it. Download and share only close it, while collect
	 * closes it and then calls addCollection. It is anchored under the more button, shifted 60 px
	 * left and 15 px up.
	 */
	private void popUpwindow() {
		final PopupWindow popupww = new PopupWindow(this);
		View con = LayoutInflater.from(this).inflate(
				R.layout.newsdetail_popupwindow_layout, null);
		popupww.setWindowLayoutMode(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		popupww.setContentView(con);
		popupww.setBackgroundDrawable(new ColorDrawable(0));
		popupww.setOutsideTouchable(true);
		ImageView fenXiangBtn = (ImageView) con
				.findViewById(R.id.pop_fenxiang_img);
		ImageView shouCangBtn = (ImageView) con
				.findViewById(R.id.pop_shoucang_img);
		ImageView ziTiBtn = (ImageView) con.findViewById(R.id.pop_ziti_img);
		ImageView downBtn = (ImageView) con.findViewById(R.id.pop_xiazai_iv);
		ziTiBtn.setVisibility(View.GONE);

		downBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupww.dismiss();
			}
		});
		fenXiangBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				popupww.dismiss();
			}
		});
		shouCangBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				popupww.dismiss();
				addCollection();
			}
		});
		popupww.showAsDropDown(imgdetails_title_pl, -60, -15);
	}

	/**
	 * 设置收藏
	 */
	private void addCollection() {
		// A logged-out user gets a toast, and the method returns before building any request.
		if (!spu.getIsLogin()) {
			T.toast("请登录");
			AAnim.ActivityStartAnimation(this);
			return;
		}
		LogUtils.i("Type-->  Fid-->" + App.imgListBean.getPid());
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("Uid", spu.getUserId());
		requestParams.addBodyParameter("Type", "2");
		requestParams.addBodyParameter("tid", "-1");
		requestParams.addBodyParameter("Fid", App.imgListBean.getPid());
		requestParams.addBodyParameter("siteid", "10");
		requestParams.addBodyParameter("title", App.imgListBean.getTitle());
		// Uses the first album photo as the thumbnail, so an empty subphoto list makes get(0)
		// throw IndexOutOfBoundsException.
		requestParams.addBodyParameter("imgurl",
				App.imgListBean.getSubphoto().get(0).getSubphoto());
		requestParams.addBodyParameter("update_time",
				App.imgListBean.getCreate_time());
		requestParams.addBodyParameter("json_url",
				App.imgListBean.getJson_url());
		// Posts to the Favorite/setFavorite path; a failure shows a connection toast, and a
		// successful response is not read.
		httpUtils.send(HttpRequest.HttpMethod.POST,
				AppConstant.url("http://api.news.example/api.php?s=", AppConstant.HOST_URL_API) + "/Favorite/setFavorite",
				requestParams, new RequestCallBack() {
					@Override
					public void onFailure(HttpException error, String msg) {
						T.toast("无法连接到服务器");

					}

					@Override
					public void onSuccess(ResponseInfo responseInfo) {

					}
				});
	}

	private void initViewPage() {

		simpleAdapter = new SamplePagerAdapter();
		mViewPager.setAdapter(simpleAdapter);
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// The counter is one-based: selecting position 2 of 5 pages shows "3/5", and the
				// caption follows the same page.
				mTextViewNumber.setText((position + 1) + "/"
						+ simpleAdapter.getCount());
				mTextViewContent.setText(simpleAdapter.getDes(position));
				currentPosition = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		mViewPager.setCurrentItem(currentPosition);
	}

	/**
	 * Holds one ImageListSubBean per page and builds a new PhotoView whenever the pager asks for a
	 * page, removing it again when the page leaves the pager's window.
	 */
	class SamplePagerAdapter extends PagerAdapter {

		private List<ImageListSubBean> list = new ArrayList<ImageListSubBean>();

		public SamplePagerAdapter() {

		}

		public void clearList() {
			list.clear();
		}

		/**
		 * Resets the counter to "1/n" and shows the first caption itself, because the pager
		 * reports no selection for the initial page; with an empty list only the counter ("1/0")
		 * and the title change.
		 */
		public void addList(List<ImageListSubBean> data) {
			list.addAll(data);

			mTextViewNumber.setText("1/" + list.size());
			mTextViewTitle.setText(App.imgListBean.getTitle());
			if (list.size() > 0) {
				mTextViewContent.setText(list.get(0).getSubdesc());
			}
			notifyDataSetChanged();
		}

		public void setList(List<ImageListSubBean> data) {
			clearList();
			addList(data);
		}

		@Override
		public int getCount() {

			return list.size();
		}

		/**
		 * position comes from the page listener, so it lies within 0..getCount()-1.
		 */
		public String getDes(int position) {

			return list.get(position).getSubdesc();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {

			PhotoView photoView = new PhotoView(container.getContext());
			photoView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// The image is loaded through the activity's mImageLoader with the diOp2 options.
			mImageLoader
					.displayImage(list.get(position).getSubphoto(), photoView,diOp2);
			container.addView(photoView, ViewPager.LayoutParams.MATCH_PARENT,
					ViewPager.LayoutParams.MATCH_PARENT);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page key is the view itself, since instantiateItem returns the PhotoView it
			// added.
			return view == object;
		}
	}
}
