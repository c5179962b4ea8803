/*
 * Builds and fills the home header's activities section: a paged banner for recommended items, two
 * fixed rows for ordinary items, and a strip of shortcut buttons. The constructor looks up every
 * view once, and SetDateInit is then called with each header entity to set visibility and bind
 * data. Taps on banner pages and on item rows both log a page-view record and pass the NewsBean to
 * CompViewHolder.onItemClick. Shortcut taps switch MainActivity's tab, open
 * CalendarSearchActivity, or open a topic screen by a fixed id.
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
import com.belvaren.xmwb.activity.hd_date_search.CalendarSearchActivity;
import com.belvaren.xmwb.adapter.CompViewHolder;
import com.belvaren.xmwb.common.application.MyApplication;
import com.belvaren.xmwb.common.entity.HomeHeadListEntity;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.belvaren.xmwb.common.util.CollectReadNumUtil;
import com.belvaren.xmwb.common.util.DateUtil;
import com.belvaren.xmwb.common.util.ExtractPublicUtil;
import com.belvaren.xmwb.common.util.ImageUtil;
import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.common.util.Util;
import com.belvaren.xmwb.view.autoscrollview.AdapterTopPage_home1;
import com.belvaren.xmwb.view.autoscrollview.TopPagerView;

import java.util.Date;
import java.util.List;

public class AdapterHead_hd implements View.OnClickListener,
        TopPagerView.OnHeadLinePagerViewListener {
    private final static String TAG = AdapterHead_hd.class.getSimpleName();
    private Activity mActivity;
    private TopPagerView mHome_activity;
    private View headerView;

    private ViewHolder_hd mViewHolder_hd;
    private RelativeLayout mContainer_action_area;


    private View mHome_carlender;

    /**
     * Ids of the two ordinary-item rows. The hdView and holder arrays are sized from this array
     * and share its indexes, so adding an id here adds a row to both arrays.
     */
    private int resid[] = new int[]{R.id.list_head_event1,
            R.id.list_head_event2};
    private View hdView[];
    private ViewHolder_hd_item holder[];

    public AdapterHead_hd(Activity mActivity, View headerView) {
        this.mActivity = mActivity;
        this.headerView = headerView;

        // initView runs inside the constructor so that every view field is set before SetDateInit
        // can be called.
        initView();
    }

    private void initView() {
        mHome_activity = (TopPagerView) headerView
                .findViewById(R.id.list_head_event);
        mHome_activity.setOnHeadLinePagerViewListener(this);

        // 轮播图高度
        int phonewidth = mActivity.getResources().getDisplayMetrics().widthPixels;
        // The banner follows the screen width at 9:16. On a 1080 px wide screen, 1080 * 9 / 16
        // gives 607 px after integer division.
        int phoneheight = phonewidth * 9 / 16;
        // The pixel height is converted to dp, and 45 is added on top before it is passed to the
        // pager.
        int allheight = Util.px2dip(mActivity, phoneheight) + 45;
        LogUtil.a("活动轮播图高度====" + allheight);
        mHome_activity.setAdapter(new AdapterTopPage_home1(mActivity), allheight, 53.0f);

        hdView = new View[resid.length];
        holder = new ViewHolder_hd_item[resid.length];

        // Each row view gets its own holder, which caches its child views for later binding.
        for (int i = 0; i < resid.length; i++) {
            hdView[i] = headerView.findViewById(resid[i]);
            holder[i] = new ViewHolder_hd_item(hdView[i]);
        }

        // The section's title area also acts as the tap target that switches MainActivity to the
        // activities tab.
        mContainer_action_area = (RelativeLayout) headerView.findViewById(R.id.container_action_area);

        TextView textView_container_type = (TextView) mContainer_action_area.findViewById(R.id.textView_container_type);

        textView_container_type.setText("邻声活动");

        mContainer_action_area.setOnClickListener(this);


        // The three shortcut buttons are looked up inside the little-items layout, and each shares
        // this class's onClick.
        LinearLayout ll_action_little = (LinearLayout) headerView.findViewById(R.id.action_little_items);
        RelativeLayout rl_tickets = (RelativeLayout) ll_action_little.findViewById(R.id.action_tickets);
        rl_tickets.setOnClickListener(this);
        RelativeLayout rl_marked = (RelativeLayout) ll_action_little.findViewById(R.id.marked_list);
        rl_marked.setOnClickListener(this);
        RelativeLayout rl_calender = (RelativeLayout) ll_action_little.findViewById(R.id.action_calender);
        rl_calender.setOnClickListener(this);
    }

    /**
     * 界面数据填充
     */
    public void SetDateInit(HomeHeadListEntity head, long current_time) {
        // A null head changes nothing, so the views keep whatever the previous call showed.
        if (head != null) {
            // home 1 数据设置
            List<NewsBean> home_hd = head.getRecommend();

            // The banner is hidden when the recommend list is null or empty, and shown and
            // refilled otherwise.
            if (home_hd != null && home_hd.size() > 0) {
                mHome_activity.setVisibility(View.VISIBLE);
                mHome_activity.setData(home_hd);
            } else {
                mHome_activity.setVisibility(View.GONE);
            }

            // home 2 数据设置
            List<NewsBean> home_hd_small = head.getOrdinary();

            if (home_hd_small != null && home_hd_small.size() > 0) {

                if (home_hd_small.size() > 0) {
                    // Each call attaches a new listener, so a tap always opens the item bound most
                    // recently.
                    hdView[0].setOnClickListener(new ItemViewListener(
                            home_hd_small.get(0)));
                    holder[0].setValue(home_hd_small.get(0), current_time);

                }

                // Both rows are made visible before row 1 is decided, so a row hidden by an
                // earlier call comes back once data arrives. With one item, row 0 shows and row 1
                // is hidden; with two items, both show.
                for (int i = 0; i < resid.length; i++) {
                    hdView[i].setVisibility(View.VISIBLE);
                }

                if (home_hd_small.size() > 1) {
                    hdView[1].setOnClickListener(new ItemViewListener(
                            home_hd_small.get(1)));
                    holder[1].setValue(home_hd_small.get(1), current_time);
                } else {
                    hdView[1].setVisibility(View.GONE);
                }
            } else {
                // A null or empty ordinary list hides both rows.
                for (int i = 0; i < resid.length; i++) {
                    hdView[i].setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Keeps the NewsBean from bind time, so the click opens the item the row showed when it was
     * filled.
     */
    private class ItemViewListener implements View.OnClickListener {
        NewsBean news;

        public ItemViewListener(NewsBean news) {
            this.news = news;
        }

        @Override
        public void onClick(View v) {

            // Logs under the "activity" category with the item id, using the same arguments as the
            // banner click, so both paths are recorded alike.
            CollectReadNumUtil.PVcollect(mActivity, "activity", news.getId(), "1001", "10001", "index", "index", "");
            CompViewHolder.onItemClick(news, mActivity);
        }

    }

    /**
     * 轮播图点击事件
     */
    @Override
    public void onHeadLinePagerClick(TopPagerView view, NewsBean news,
                                     int position) {
        CollectReadNumUtil.PVcollect(mActivity, "activity", news.getId(), "1001", "10001", "index", "index", "");

        CompViewHolder.onItemClick(news, mActivity);
    }

    /**
     * Holder for an image-and-title cell. setValue loads a non-empty title image through the
     * rounded-corner loader and otherwise shows the default background, then sets the title.
     */
    class ViewHolder_hd {
        public ImageView mImage_hd;
        public TextView mTitle_hd;

        public ViewHolder_hd(View convertView) {
            mImage_hd = (ImageView) convertView
                    .findViewById(R.id.list_cell_image_id);
            mTitle_hd = (TextView) convertView
                    .findViewById(R.id.list_cell_title_id);
        }

        public void setValue(NewsBean news) {
            if (news.getTitleimage() != null
                    && !"".equals(news.getTitleimage())) {
                ImageUtil.setCornerImageLoader(news.getTitleimage(), mImage_hd, false);
            } else {
                mImage_hd.setImageResource(R.mipmap.app_image_bg);
            }

            mTitle_hd.setText(news.getTitle());
        }
    }

    /**
     * 活动
     */
    class ViewHolder_hd_item {
        public TextView title;
        public TextView time;
        public TextView tag_title;
        public ImageView image;

        public ViewHolder_hd_item(View convertView) {

            title = (TextView) convertView.findViewById(R.id.list_cell_title_id);
            time = (TextView) convertView.findViewById(R.id.list_cell_time_id);
            tag_title = (TextView) convertView.findViewById(R.id.list_cell_tag1_id);

            image = (ImageView) convertView
                    .findViewById(R.id.list_cell_image_id);

        }

            /**
             * Items of type "cmsSpecial" show the tag label instead of a time. Other items show an
             * action-time text built from the start and end dates.
             */
            public void setValue(NewsBean news, long cuTime) {
                if ("cmsSpecial".equals(news.getType())) {
                    time.setVisibility(View.GONE);
                    tag_title.setVisibility(View.VISIBLE);
                }else{
                    tag_title.setVisibility(View.GONE);
                    time.setVisibility(View.VISIBLE);
                    // 有后台时间时使用后台时间，否则使用本地时间
                    if (cuTime != 0) {
                        String actionTime = DateUtil.getActionTime_new(cuTime, news.getStartdate(), news.getEnddate(),"yyyy-MM-dd");
                        time.setText(actionTime);
                    } else {
                        String actionTime = DateUtil.getActionTime_new(new Date().getTime(), news.getStartdate(), news.getEnddate(),"yyyy-MM-dd");
                        time.setText(actionTime);
                    }
                }
                // The image is loaded for every type, with a placeholder shown meanwhile and the
                // source image kept in the disk cache.
                Glide.with(mActivity)
                        .load(news.getTitleimage())
                        .placeholder(R.mipmap.app_image_bg2)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(image);
                title.setText(news.getTitle());
            }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Shows a loading toast before opening the calendar screen, then logs a page view with
            // an empty id.
            case R.id.home_action_carlender:
                MyApplication.ToastMgr.builder.showToastLoading(mActivity, "正在请求...");

                ((MainActivity) mActivity).gotoActivity(CalendarSearchActivity.class);
                CollectReadNumUtil.PVcollect(mActivity, "activity", "", "1001", "10001", "index", "index", "");
                break;
            // Switches MainActivity to the tab named "活动" and records 4 as its current position.
            case R.id.container_action_area:
                CollectReadNumUtil.PVcollect(mActivity, "activity", "", "1001", "10001", "index", "index", "");
                ((MainActivity) mActivity).changePosition("活动");
                ((MainActivity) mActivity).setCur_position(4);
                break;
            case R.id.action_tickets://  Tickets
                // Opens the topic screen with a fixed id. The next case does the same with a
                // different id.
                ExtractPublicUtil.GotoHomeZTActivity(mActivity, "cd44b3778b4e489b8f6455402435eb02");
                CollectReadNumUtil.PVcollect(mActivity, "activity", "", "1001", "10001", "index", "index", "");
                break;
            case R.id.marked_list://  MarkedList
                ExtractPublicUtil.GotoHomeZTActivity(mActivity, "6868f5a17563420b911bb305a74dd1cf");
                CollectReadNumUtil.PVcollect(mActivity, "activity", "", "1001", "10001", "index", "index", "");
                break;
            // Opens the same calendar screen as the first case, but without the toast and without
            // a page-view record.
            case R.id.action_calender:// 日历
                ((MainActivity) mActivity).gotoActivity(CalendarSearchActivity.class);
                break;
            default:
                break;
        }
    }
}
