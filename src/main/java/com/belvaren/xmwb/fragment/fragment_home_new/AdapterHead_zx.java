/*
 * Binds the community block of the home header: a paging strip of recommended items, one featured
 * article row, a section title bar and three shortcut tiles. The constructor finds every view
 * under the given header and registers this object as the click and pager listener, so it must run
 * before SetDateInit fills the views from a HomeHeadListEntity. Every click path logs a page view
 * through CollectReadNumUtil.PVcollect. It then either opens the article through
 * CompViewHolder.onItemClick, opens a topic page through ExtractPublicUtil.GotoHomeZTActivity, or
 * switches MainActivity's tab.
 */
package com.belvaren.xmwb.fragment.fragment_home_new;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.MainActivity;
import com.belvaren.xmwb.adapter.CompViewHolder;
import com.belvaren.xmwb.common.entity.HomeHeadListEntity;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.belvaren.xmwb.common.util.CollectReadNumUtil;
import com.belvaren.xmwb.common.util.ExtractPublicUtil;
import com.belvaren.xmwb.common.util.ImageUtil;
import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.common.util.Util;
import com.belvaren.xmwb.view.autoscrollview.AdapterTopPage_home1;
import com.belvaren.xmwb.view.autoscrollview.TopPagerView;

import java.util.List;

public class AdapterHead_zx implements View.OnClickListener,
		TopPagerView.OnHeadLinePagerViewListener {

	private static final String TAG = AdapterHead_zx.class.getSimpleName();

	private Activity mActivity;

	private View headerView;

	private TextView textViewOrdinary;
	private TextView textViewTime;
	private ImageView image;
	private ImageView imageViewOrdinary_zt;
	private TextView textViewOrdinary_zt;
	private TextView textViewTitle;
	private View viewZX;
	private ImageView imageViewOrdinary;
	private TopPagerView topPagerView_ZX;
	private RelativeLayout rl_zx_more;

	public AdapterHead_zx(Activity mActivity, View headerView) {
		super();
		this.mActivity = mActivity;
		this.headerView = headerView;

		topPagerView_ZX = (TopPagerView) headerView
				.findViewById(R.id.list_head_community);
		topPagerView_ZX.setOnHeadLinePagerViewListener(this);
		// The pager height starts from a 16:9 frame at full screen width, with integer division,
		// so a 1080 px wide screen gives 1080 * 9 / 16 = 607 px. That value is converted to dp by
		// Util.px2dip, and 45 is added before it reaches setAdapter.
		int phonewidth = mActivity.getResources()
				.getDisplayMetrics().widthPixels;
		int phoneheight =  phonewidth* 9 /16;
		int allheight = Util.px2dip(mActivity, phoneheight) + 45;
		LogUtil.a("allheight===" + allheight);
		topPagerView_ZX.setAdapter(new AdapterTopPage_home1(mActivity),
				allheight, 53);

		viewZX = (View) headerView.findViewById(R.id.list_head_zx);
		textViewOrdinary = (TextView) viewZX
				.findViewById(R.id.list_cell_title_id);
		textViewTime = (TextView) viewZX.findViewById(R.id.list_cell_time_id);
		imageViewOrdinary = (ImageView) viewZX
				.findViewById(R.id.list_cell_image_id);

		rl_zx_more = (RelativeLayout) headerView
				.findViewById(R.id.container_zx_more);
		((TextView) rl_zx_more.findViewById(R.id.textView_container_type))
				.setText("邻声社区");
		rl_zx_more.setOnClickListener(this);

		LinearLayout ll_community_little = (LinearLayout) headerView
				.findViewById(R.id.community_little_item);
		RelativeLayout rl_notice = (RelativeLayout) ll_community_little
				.findViewById(R.id.head_notice_id);
		rl_notice.setOnClickListener(this);

		RelativeLayout rl_community = (RelativeLayout) ll_community_little
				.findViewById(R.id.rl_community);
		rl_community.setOnClickListener(this);

		RelativeLayout rl_positivity = (RelativeLayout) ll_community_little
				.findViewById(R.id.rl_positivity);
		rl_positivity.setOnClickListener(this);

	}

	/**
	 * A null entity hides the pager. A non-null entity with an empty recommend list leaves the
	 * pager visible with whatever data it already held. Only the first ordinary item is bound to
	 * the single featured row; any later items are ignored.
	 */
	public void SetDateInit(HomeHeadListEntity head, long current_time) {
		topPagerView_ZX.setVisibility(View.VISIBLE);

		if (head != null) {
			List<NewsBean> recommond = head.getRecommend();
			List<NewsBean> ordinary = head.getOrdinary();

				if (recommond != null && recommond.size() > 0){
				topPagerView_ZX.setVisibility(View.VISIBLE);
				topPagerView_ZX.setData(recommond);
			}
			if (ordinary != null && ordinary.size() > 0) {
				NewsBean ordinaryNewsBean = ordinary.get(0);

				textViewOrdinary.setText(ordinaryNewsBean.getTitle());
				textViewTime.setText(ordinaryNewsBean.getContributorDate());

				ImageUtil.setCornerImageLoader(
						ordinaryNewsBean.getTitleimage(), imageViewOrdinary,
						false);
				// A new listener is attached on each bind, so the row always opens the bean from
				// the latest call rather than an earlier one.
				viewZX.setOnClickListener(new ItemViewListener(
						ordinaryNewsBean));
			}

		} else {
			topPagerView_ZX.setVisibility(View.GONE);
		}
	}

	@Override
	public void onHeadLinePagerClick(TopPagerView view, NewsBean news,
			int position) {
		CollectReadNumUtil.PVcollect(mActivity, "article", news.getId(),
				"1001", "10001", "index", "index", "");
		CompViewHolder.onItemClick(news, mActivity);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.container_zx_more:
			CollectReadNumUtil.PVcollect(mActivity, "article", "", "1001",
					"10001", "index", "index", "");
			((MainActivity) mActivity).changePosition("社区");
			((MainActivity) mActivity).setCur_position(3);
			break;
		case R.id.head_notice_id:
			ExtractPublicUtil.GotoHomeZTActivity(mActivity,
					"6d0bc32db84548bcbe166ddfaff5780f");
			CollectReadNumUtil.PVcollect(mActivity, "article", "", "1001",
					"10001", "index", "index", "");
			break;
		case R.id.rl_community:
			ExtractPublicUtil.GotoHomeZTActivity(mActivity,
					"9075d851b3c0481c849f45f4ba746cfc");
			CollectReadNumUtil.PVcollect(mActivity, "article", "", "1001",
					"10001", "index", "index", "");
			break;
		case R.id.rl_positivity:
			ExtractPublicUtil.GotoHomeZTActivity(mActivity,
					"ceb54f098e944540a34cd26afddc0c26");
			CollectReadNumUtil.PVcollect(mActivity, "article", "", "1001",
					"10001", "index", "index", "");
			break;
		}
	}

	/**
	 * Holds the bean it was created with, so its clicks keep pointing at that bean even after the
	 * row is rebound.
	 */
	private class ItemViewListener implements View.OnClickListener {

		NewsBean news = null;

		public ItemViewListener(NewsBean news) {
			this.news = news;
		}

		@Override
		public void onClick(View v) {
			CollectReadNumUtil.PVcollect(mActivity, "article", news.getId(),
					"1001", "10001", "index", "index", "");
			CompViewHolder.onItemClick(news, mActivity);
		}
	};

	/**
	 * Caches the four child views of a list cell so setValue can bind a bean without repeating the
	 * lookups.
	 */
	class ViewHolder {
		public ViewHolder(View convertView) {
			title = (TextView) convertView.findViewById(R.id.list_cell_title_id);
			time = (TextView) convertView.findViewById(R.id.list_cell_time_id);
			tag_title = (TextView) convertView
					.findViewById(R.id.list_cell_tag1_id);
			image = (ImageView) convertView
					.findViewById(R.id.list_cell_image_id);
		}

		public TextView title;
		public TextView time;
		public TextView tag_title;
		public ImageView image;

		public void setValue(NewsBean news) {
			// DiskCacheStrategy.SOURCE makes Glide cache the original downloaded image. The
			// placeholder shows until the load finishes.
			Glide.with(mActivity).load(news.getTitleimage())
					.placeholder(R.mipmap.app_image_bg2)
					.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(image);

			title.setText(news.getTitle());
			time.setText(news.getPubtime());
			// Only the "cmsSpecial" type changes visibility, hiding the time and showing the tag.
			// Other types leave both views as they already are.
			if ("cmsSpecial".equals(news.getType())) {
				time.setVisibility(View.GONE);
				tag_title.setVisibility(View.VISIBLE);
			}
		}
	}
}
