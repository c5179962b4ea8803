/*
 * Drives the headline block of the home header: an auto-scrolling TopPagerView carousel with up to
 * two list rows below it. SetDateInit_xm stores the list and tags every bean with type "xinmin".
 * It puts the first three beans in the carousel and items 3 and 4 in the rows, hiding rows that
 * have no data. Carousel clicks and row clicks copy the bean into a NewsBeanOld and open
 * XMWebViewActivity for a result. The list_xm field is shared with onClick, so clicks always index
 * the most recently bound list.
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
import com.belvaren.xmwb.activity.xm_old.XMWebViewActivity;
import com.belvaren.xmwb.adapter.CompViewHolder;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.belvaren.xmwb.common.entity.NewsBeanOld;
import com.belvaren.xmwb.common.util.AAnim;
import com.belvaren.xmwb.view.autoscrollview.AdapterTopPage_home1;
import com.belvaren.xmwb.view.autoscrollview.TopPagerView;

import java.util.ArrayList;
import java.util.List;

public class AdapterHead_xm implements TopPagerView.OnHeadLinePagerViewListener, View.OnClickListener {

	private static final String TAG = AdapterHead_xm.class.getSimpleName();
	private Activity mActivity;

	private TopPagerView topPagerView_XM;// 新民随拍
	private View headerView;

	private RelativeLayout rl_xm_more;

	private View xmView1;
	private View xmView2;

	private ViewHolder holder_xm1;
	private ViewHolder holder_xm2;
	private LinearLayout view_head_tt;

	private LinearLayout view_header;
	
	List<NewsBean> list_xm;

	public AdapterHead_xm(Activity mActivity, View view) {
		this.mActivity = mActivity;
		this.headerView = view;

		topPagerView_XM = (TopPagerView) headerView.findViewById(R.id.view_pager_head_xm);
		topPagerView_XM.setOnHeadLinePagerViewListener(this);
		// This object is registered as the pager's click listener, so carousel taps arrive in
		// onHeadLinePagerClick.
		topPagerView_XM.setAdapter(new AdapterTopPage_home1(mActivity), 190.0F, 53.0F);

		xmView1 = headerView.findViewById(R.id.list_head_xm1);//广告轮播图下方
		xmView1.setOnClickListener(this);
		xmView2 = headerView.findViewById(R.id.list_head_xm2);
		xmView2.setOnClickListener(this);
		holder_xm1 = new ViewHolder(xmView1);//广告轮播图下方
		holder_xm2 = new ViewHolder(xmView2);

		// The "more" container's click lands in onClick's container_ZX_news case.
		rl_xm_more = (RelativeLayout) headerView.findViewById(R.id.container_ZX_news);
		rl_xm_more.setOnClickListener(this);
		
		view_head_tt = (LinearLayout) headerView.findViewById(R.id.view_head_tt);
		view_header = (LinearLayout) headerView.findViewById(R.id.view_header);
	}

	// 刷新轮播图
	public void reLoadDisplay() {
		// Delegates to the pager to restart its auto-scroll.
		topPagerView_XM.reLoadAutoScroll();
	}

	// 头条
	public void SetDateInit_xm(List<NewsBean> list_xm) {
		// A null or empty list leaves every view as it was, including view_head_tt's visibility;
		// only the stored reference changes.
		this.list_xm = list_xm;
		if(list_xm!=null && list_xm.size()!=0){
			
		view_head_tt.setVisibility(View.VISIBLE);

		// With five or more items, the carousel gets items 0–2 and the rows get items 3 and 4; any
		// items past index 4 are not displayed. The carousel list shares the same bean objects, so
		// it also sees the "xinmin" type set in the loop.
		if (list_xm != null && list_xm.size() >= 5) {
			List<NewsBean> list_xm_lb = new ArrayList<>();
			list_xm_lb.add(list_xm.get(0));
			list_xm_lb.add(list_xm.get(1));
			list_xm_lb.add(list_xm.get(2));
			for (NewsBean s : list_xm) {
				s.setType("xinmin");//首页数据set后重设 新闻详情传送时的type类型
			}
			holder_xm1.setValue(list_xm.get(3));
			holder_xm2.setValue(list_xm.get(4));
			topPagerView_XM.setVisibility(View.VISIBLE);
			topPagerView_XM.setData(list_xm_lb);
		} else if (list_xm != null && list_xm.size() == 4) {
			List<NewsBean> list_xm_lb = new ArrayList<>();
			list_xm_lb.add(list_xm.get(0));
			list_xm_lb.add(list_xm.get(1));
			list_xm_lb.add(list_xm.get(2));
			for (NewsBean s : list_xm) {
				s.setType("xinmin");//首页数据set后重设 新闻详情传送时的type类型
			}
			holder_xm1.setValue(list_xm.get(3));
			xmView2.setVisibility(View.GONE);
			topPagerView_XM.setVisibility(View.VISIBLE);
			topPagerView_XM.setData(list_xm_lb);
		} else if (list_xm != null && list_xm.size() == 3) {
			List<NewsBean> list_xm_lb = new ArrayList<>();
			list_xm_lb.add(list_xm.get(0));
			list_xm_lb.add(list_xm.get(1));
			list_xm_lb.add(list_xm.get(2));
			for (NewsBean s : list_xm) {
				s.setType("xinmin");//首页数据set后重设 新闻详情传送时的type类型
			}
			xmView1.setVisibility(View.GONE);
			xmView2.setVisibility(View.GONE);
			topPagerView_XM.setVisibility(View.VISIBLE);
			topPagerView_XM.setData(list_xm_lb);
		} else if (list_xm != null && list_xm.size() > 0 && list_xm.size() < 3) {

			// With one or two items, the whole list goes to the carousel as is and both rows are
			// hidden.
			for (NewsBean s : list_xm) {
				s.setType("xinmin");//首页数据set后重设 新闻详情传送时的type类型
			}
			topPagerView_XM.setVisibility(View.VISIBLE);
			topPagerView_XM.setData(list_xm);
			xmView1.setVisibility(View.GONE);
			xmView2.setVisibility(View.GONE);
		} else {
			topPagerView_XM.setVisibility(View.GONE);
		}
		
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.list_head_xm1:
			
			/*
			 * 头条第四、五条 和 点头条更多
			 */
			if (list_xm != null && list_xm.size() >= 3) {
				// Copies link, title, image, description and both content ids into a NewsBeanOld,
				// the form XMWebViewActivity receives, and passes position 3.
				NewsBean news = list_xm.get(3);//第四条数据
				NewsBeanOld newsBeanOld = new NewsBeanOld();
				newsBeanOld.setLink(news.getLink());
				newsBeanOld.setTitle(news.getTitle());
				newsBeanOld.setImage(news.getImage());
				newsBeanOld.setDescription(news.getDescription());
				newsBeanOld.setContentIndexId(news.getContentIndexId());
				newsBeanOld.setContentBodyId(news.getContentBodyId());
				onItemClick(newsBeanOld, mActivity, 3);
			}
			
			break;

		case R.id.list_head_xm2:
			
			if (list_xm != null && list_xm.size() >= 4) {
				// Same conversion for the second row, using item 4.
				NewsBean news_5 = list_xm.get(4);//第五条数据
				NewsBeanOld newsBeanOld_5 = new NewsBeanOld();
				newsBeanOld_5.setLink(news_5.getLink());
				newsBeanOld_5.setTitle(news_5.getTitle());
				newsBeanOld_5.setImage(news_5.getImage());
				newsBeanOld_5.setDescription(news_5.getDescription());
				newsBeanOld_5.setContentIndexId(news_5.getContentIndexId());
				newsBeanOld_5.setContentBodyId(news_5.getContentBodyId());
				onItemClick(newsBeanOld_5, mActivity, 4);
			}

			
			break;
		case R.id.container_ZX_news:

			/*
			 * 点头条
			 */
			if(list_xm!=null && list_xm.size()>=1){
				// When the first item still carries the "xinmin" type set by SetDateInit_xm,
				// MainActivity switches to the "头条" tab at position 1; otherwise the first item
				// opens through CompViewHolder.
				if ("xinmin".equals(list_xm.get(0).getType())) {
					((MainActivity) mActivity).changePosition("头条");
					((MainActivity) mActivity).setCur_position(1);
				} else {
					CompViewHolder.onItemClick(list_xm.get(0), mActivity);
				}
				break;
			}
		}
	}

	/**
	 * Handles a carousel tap: it converts the bean the same way as the rows and passes on the
	 * pager's own position.
	 */
	@Override
	public void onHeadLinePagerClick(TopPagerView view, NewsBean news, int position) { // 头条轮播图

		NewsBeanOld newsBeanOld = new NewsBeanOld();
		newsBeanOld.setLink(news.getLink());
		newsBeanOld.setTitle(news.getTitle());
		newsBeanOld.setImage(news.getImage());
		newsBeanOld.setDescription(news.getDescription());
		newsBeanOld.setContentIndexId(news.getContentIndexId());
		newsBeanOld.setContentBodyId(news.getContentBodyId());
		
		
		onItemClick(newsBeanOld,mActivity, position);

	}

	public void onItemClick(NewsBeanOld news,Activity mActivity,int position) {
		// Uses integer division, so any position below perPageCount gives page 1.
		int pageIndex = position / AppConstant.perPageCount + 1;//position = 3（第四条）
		
		Intent intent = new Intent();
		intent.putExtra("Extra_Name_Info", news);
		intent.setClass(mActivity, XMWebViewActivity.class);
		// Request code 2000 routes the result back to the hosting activity's onActivityResult with
		// that code.
		mActivity.startActivityForResult(intent,2000);
		AAnim.ActivityStartAnimation(mActivity);
	}

	private class ItemViewListener implements View.OnClickListener {

		NewsBean news;

		public ItemViewListener(NewsBean news) {
			this.news = news;
		}

		@Override
		public void onClick(View v) {
			CompViewHolder.onItemClick(news, mActivity);
		}
	}

	class ViewHolder {

		public TextView title;
		public TextView time;
		public ImageView image;

		public ViewHolder(View convertView) {
			title = (TextView) convertView.findViewById(R.id.list_cell_title_id);
			time = (TextView) convertView.findViewById(R.id.list_cell_time_id);
			image = (ImageView) convertView.findViewById(R.id.list_cell_image_id);
		}

		/**
		 * A row loads getImage rather than getTitleimage and shows getDate as raw text.
		 */
		public void setValue(NewsBean news) {
			Glide.with(mActivity).load(news.getImage())
					.placeholder(R.mipmap.app_image_bg2).diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.into(image);
			
			title.setText(news.getTitle());
			time.setText(news.getDate());
		}
	}

}
