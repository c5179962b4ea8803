/*
 * Fills the impression block of the home header: one large 16:9 lead cell, two small story cells,
 * and a section header that switches the host tab. The constructor looks up all the views once.
 * SetDateInit then binds the entity's recommend list to the large cell and its ordinary list to
 * the small cells, giving each story view its own click listener. A story tap records a page view
 * with the story id and opens it through CompViewHolder. A header tap records a view and moves
 * MainActivity to position 6.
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
import com.belvaren.xmwb.common.util.DateUtil;
import com.belvaren.xmwb.common.util.LogUtil;

import java.util.Date;
import java.util.List;

/**
 * 首页adapter
 */

public class AdapterHead_yx implements View.OnClickListener {

    private static final String TAG = AdapterHead_yx.class.getSimpleName();
    private Activity mActivity;
    private View headerView;
    private View mHome_impression;
    private ViewHolder_yx mViewHolder_yx;
    /**
     * Small-cell views and their holders are kept in arrays parallel to resid, so index i always
     * refers to the same cell.
     */
    private View yxView[];

    private int resid[] = {
            R.id.list_head_impression1,
            R.id.list_head_impression2
    };
    private ViewHolder_yx_item[] holder;
    private RelativeLayout mContainer_impression;

    public AdapterHead_yx(Activity mActivity, View headerView) {

        this.mActivity = mActivity;
        this.headerView = headerView;
        // Views are resolved here, so SetDateInit can be called right after construction.
        initView();

    }

    private void initView() {
        mHome_impression = headerView.findViewById(R.id.list_head_image);
        mViewHolder_yx = new ViewHolder_yx(mHome_impression);
        yxView = new View[resid.length];
        holder = new ViewHolder_yx_item[resid.length];
        for (int i = 0; i < resid.length; i++) {
            yxView[i] = headerView.findViewById(resid[i]);
            holder[i] = new ViewHolder_yx_item(yxView[i]);
        }
        mContainer_impression = (RelativeLayout) headerView.findViewById(R.id.container_impression);
        ((TextView)mContainer_impression.findViewById(R.id.textView_container_type)).setText("光影专栏");
        mContainer_impression.setOnClickListener(this);
    }

    //印象栏目
    public void SetDateInit(HomeHeadListEntity head,long current_time) {
        // A null entity leaves every view as it was.
        if (head != null) {
            List<NewsBean> home_yx = head.getRecommend();
            // Only the first recommended item is shown. An empty or null list leaves the large
            // cell and its click target unchanged.
            if (home_yx != null && home_yx.size() > 0) {
                mHome_impression.setOnClickListener(new ItemViewListener(home_yx.get(0)));
                NewsBean news_hd = home_yx.get(0);
                mViewHolder_yx.setValue(news_hd);
            }
            // Both small cells are made visible first, so a cell hidden by an earlier call
            // reappears when the new data has enough items.
            for (int i = 0; i < resid.length; i++) {
                yxView[i].setVisibility(View.VISIBLE);
            }
            List<NewsBean> home_yx_small = head.getOrdinary();
            if (home_yx_small != null && home_yx_small.size() > 0) {
                if (home_yx_small.size() > 0) {
                    yxView[0].setOnClickListener(new ItemViewListener(home_yx_small.get(0)));
                    holder[0].setValue(home_yx_small.get(0),current_time);
                }
                if (home_yx_small.size() > 1) {
                    // The second cell hides its ll_view child, which the first cell keeps.
                    yxView[1].findViewById(R.id.ll_view).setVisibility(View.GONE);
                    yxView[1].setOnClickListener(new ItemViewListener(home_yx_small.get(1)));
                    holder[1].setValue(home_yx_small.get(1),current_time);
                } else {
                    // With a single ordinary item, the second cell is hidden.
                    yxView[1].setVisibility(View.GONE);
                }
            } else {
                // No ordinary items hides both small cells.
                for (int i = 0; i < resid.length; i++) {
                    yxView[i].setVisibility(View.GONE);
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.container_impression:
                CollectReadNumUtil.PVcollect(mActivity, "impression", "",
                        "1001",
                        "10001", "index", "index", "");
                ((MainActivity)mActivity).changePosition("印象");
                ((MainActivity)mActivity).setCur_position(6);
                break;
        }
    }

    private class ItemViewListener implements View.OnClickListener {
        NewsBean news;

        public ItemViewListener(NewsBean news) {
            this.news = news;
        }

        @Override
        public void onClick(View v) {
            CollectReadNumUtil.PVcollect(mActivity, "impression", news.getId(),
                    "1001",
                    "10001",
                    "index", "index", "");
            CompViewHolder.onItemClick(news, mActivity);
        }
    }

    class ViewHolder_yx {
        public ImageView mImage_yx;
        public TextView mTitle_yx;

        public ViewHolder_yx(View convertView) {
            this.mImage_yx = (ImageView) convertView.findViewById(R.id.list_cell_image_id);
            this.mTitle_yx = (TextView) convertView.findViewById(R.id.list_cell_title_id);
            // The lead image is sized to the full screen width and 9/16 of it; for example, a 720
            // px wide screen gives 405 px. The cast requires the image's parent to be a
            // LinearLayout, or it throws ClassCastException.
            int phonewidth = mActivity.getResources().getDisplayMetrics().widthPixels;
            int phoneheight = phonewidth * 9 / 16;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mImage_yx.getLayoutParams();// 取图片控件当前的布局参数
            params.height = phoneheight;// 高度按屏宽16:9设置
            params.width = phonewidth;
            mImage_yx.setLayoutParams(params);
        }

        public void setValue(NewsBean news) {
            LogUtil.a("news.getTitleimage()==" + news.getTitleimage());
            // A null or empty title image shows the local fallback image instead of starting a
            // Glide load.
            if (news.getTitleimage() != null && !"".equals(news.getTitleimage())) {
                /** 获取资讯配图 */

                Glide.with((Activity) mActivity).load(news.getTitleimage()).placeholder(R.mipmap.app_image_bg2).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mImage_yx);

            } else {
                mImage_yx.setImageResource(R.mipmap.app_image_bg);
            }
            mTitle_yx.setText(news.getTitle());
        }
    }

    class ViewHolder_yx_item {
        public TextView title;
        public TextView time,tag_title;

        public ImageView image;

        public ViewHolder_yx_item(View convertView) {
            this.title = (TextView) convertView.findViewById(R.id.list_cell_title_id);
            this.time = (TextView) convertView.findViewById(R.id.list_cell_time_id);
            this.tag_title = (TextView) convertView.findViewById(R.id.list_cell_tag1_id);
            this.image = (ImageView) convertView.findViewById(R.id.list_cell_image_id);
        }

        public void setValue(NewsBean news,long currentTime) {
            // Items of type "cmsSpecial" show the tag label in place of the time.
            if ("cmsSpecial".equals(news.getType())) {
                time.setVisibility(View.GONE);
                tag_title.setVisibility(View.VISIBLE);
            } else {
                tag_title.setVisibility(View.GONE);
                time.setVisibility(View.VISIBLE);
                // A current_time of 0 means no reference time was supplied, so the device clock is
                // used instead. The story's pubtime is shown relative to that reference, with the
                // pattern passed to DateUtil.
                if (currentTime != 0) {
                    String times = DateUtil.getNewFriendly_new(currentTime, news.getPubtime(), "yyyy-MM-dd HH:mm:ss");
                    time.setText(times);
                } else {
                    String times = DateUtil.getNewFriendly_new(new Date().getTime(), news.getPubtime(), "yyyy-MM-dd HH:mm:ss");
                    time.setText(times);
                }
            }
            Glide.with((Activity) mActivity).load(news.getTitleimage()).
                    placeholder(R.mipmap.app_image_bg2).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(image);
            title.setText(news.getTitle());

        }
    }
}
