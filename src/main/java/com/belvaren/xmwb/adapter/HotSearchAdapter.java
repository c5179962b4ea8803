/*
 * Lists hot-search results from its own copy of the beans given to setData, one list_cell_zx_new
 * row each with title, date and picture. A tap builds a NewsBean from that row's bean, starts
 * ArticleActivity with it under "Extra_Name_Info" and then plays the app's start animation.
 */
package com.belvaren.xmwb.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.articleinfo.ArticleActivity;
import com.belvaren.xmwb.common.entity.LinHotBean;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.belvaren.xmwb.common.util.AAnim;
import com.belvaren.xmwb.common.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The results of the hot search (HotSearchActivity): title, date and picture; a tap opens the article.
 */
public class HotSearchAdapter extends BaseAdapter {
    private final Activity mActivity;
    private final LayoutInflater mInflater;
    /**
     * Starts empty, so getCount is 0 before the first setData.
     */
    private List<LinHotBean> list = new ArrayList<LinHotBean>();

    public HotSearchAdapter(Activity activity) {
        mActivity = activity;
        mInflater = LayoutInflater.from(activity);
    }

    public void setData(List<LinHotBean> data) {
        // Copies the given list, so later changes to the caller's list do not show until setData
        // is called again. data must not be null, because the copy constructor throws on it.
        list = new ArrayList<LinHotBean>(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_cell_zx_new, parent, false);
        }
        // bean is final so the listener below captures this row's bean. The listener is set anew
        // on every bind, so a recycled view always opens the article it currently shows.
        final LinHotBean bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.list_cell_title_id)).setText(bean.getArticleTitle());
        ((TextView) convertView.findViewById(R.id.list_cell_time_id)).setText(bean.getNewsDate());
        ImageUtil.setImgByImageLoader(bean.getTitleImage(), (ImageView) convertView.findViewById(R.id.list_cell_image_id), true);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only id, type, title and the two links are carried over; ArticleActivity
                // receives nothing else from the hot-search bean.
                NewsBean news = new NewsBean();
                news.setId(bean.getId());
                news.setType(bean.getType());
                news.setTitle(bean.getArticleTitle());
                news.setDetaillink(bean.getDetaillink());
                news.setStaticlink(bean.getStaticlink());
                Intent intent = new Intent(mActivity, ArticleActivity.class);
                intent.putExtra("Extra_Name_Info", news);
                mActivity.startActivity(intent);
                AAnim.ActivityStartAnimation(mActivity);
            }
        });
        return convertView;
    }
}
