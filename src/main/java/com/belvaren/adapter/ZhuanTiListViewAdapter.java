/*
 * Lays out a topic page as a list: row 0 is the topic's header with image, title and outline, and
 * each following row is one related news title. setNews swaps the topic and refreshes; count,
 * items and views all derive from that one bean, using the base class's context, image loader and
 * options.
 */
package com.belvaren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaren.modle.NewsBean;
import com.belvaren.modle.ZhuanTiListBean;
import com.belvaren.xmwb.R;

import java.util.List;

/** 
 * ClassName:专题listview的适配器
 */
public class ZhuanTiListViewAdapter extends MyBaseAdater {

	private ZhuanTiListBean mNews;

	public ZhuanTiListViewAdapter(Context context) {
		super(context);

	}

	@Override
	public int getCount() {
		// No topic yet means an empty list.
		if (mNews == null) {
			return 0;
		}
		List<NewsBean> relation_news = mNews.getRelation_news();
		// One header row plus related news, e.g. four related items give five rows; a null related
		// list leaves just the header.
		int count = 1;
		if (relation_news != null) {
			count += relation_news.size();
		}

		return count;
	}

	@Override
	public Object getItem(int position) {
		// Position 0 returns the topic bean itself, and any other position N returns related item
		// N - 1.
		return position == 0 ? mNews : mNews.getRelation_news().get(
				position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Row 0 is the topic (picture, title, outline), the others its related news by title.
		View view;
		if (position == 0) {
			// Inflating against the parent without attaching keeps the layout's own size
			// parameters.
			view = LayoutInflater.from(context).inflate(R.layout.zhuanti_head_item, parent, false);
			((TextView) view.findViewById(R.id.zt_head_title)).setText(mNews.getTitle());
			((TextView) view.findViewById(R.id.zt_head_outline)).setText(mNews.getOutline());
			mImageLoader.displayImage(mNews.getMainphoto(), (ImageView) view.findViewById(R.id.zt_head_img),
					displayImageOptions);
		} else {
			view = LayoutInflater.from(context).inflate(R.layout.zhuanti_news_item, parent, false);
			((TextView) view.findViewById(R.id.zt_news_title)).setText(mNews.getRelation_news().get(position - 1)
					.getTitle());
		}
		return view;
	}


	public NewsBean getZhuanTiRelatioNews(int position) {
		// Maps position N to related item N - 2, e.g. 3 gives the second item.
		return mNews.getRelation_news().get(position - 2);
	}

	public void setNews(ZhuanTiListBean news) {
		this.mNews = news;
		this.notifyDataSetChanged();
	}


}
