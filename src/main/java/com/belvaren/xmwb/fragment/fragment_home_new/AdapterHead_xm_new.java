/*
 * Fills the top part of the home list header: a paging banner of lead stories, two single-row
 * story cells below it, and a grid of channel shortcuts. SetDateInit_xm stores the story list and
 * tags every item with type "xinmin". It then splits the list by index: items 0–2 go to the pager,
 * items 3 and 4 go to the two cells, and any cell without an item is hidden. The click callbacks
 * onClick, onItemClick and onHeadLinePagerClick read that same stored list and the channel list
 * heads, so taps on stories do nothing until data has been set. A tap either switches the hosting
 * MainActivity to a tab or opens a story page, and records a page view.
 */
package com.belvaren.xmwb.fragment.fragment_home_new;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.ChannelActivity;
import com.belvaren.xmwb.activity.MainActivity;
import com.belvaren.xmwb.activity.xm_old.XMWebViewActivity;
import com.belvaren.xmwb.adapter.CompViewHolder;
import com.belvaren.xmwb.adapter.HomeGridViewAdapter;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.entity.Column;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.belvaren.xmwb.common.entity.NewsBeanOld;
import com.belvaren.xmwb.common.util.AAnim;
import com.belvaren.xmwb.common.util.ChannelUtil;
import com.belvaren.xmwb.common.util.CollectReadNumUtil;
import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.common.util.Util;
import com.belvaren.xmwb.view.HomeGridView;
import com.belvaren.xmwb.view.autoscrollview_home.AdapterTopPage_xm;
import com.belvaren.xmwb.view.autoscrollview_home.TopPagerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页adapter
 */

public class AdapterHead_xm_new implements View.OnClickListener,
                                         AdapterView.OnItemClickListener, TopPagerView.OnHeadLinePagerViewListener {

    private static final String TAG = AdapterHead_xm_new.class.getSimpleName();
    /**
     * Last list passed to SetDateInit_xm. The click handlers index into it with the same positions
     * used for display, and ignore taps while it is null or too short.
     */
    List<NewsBean> list_xm;
    /**
     * Channel list loaded when the object is built. Grid position p maps to heads.get(p + 1),
     * while a pager tap uses entry 0.
     */
    List<Column> heads = ChannelUtil.getXMChannel(1);
    List<String> titlezList = new ArrayList<>();
    private Activity mActivity;
    private View headerView;
    private TextView textViewTitle, home_item_tf;
    private ImageView image;
    private TopPagerView topPagerView_XM;
    private View xmView1, xmView2;
    private ViewHolder holder_xm1, holder_xm2;
    private LinearLayout view_head_tt, view_header;
    private RelativeLayout rl_xm_more;
    private HomeGridView home_gridView;
    private HomeGridViewAdapter homeGridViewAdapter;
    private View viewArticle;

    public AdapterHead_xm_new(Activity mActivity, View headerView) {
        this.mActivity = mActivity;
        this.headerView = headerView;

        topPagerView_XM = (TopPagerView) headerView
                .findViewById(R.id.view_pager_head_xm);
        topPagerView_XM.setOnHeadLinePagerViewListener(this);
        // The pager height is 9/16 of the screen width in pixels, then converted to dp. For
        // example, a 1080 px wide screen gives 607 px (integer division), which px2dip scales by
        // the screen density.
        int phonewidth = mActivity.getResources().getDisplayMetrics().widthPixels;
        int phoneheight = phonewidth * 9 / 16;
        int allheight = Util.px2dip(mActivity, phoneheight);
        LogUtil.a("allheight==" + allheight);
        topPagerView_XM.setAdapter(new AdapterTopPage_xm(mActivity), allheight, 4f);
        xmView1 = headerView.findViewById(R.id.list_head_xm1);
        xmView1.setOnClickListener(this);
        xmView2 = headerView.findViewById(R.id.list_head_xm2);
        xmView2.setOnClickListener(this);
        // Each holder caches the title, time and image views of one story cell so setValue can
        // fill it later.
        holder_xm1 = new ViewHolder(xmView1);
        holder_xm2 = new ViewHolder(xmView2);


        view_head_tt = (LinearLayout) headerView.findViewById(R.id.view_head_tt);
        view_header = (LinearLayout) headerView.findViewById(R.id.view_header);
        home_gridView = (HomeGridView) headerView.findViewById(R.id.home_gridview);
        // The grid only gets an adapter when the channel list loaded; otherwise it stays empty,
        // but the click listener below is still attached.
        if (heads != null && homeGridViewAdapter == null) {
            homeGridViewAdapter = new HomeGridViewAdapter(mActivity, heads);
            home_gridView.setAdapter(new HomeGridViewAdapter(mActivity, heads));

        }
        home_gridView.setOnItemClickListener(this);
    }

    /**
     * Reloads the channel list and gives the grid a fresh adapter. It does nothing unless the
     * constructor built an adapter, that is, unless heads was non-null at construction.
     */
    public void rePlayGridView() {
        if (homeGridViewAdapter != null) {
            heads = ChannelUtil.getXMChannel(1);
            if (heads != null) {
                LogUtil.a("rePlayGridView");
                homeGridViewAdapter = new HomeGridViewAdapter(mActivity, heads);
                home_gridView.setAdapter(new HomeGridViewAdapter(mActivity, heads));
            }
        }
    }

    //时间线上部 巷陌新闻 list datas
    public void SetDateInit_xm(List<NewsBean> list_xm) {
        this.list_xm = list_xm;
        // A null or empty list returns without touching any visibility.
        if (list_xm != null && list_xm.size() != 0) {
            view_head_tt.setVisibility(View.VISIBLE);
            // Five or more items: indexes 0–2 feed the pager and 3 and 4 feed the two cells. Items
            // past index 4 are only tagged.
            if (list_xm != null && list_xm.size() >= 5) {
                List<NewsBean> list_xm_lb = new ArrayList<NewsBean>();
                list_xm_lb.add(list_xm.get(0));
                list_xm_lb.add(list_xm.get(1));
                list_xm_lb.add(list_xm.get(2));
                // The "xinmin" tag is checked later by onClick and onHeadLinePagerClick to decide
                // whether a tap switches tab instead of opening a story.
                for (NewsBean bean : list_xm) {
                    bean.setType("xinmin");
                }
                holder_xm1.setValue(list_xm.get(3));
                holder_xm2.setValue(list_xm.get(4));
                topPagerView_XM.setVisibility(View.VISIBLE);
                topPagerView_XM.setData(list_xm_lb);
            } else if (list_xm != null && list_xm.size() == 4) {
                List<NewsBean> list_xm_lb = new ArrayList<NewsBean>();
                list_xm_lb.add(list_xm.get(0));
                list_xm_lb.add(list_xm.get(1));
                list_xm_lb.add(list_xm.get(2));
                for (NewsBean bean : list_xm) {
                    bean.setType("xinmin");
                }
                holder_xm1.setValue(list_xm.get(3));
                xmView2.setVisibility(View.GONE);
                topPagerView_XM.setVisibility(View.VISIBLE);
                topPagerView_XM.setData(list_xm_lb);
            }else if (list_xm != null && list_xm.size() == 3) {
                List<NewsBean> list_xm_lb = new ArrayList<NewsBean>();
                list_xm_lb.add(list_xm.get(0));
                list_xm_lb.add(list_xm.get(1));
                list_xm_lb.add(list_xm.get(2));
                for (NewsBean bean : list_xm) {
                    bean.setType("xinmin");
                }
                xmView1.setVisibility(View.GONE);
                xmView2.setVisibility(View.GONE);
                topPagerView_XM.setVisibility(View.VISIBLE);
                topPagerView_XM.setData(list_xm_lb);
            } else if (list_xm != null && list_xm.size() > 0 && list_xm.size() < 3) {
                for (NewsBean bean : list_xm) {
                    bean.setType("xinmin");
                }
                topPagerView_XM.setVisibility(View.VISIBLE);
                topPagerView_XM.setData(list_xm);
                xmView1.setVisibility(View.GONE);
                xmView2.setVisibility(View.GONE);
            }else{
                view_head_tt.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.list_head_xm1:
                // The size check matches the list that filled this cell. The story's fields are
                // copied into a NewsBeanOld because that is the type onItemClick(NewsBeanOld, …)
                // sends to the story page.
                if (list_xm != null && list_xm.size() >= 4) {
                    NewsBean news = list_xm.get(3);
                    NewsBeanOld newsBeanOld = new NewsBeanOld();
                    newsBeanOld.setLink(news.getLink());
                    newsBeanOld.setTitle(news.getTitle());
                    newsBeanOld.setDate(news.getDate());
                    newsBeanOld.setImage(news.getImage());
                    newsBeanOld.setDescription(news.getDescription());
                    newsBeanOld.setContentIndexId(news.getContentIndexId());
                    newsBeanOld.setContentBodyId(news.getContentBodyId());
                    onItemClick(newsBeanOld, mActivity, 1);
                }
                break;
            case R.id.list_head_xm2:
                // Same copy for the second cell, which exists only when the list had at least five
                // items.
                if (list_xm != null && list_xm.size() >= 5) {
                    NewsBean news_5 = list_xm.get(4);
                    NewsBeanOld newsBeanOld_5 = new NewsBeanOld();
                    newsBeanOld_5.setLink(news_5.getLink());
                    newsBeanOld_5.setTitle(news_5.getTitle());
                    newsBeanOld_5.setDate(news_5.getDate());
                    newsBeanOld_5.setImage(news_5.getImage());
                    newsBeanOld_5.setDescription(news_5.getDescription());
                    newsBeanOld_5.setContentIndexId(news_5.getContentIndexId());
                    newsBeanOld_5.setContentBodyId(news_5.getContentBodyId());
                    onItemClick(newsBeanOld_5, mActivity, 2);
                }
                break;
            case R.id.container_ZX_news:
                // Every item set by SetDateInit_xm is tagged "xinmin", so with such a list this
                // switches MainActivity to tab position 1 rather than opening item 0.
                if (list_xm != null && list_xm.size() >= 1) {
                    if ("xinmin".equals(list_xm.get(0).getType())) {
                        ((MainActivity) mActivity).changePosition("头条");
                        ((MainActivity) mActivity).setCur_position(1);
                    } else {
                        CompViewHolder.onItemClick(list_xm.get(0), mActivity);
                    }
                }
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
            CompViewHolder.onItemClick(news, mActivity);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 7 opens ChannelActivity for result with request code 1270. Any other position
        // selects channel heads.get(position + 1) on MainActivity; for example, tapping position 0
        // selects the second entry of heads.
        if (heads.size() > 0){
            if(position == 7) {
                Intent intent = new Intent(mActivity, ChannelActivity.class);
                intent.putExtra("isHome" , false);
                mActivity.startActivityForResult(intent , 1270);
                CollectReadNumUtil.PVcollect(mActivity, "xinmin", "", "1001",
                        "10001", "index", "index", "");
            }else{
                ((MainActivity) mActivity).setTt_position(heads.get(position + 1).getChannel());
                ((MainActivity)mActivity).changePosition("头条");
                ((MainActivity) mActivity).setCur_position(1);
                CollectReadNumUtil.PVcollect(mActivity, "xinmin" , "" ,"1001" ,
                                             "10001" ,"index", heads.get(position+1).getChannel() , "");
            }
        }
    }

    /**
     * Binds one story cell: the image via Glide with a placeholder while it loads, plus the title
     * and date text.
     */
    class ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView time;

        public ViewHolder(View convertView) {
            this.title = (TextView) convertView.findViewById(R.id.list_cell_title_id);
            this.time = (TextView) convertView.findViewById(R.id.list_cell_time_id);
            this.image = (ImageView) convertView.findViewById(R.id.list_cell_image_id);
        }

        public void setValue(NewsBean news) {
            /** 获取资讯配图 */
            Glide.with((Activity) mActivity).load(news.getImage()).placeholder(R.mipmap.app_image_bg2).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(image);
            title.setText(news.getTitle());
            time.setText(news.getDate());
        }
    }

    @Override
    public void onHeadLinePagerClick(TopPagerView view, NewsBean news, int position) {
        if (list_xm != null && list_xm.size() >= 1) {
            if ("xinmin".equals(list_xm.get(0).getType())) {
                ((MainActivity) mActivity).setTt_position(heads.get(0).getChannel());
                ((MainActivity) mActivity).changePosition("头条");
                ((MainActivity) mActivity).setCur_position(1);
                CollectReadNumUtil.PVcollect(mActivity, "xinmin", "", "1001",
                        "10001", "index", "index", "");
            }
        }
    }

    /**
     * Records a page view that carries the story's index and body ids, date and title. It then
     * opens XMWebViewActivity for result with request code 2000, passing the story and the
     * sub-type "xinmin", and runs the start animation.
     */
    public void onItemClick(final NewsBeanOld news, Activity mActivity, int position) {

        int i = (position / AppConstant.perPageCount) + 1;
        CollectReadNumUtil.PVcollect(mActivity, "xinmin", "contentIndexId:" + news.getContentIndexId() + ",contentBodyId:" + news.getContentBodyId(),
                "1001",
                "10001", "index", "index", "", news.getDate(), news.getTitle());

        Intent intent = new Intent();
        intent.putExtra("Extra_Name_Info", news);
        intent.putExtra("xinminSubType", "xinmin");
        intent.setClass(mActivity, XMWebViewActivity.class);
        mActivity.startActivityForResult(intent, 2000);
        AAnim.ActivityStartAnimation(mActivity);
    }

}
