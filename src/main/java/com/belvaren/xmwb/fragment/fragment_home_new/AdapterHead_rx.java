/*
 * Fills the hotline and complaint block of the home header. The constructor looks up the fixed
 * views inside the supplied header view and wires their clicks to this class. After that,
 * SetDateInit binds three recommended beans from a HomeHeadHotLineEntity: a full-width 16:9 image
 * card, a one-line hotline title, and a list row with a relative time. It gives each one an
 * ItemViewListener that logs a page view and opens ArticleActivity. Fixed controls are handled in
 * onClick: the hotline container switches MainActivity's tab, and "my complaint" opens
 * HotComplaintActivity once the login check passes.
 */
package com.belvaren.xmwb.fragment.fragment_home_new;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.MainActivity;
import com.belvaren.xmwb.activity.articleinfo.ArticleActivity;
import com.belvaren.xmwb.activity.hotline.HotComplaintActivity;
import com.belvaren.xmwb.activity.user_login.UserUtil;
import com.belvaren.xmwb.common.entity.HomeHeadHotLineEntity;
import com.belvaren.xmwb.common.entity.HomeHeadListEntity;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.belvaren.xmwb.common.util.AAnim;
import com.belvaren.xmwb.common.util.CollectReadNumUtil;
import com.belvaren.xmwb.common.util.DateUtil;
import com.belvaren.xmwb.common.util.ImageUtil;
import com.belvaren.xmwb.common.util.LogUtil;

import java.util.Date;

/**
 * Handles clicks on the fixed header controls, dispatched by view id. Clicks on per-item content
 * go through ItemViewListener instead, so they carry the bound bean.
 */
public class AdapterHead_rx implements View.OnClickListener {
	private static final String TAG = AdapterHead_rx.class.getSimpleName();

	private Activity mActivity;
	private ViewHolder_rx mViewHolder_rx;
	private ViewHolder_hotline mViewHolder_hotline;
	private View headerView;
	private View mHome_complainSelect;
	private RelativeLayout home_my_complain;// 查看我的投诉
	private View mHome_hotline;
	/**
	 * Drives the parallel rxView and holder arrays. It has one entry, so index i in both arrays
	 * refers to the same row, and SetDateInit binds index 0 directly.
	 */
	private int[] resid = { R.id.list_head_complainSelect };

	private View[] rxView;
	private ViewHolder_rx_item[] holder;
	private RelativeLayout mContainer_hotline;
	private LinearLayout ll_home_detail_hotline;
	private ViewHolder_detail_hotline viewHolder_detail_hotline;

	public AdapterHead_rx(Activity mActivity, View headerView) {
		this.mActivity = mActivity;
		this.headerView = headerView;
		initView();
	}

	private void initView() {
		// The view found by list_head_hotline is the 16:9 card. ViewHolder_rx casts its image's
		// layout params to LinearLayout.LayoutParams, so that image must sit in a LinearLayout or
		// construction throws ClassCastException.
		mHome_complainSelect = headerView.findViewById(R.id.list_head_hotline);
		mViewHolder_rx = new ViewHolder_rx(mHome_complainSelect);

		rxView = new View[resid.length];
		holder = new ViewHolder_rx_item[resid.length];

		// Builds one holder per row id so that the arrays stay the same length as resid.
		for (int i = 0; i < resid.length; i++) {
			rxView[i] = headerView.findViewById(resid[i]);
			holder[i] = new ViewHolder_rx_item(rxView[i]);
		}

		/*
		 * 邻声热线
		 */
		ll_home_detail_hotline = (LinearLayout) headerView.findViewById(R.id.ll_home_detail_hotline);
		viewHolder_detail_hotline = new ViewHolder_detail_hotline(ll_home_detail_hotline);
		
		mContainer_hotline = (RelativeLayout) headerView.findViewById(R.id.container_hotline);
		
		// Searching inside the container rather than the whole header binds the container's own
		// label even if the id appears elsewhere in the header.
		TextView textView_container_type = (TextView) mContainer_hotline.findViewById(R.id.textView_container_type);
		textView_container_type.setText("邻声热线");
		
		// Clicks on the container land in onClick's container_hotline case.
		mContainer_hotline.setOnClickListener(this);
		

		/*
		 * 查看我的投诉
		 */
		home_my_complain = (RelativeLayout) headerView.findViewById(R.id.home_my_complain);
		home_my_complain.setOnClickListener(this);
	}

	/**
	 * A null entity changes nothing, so the previous content stays on screen. current_time is
	 * handed to the list row, where 0 means "use the device clock".
	 */
	public void SetDateInit(HomeHeadHotLineEntity head,long current_time) {
		if (head != null) {
			
			LogUtil.a("201611188="+head);

			
			NewsBean recommend_1 = head.getRecommend_1();
			if(recommend_1!=null && !recommend_1.equals("")){
				// The listener is replaced on every call, so a click always opens the bean from
				// the latest bind.
				mHome_complainSelect
				.setOnClickListener(new ItemViewListener(recommend_1));
				mViewHolder_rx.setValue(recommend_1);
			}

			/*
			 * 邻声热线
			 */
			NewsBean recommend_2 = head.getRecommend_2();
			if(recommend_2!=null && !recommend_2.equals("")){
				ll_home_detail_hotline.setOnClickListener(new ItemViewListener(recommend_2));
				viewHolder_detail_hotline.setValue(recommend_2);
			}
		
			
			NewsBean recommend_3 = head.getRecommend_3();
			if (recommend_3 != null && !recommend_3.equals("")) {
				// Only row 0 is bound, but the visibility loops cover every row. All rows
				// therefore show together when recommend_3 exists and hide together when it does
				// not.
				rxView[0].setOnClickListener(new ItemViewListener(recommend_3));
				holder[0].setValue(recommend_3,current_time);

				for (int i = 0; i < resid.length; i++) {
					rxView[i].setVisibility(View.VISIBLE);
				}
			}else{
				for (int i = 0; i < resid.length; i++) {
					rxView[i].setVisibility(View.GONE);
				}
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_hotline:
			// The complaint screen is started only when UserUtil.isUserLogin returns true; the
			// string is passed to that check as its prompt.
			if (UserUtil.isUserLogin(this.mActivity, "请登录后发布投诉")) {
				Intent intent = new Intent();
				intent.setClass(this.mActivity, HotComplaintActivity.class);
				mActivity.startActivity(intent);
				AAnim.ActivityStartAnimation(mActivity);
			}
			break;

		case R.id.container_hotline://邻声热线页面

			// A page-view record is logged first, then MainActivity is switched to the "热线" tab
			// and its current position is set to 5, which needs mActivity to be a MainActivity.
			CollectReadNumUtil.PVcollect(mActivity, "complain_select", "",
					"1001", "10001", "index", "index", "");

			((MainActivity) mActivity).changePosition("热线");
			((MainActivity) mActivity).setCur_position(5);
			break;
		case R.id.home_my_complain://查看我的投诉
			if (UserUtil.isUserLogin(this.mActivity, "请登录后发布投诉")) {
				Intent intent = new Intent();
				intent.setClass(this.mActivity, HotComplaintActivity.class);
				mActivity.startActivity(intent);
				AAnim.ActivityStartAnimation(mActivity);
			}
			break;
		}
	}

	/**
	 * Overwrites the bean's type with "complain_select" before sending it as the Extra_Name_Info
	 * extra. The bean object is shared, so later getType calls on it return this value.
	 */
	private void gotoWebView(NewsBean news) {
		news.setType("complain_select");
		Intent intent = new Intent(this.mActivity, ArticleActivity.class);
		intent.putExtra("Extra_Name_Info", news);
		mActivity.startActivity(intent);
		AAnim.ActivityStartAnimation(mActivity);
	}

	/**
	 * Captures the bean at bind time. A click records a page view keyed by the bean's id and then
	 * opens it through gotoWebView.
	 */
	private class ItemViewListener implements View.OnClickListener {

		NewsBean news;

		public ItemViewListener(NewsBean news) {
			this.news = news;
		}

		@Override
		public void onClick(View v) {
			CollectReadNumUtil.PVcollect(mActivity, "complain_select",
					news.getId(), "1001", "10001", "index", "index", "");

			gotoWebView(news);

		}

	}

	class ViewHolder_rx_item {
		public TextView title;
		public TextView time;
		public ImageView image;
		public TextView tag_title;

		public ViewHolder_rx_item(View convertView) {
			title = (TextView) convertView.findViewById(R.id.list_cell_title_id);
			time = (TextView) convertView.findViewById(R.id.list_cell_time_id);
			tag_title = (TextView) convertView.findViewById(R.id.list_cell_tag1_id);
			image = (ImageView) convertView.findViewById(R.id.list_cell_image_id);
		}

		/**
		 * A "cmsSpecial" bean shows the tag view and hides the time; any other type hides the tag
		 * and shows a relative publish time.
		 */
		public void setValue(NewsBean news,long currentTime) {
			/*
			 * cmsSpecial 需显示tag，其余显示时间
			 */
			if ("cmsSpecial".equals(news.getType())) {
				time.setVisibility(View.GONE);
				tag_title.setVisibility(View.VISIBLE);
			} else {
				tag_title.setVisibility(View.GONE);
				time.setVisibility(View.VISIBLE);
				
				// Both branches format pubtime, parsed as "yyyy-MM-dd HH:mm:ss", relative to a
				// reference time. The reference is the server time passed in, or the device clock
				// when 0 was passed.
				if (currentTime != 0) {
					String times = DateUtil.getNewFriendly_new(currentTime,news.getPubtime(), "yyyy-MM-dd HH:mm:ss");
					time.setText(times);
				} else {
					String times = DateUtil.getNewFriendly_new(new Date().getTime(),news.getPubtime(), "yyyy-MM-dd HH:mm:ss");
					time.setText(times);
				}
			}

			// Shows app_image_bg2 while loading. DiskCacheStrategy.SOURCE keeps the downloaded
			// original on disk.
			Glide.with(mActivity).load(news.getTitleimage())
					.placeholder(R.mipmap.app_image_bg2)
					.diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.into(image);

			title.setText(news.getTitle());
		}
	}

	class ViewHolder_rx {

		private ImageView mImage_rx;
		private TextView mTitle_rx;

		public ViewHolder_rx(View convertView) {

			mImage_rx = (ImageView) convertView
					.findViewById(R.id.list_cell_image_id);
			mTitle_rx = (TextView) convertView
					.findViewById(R.id.list_cell_title_id);

			// 图片按屏幕宽度 16:9 显示
			int phonewidth = mActivity.getResources().getDisplayMetrics().widthPixels;
			int phoneheight = phonewidth * 9 / 16;
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mImage_rx
					.getLayoutParams();
			params.height = phoneheight;
			params.width = phonewidth;
			mImage_rx.setLayoutParams(params);

		}

		public void setValue(NewsBean news) {

			// A null or empty URL falls back to the local app_image_bg; otherwise the
			// rounded-corner loader fetches the image.
			if (news.getTitleimage() == null
					|| "".equals(news.getTitleimage())) {
				mImage_rx.setImageResource(R.mipmap.app_image_bg);
			} else {
				ImageUtil.setCornerImageLoader(news.getTitleimage(), mImage_rx, false);
			}

			mTitle_rx.setText(news.getTitle());

		}
	}

	class ViewHolder_hotline {
		public TextView title;
		public TextView content;
		public ImageView image_small;
		public ImageView titleIcon;

		public ViewHolder_hotline(View convertView) {
			title = (TextView) convertView.findViewById(R.id.home_bg_title);
			content = (TextView) convertView.findViewById(R.id.home_bg_content);
			image_small = (ImageView) convertView.findViewById(R.id.home_bg_small);
			titleIcon = (ImageView) convertView.findViewById(R.id.home_bg_titleIcon);
		}

		/**
		 * Only the small image depends on the entity, and only when its URL is non-empty. The
		 * icon, title and content text are fixed.
		 */
		public void setValue(HomeHeadListEntity head) {
			if (head.getImg() != null && !head.getImg().equals("")) {
				Glide.with(mActivity).load(head.getImg())
				 .placeholder(R.mipmap.app_image_bg2)
				 .diskCacheStrategy(DiskCacheStrategy.SOURCE)
				 .into(image_small);
			}
			titleIcon.setImageResource(R.mipmap.hotline_icon);
			title.setText("邻声热线");
			content.setText("前往热线,把你的烦心事告诉小邻 >>");
		}
	}
	
	class ViewHolder_detail_hotline{
		
		public ImageView home_iv_detail_hotline;
		public TextView home_detail_hotline;
 		public ViewHolder_detail_hotline(View convertView) {
			home_detail_hotline = (TextView) convertView.findViewById(R.id.home_detail_hotline);
			home_iv_detail_hotline = (ImageView) convertView.findViewById(R.id.home_iv_detail_hotline);
		}
		
		public void setValue(NewsBean news){
			// A null bean clears the title text. The image view found in the constructor is not
			// touched here.
			if(news != null && !news.equals("")){
				home_detail_hotline.setText(news.getTitle());
			}else{
				home_detail_hotline.setText("");
			}
		}
	}
}
