/*
 * Binds data into the home screen's list header. The constructor looks up the widgets in a header
 * view supplied by the caller, makes this object the click handler for the buttons, and gives each
 * of the two auto-scrolling pagers an adapter. Callers then push data in separately through
 * SetDateInit_xm for the headline pager, SetDateInit for the hot topic, activity pager, article
 * rows and notice, and loadWeather for the weather block. Each of these shows or hides its section
 * depending on whether data is present. Taps go to onClick or onHeadLinePagerClick, which open web
 * pages, start activities or switch tabs on the host activity, cast to MainActivity.
 */
package com.belvaren.xmwb.fragment.fragment_home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.MainActivity;
import com.belvaren.xmwb.activity.WebViewActivity;
import com.belvaren.xmwb.activity.hd_date_search.CalendarSearchActivity;
import com.belvaren.xmwb.activity.listen.ListenActivity;
import com.belvaren.xmwb.activity.live.LiveNewActivity;
import com.belvaren.xmwb.activity.user_center.ComplaintActivity;
import com.belvaren.xmwb.activity.user_login.UserUtil;
import com.belvaren.xmwb.adapter.CompViewHolder;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.application.MyApplication;
import com.belvaren.xmwb.common.application.XmBellApp;
import com.belvaren.xmwb.common.entity.HeadItemEntity;
import com.belvaren.xmwb.common.entity.HomeHeadCommentEntity;
import com.belvaren.xmwb.common.entity.HomeHeadEntity;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.belvaren.xmwb.common.entity.NoticeEntity;
import com.belvaren.xmwb.common.entity.WeatherEntity;
import com.belvaren.xmwb.common.util.AAnim;
import com.belvaren.xmwb.common.util.ImageUtil;
import com.belvaren.xmwb.view.autoscrollview.AdapterTopPage_home1;
import com.belvaren.xmwb.view.autoscrollview.AdapterTopPage_home2;
import com.belvaren.xmwb.view.autoscrollview.TopPagerView;
import com.belvaren.xmwb.view.barrageview.BarrageEntity;
import com.belvaren.xmwb.view.barrageview.BarrageView;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance listens to both pagers and to most header views, so header click handling lives in
 * onClick and onHeadLinePagerClick. The article rows are the exception and use ItemViewListener
 * instead.
 */
public class AdapterHomeHead implements TopPagerView.OnHeadLinePagerViewListener, View.OnClickListener {

    private Activity mActivity;
    private LayoutInflater mInflater = null;
    private HomeHeadEntity entity;
    private List<HeadItemEntity> heads;
    private TopPagerView topPagerView_XM;
    private TopPagerView topPagerView_HD;
    private View heatView;
    private ViewHolder_Heat holder_heat;
    /**
     * Ids of the two article rows. The loops over zxView and holder_zx use this length, but those
     * arrays are created with a fixed size of 2, so adding an id here also means enlarging them.
     */
    private int[] resid_zx = {R.id.list_head_zx1, R.id.list_head_zx2};
    private View[] zxView;
    private ViewHolder_zx[] holder_zx;
    private Context context;

    /**
     * headerView must contain every id looked up here. Only layout_head_tz_id is null-checked, so
     * a layout missing any other id throws NullPointerException when its listener is set.
     */
    public AdapterHomeHead(Activity act, View headerView) {
        this.mActivity = act;
        this.mInflater = LayoutInflater.from(mActivity);
        // This must be stored before initViews_sb runs, because that method reads headerView.
        this.headerView = headerView;

        ImageButton head_btn1 = (ImageButton) headerView.findViewById(R.id.btn_head_ts_id);
        head_btn1.setOnClickListener(this);

        ImageButton head_btn2 = (ImageButton) headerView.findViewById(R.id.btn_head_bx_id);
        head_btn2.setOnClickListener(this);

        ImageButton head_btn3 = (ImageButton) headerView.findViewById(R.id.btn_head_cx_btn);
        head_btn3.setOnClickListener(this);

        ImageButton head_btn4 = (ImageButton) headerView.findViewById(R.id.btn_head_ff_btn);
        head_btn4.setOnClickListener(this);

        LinearLayout layout_btn1 = (LinearLayout) headerView.findViewById(R.id.layout_head_zf_id);
        layout_btn1.setOnClickListener(this);

        LinearLayout layout_btn2 = (LinearLayout) headerView.findViewById(R.id.layout_head_cx_id);
        layout_btn2.setOnClickListener(this);

        LinearLayout layout_btn3 = (LinearLayout) headerView.findViewById(R.id.layout_head_ff_id);
        layout_btn3.setOnClickListener(this);

        LinearLayout layout_btn4 = (LinearLayout) headerView.findViewById(R.id.layout_head_yx_id);
        layout_btn4.setOnClickListener(this);
        LinearLayout layout_btn5 = (LinearLayout) headerView.findViewById(R.id.layout_head_tz_id);
        if (layout_btn5 != null) {
            layout_btn5.setOnClickListener(this);
        }
        topPagerView_XM = (TopPagerView) headerView.findViewById(R.id.view_pager_head_xm);
        topPagerView_XM.setOnHeadLinePagerViewListener(this);
        topPagerView_XM.setAdapter(new AdapterTopPage_home1(act), 190, 53);
        heatView = headerView.findViewById(R.id.list_head_heattopic);
        holder_heat = new ViewHolder_Heat(heatView);
        barrage = (BarrageView) headerView.findViewById(R.id.list_heattopic_barrage);
        zxView = new View[2];
        holder_zx = new ViewHolder_zx[2];

        // Container of the two article rows; SetDateInit makes it visible when articles arrive.
        layout_head_zx = (LinearLayout) headerView.findViewById(R.id.layout_head_zx);

        for (int i = 0; i < resid_zx.length; i++) {
            zxView[i] = headerView.findViewById(resid_zx[i]);
            holder_zx[i] = new ViewHolder_zx(zxView[i]);
        }
        // Binds the weather, notice and activity widgets from the same headerView.
        initViews_sb();

        topPagerView_HD = (TopPagerView) headerView.findViewById(R.id.view_pager_head_hd);
        topPagerView_HD.setOnHeadLinePagerViewListener(this);
        topPagerView_HD.setAdapter(new AdapterTopPage_home2(act), 170, 4);
    }

    /**
     * Restarts auto-scrolling on both pagers. The work is delegated entirely to TopPagerView.
     */
    public void reLoadDisplay() {
        topPagerView_XM.reLoadAutoScroll();
        topPagerView_HD.reLoadAutoScroll();
    }

    /**
     * A non-empty list is shown in the headline pager, and a null or empty list hides it.
     */
    public void SetDateInit_xm(List<NewsBean> list_xm) {
        if (list_xm != null && list_xm.size() > 0) {
            // Tagged items switch to the headline tab when clicked
            for (NewsBean n : list_xm) {
                n.setType("xinmin");
            }
            topPagerView_XM.setVisibility(View.VISIBLE);
            topPagerView_XM.setData(list_xm);
        } else {
            topPagerView_XM.setVisibility(View.GONE);
        }
    }

    /**
     * A null entity leaves every section as it was. isrequest only controls whether the barrage
     * gets a new list; with false, the heat title and image still update but the barrage keeps its
     * previous comments.
     */
    public void SetDateInit(HomeHeadEntity entity, boolean isrequest) {
        if (entity != null) {
            List<NewsBean> list_heattopic = entity.getHeattopic();
            if (list_heattopic != null && list_heattopic.size() > 0) {
                heatView.setVisibility(View.VISIBLE);
                heatView.setOnClickListener(this);
                // Only the first hot topic is displayed, even when the list holds several.
                NewsBean heattopic = list_heattopic.get(0);
                holder_heat.setValue(heattopic);
                if (heattopic.getCommentlist() != null) {
                    // Each comment becomes a BarrageEntity carrying its head logo, content and id.
                    // The list is built even when isrequest is false, and in that case it is then
                    // dropped.
                    List<BarrageEntity> list = new ArrayList<BarrageEntity>();
                    for (HomeHeadCommentEntity en : heattopic.getCommentlist()) {

                        BarrageEntity ba_en = new BarrageEntity(en.getHead_logo(), en.getContent());
                        ba_en.setId(en.getId());
                        list.add(ba_en);
                    }
                    if (isrequest) {
                        // The topic's type and id are passed along with the comments.
                        barrage.setBarrageList(list, heattopic.getType(), heattopic.getId());
                    }
                }
            } else {
                heatView.setVisibility(View.GONE);
            }
            List<NewsBean> list_hd = entity.getActivitylist();
            if (list_hd != null && list_hd.size() > 0) {
                topPagerView_HD.setVisibility(View.VISIBLE);
                topPagerView_HD.setData(list_hd);
            } else {
                topPagerView_HD.setVisibility(View.GONE);
            }
            List<NewsBean> list_zx = entity.getArticlelist();
            if (list_zx != null && list_zx.size() > 0) {
                layout_head_zx.setVisibility(View.VISIBLE);
                if (list_zx.size() > 0) {
                    zxView[0].setVisibility(View.VISIBLE);
                    // A new listener is created on each call, replacing the previous one so the
                    // row opens its current article.
                    zxView[0].setOnClickListener(new ItemViewListener(list_zx.get(0)));
                    holder_zx[0].setValue(list_zx.get(0));
                }
                // With exactly one article, row 0 shows it and row 1 is hidden; with two or more,
                // only the first two are used.
                if (list_zx.size() > 1) {
                    zxView[1].setVisibility(View.VISIBLE);
                    zxView[1].setOnClickListener(new ItemViewListener(list_zx.get(1)));
                    holder_zx[1].setValue(list_zx.get(1));
                } else {
                    zxView[1].setVisibility(View.GONE);
                }
            } else {
                // With no articles, both rows are hidden one by one, and the layout_head_zx
                // container is not touched here.
                for (int i = 0; i < resid_zx.length; i++) {
                    zxView[i].setVisibility(View.GONE);
                }
            }

            // This is called even when the notice is null, so the empty placeholder appears.
            loadNotice(entity.getNotice());
        }

    }

    /**
     * Holds one article so a tap on its row opens that article through CompViewHolder.onItemClick
     * with the host activity.
     */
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

    /**
     * Caches the title, time and image views of one article row. Lookups are scoped to the row
     * view, so both rows can use the same child ids.
     */
    class ViewHolder_zx {

        public TextView title;
        public TextView time;
        public ImageView image;

        public ViewHolder_zx(View convertView) {
            title = (TextView) convertView.findViewById(R.id.list_cell_title_id);
            time = (TextView) convertView.findViewById(R.id.list_cell_time_id);
            image = (ImageView) convertView.findViewById(R.id.list_cell_image_id);
        }

        public void setValue(NewsBean news) {
            // The last argument is false here, while the hot topic holder passes true.
            ImageUtil.setCornerImageLoader(news.getTitleimage(), image, false);
            title.setText(news.getTitle());
            time.setText(news.getPubtime());
        }
    }

    class ViewHolder_Heat {
        public TextView title;
        public ImageView image;

        public ViewHolder_Heat(View convertView) {
            title = (TextView) convertView.findViewById(R.id.list_cell_title_id);
            image = (ImageView) convertView.findViewById(R.id.list_cell_image_id);
        }

        /**
         * Falls back to getImage only when the title image is exactly the empty string; a null
         * title image is passed on unchanged.
         */
        public void setValue(NewsBean news) {
            String url = news.getTitleimage();
            if ("".equals(url)) {
                url = news.getImage();
            }
            ImageUtil.setCornerImageLoader(url, image, true);
            title.setText(news.getTitle());
        }
    }

    /**
     * Items tagged "xinmin", meaning every item of the headline pager, switch the host to the 头条
     * tab at position 1. Any other item, such as one from the activity pager, opens through
     * CompViewHolder. The position argument is not used, and a host that is not a MainActivity
     * throws ClassCastException.
     */
    @Override
    public void onHeadLinePagerClick(TopPagerView view, NewsBean news, int position) {
        if ("xinmin".equals(news.getType())) {
            ((MainActivity) mActivity).changePosition("头条");
            ((MainActivity) mActivity).setCur_position(1);
        } else {
            CompViewHolder.onItemClick(news, mActivity);
        }
    }


    private View headerView;
    private BarrageView barrage;

    @Override
    public void onClick(View v) {

        // Dispatches on view id. Stacked case labels make a button and its surrounding layout do
        // the same thing.
        switch (v.getId()) {
            case R.id.layout_head_cx_id:
            case R.id.btn_head_cx_btn:
                gotoWebView("公交查询", AppConstant.HTML5_GJCX_URL);
                break;
            case R.id.layout_head_ff_id:// 付费通
                // Proceeds only when UserUtil reports a logged-in user. If the user's pay-sign URL
                // is empty, the tap does nothing.
                if (UserUtil.isUserLogin(mActivity, "", "")) {
                    String url = XmBellApp.getInstence().userEntity.getPaySign();
                    if (!"".equals(url)) {
                        gotoWebView("付费通", url);
                    }
                }
                break;
            case R.id.layout_head_zf_id:
            case R.id.btn_head_bx_id:
                mActivity.startActivity(new Intent(mActivity, LiveNewActivity.class));
                AAnim.ActivityStartAnimation(mActivity);
                break;
            case R.id.layout_head_yx_id:
                gotoWebView("景区查询", "http://lyjs.eastday.com/lyj/Scenic_A/index_k78.html");
                break;
            case R.id.layout_head_tz_id:
                ((MainActivity) mActivity).gotoActivity(ListenActivity.class);
                break;
            // A tap on the hot topic block switches the host to the 话题 tab at position 2 instead
            // of opening the topic.
            case R.id.list_head_heattopic:
                ((MainActivity) mActivity).changePosition("话题");
                ((MainActivity) mActivity).setCur_position(2);
                break;
            case R.id.head_notice_id:
                // notice is set only by loadNotice, and head_notice gets this listener only there.
                // An empty static link ignores the tap.
                if (notice != null && !"".equals(notice.getStaticlink())) {
                    gotoWebView("邻声日报", notice.getStaticlink());
                }
                break;
            case R.id.btn_head_ts_id:
                // Opens the complaint screen only for a logged-in user, passing the prompt text to
                // the login check.
                if (UserUtil.isUserLogin(mActivity, "请登录后发布投诉")) {
                    ((MainActivity) mActivity).gotoActivity(ComplaintActivity.class);
                }
                break;
            case R.id.head_activity_id:
                // Shows a loading toast and then opens the calendar search screen.
                MyApplication.ToastMgr.builder.showToastLoading(mActivity, "正在请求...");
                ((MainActivity) mActivity).gotoActivity(CalendarSearchActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Passes the title and url as extras under the keys "title" and "url", starts WebViewActivity,
     * then plays the shared start animation.
     */
    public void gotoWebView(String title, String url) {
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.setClass(mActivity, WebViewActivity.class);
        mActivity.startActivity(intent);
        AAnim.ActivityStartAnimation(mActivity);
    }


    private TextView weather_tmp;
    private TextView weather_wd;
    private TextView weather_aqi;

    private ImageView weather_image;
    private TextView notice_title;
    private TextView activity_title;
    private TextView notice_empty;
    private TextView activity_empty;
    private LinearLayout head_weather;
    private LinearLayout head_notice;
    private LinearLayout head_activity;

    private LinearLayout layout_head_zx;

    private NoticeEntity notice;

    /**
     * Binds the weather, notice and activity widgets. Only head_activity gets its click listener
     * here; head_notice waits for loadNotice, so tapping the notice area before a notice arrives
     * does nothing.
     */
    public void initViews_sb() {

        head_weather = (LinearLayout) headerView.findViewById(R.id.head_weather_id);
        weather_image = (ImageView) headerView.findViewById(R.id.head_weather_image_id);
        weather_tmp = (TextView) headerView.findViewById(R.id.head_weather_tmp_id);
        weather_wd = (TextView) headerView.findViewById(R.id.head_weather_wd_id);
        weather_aqi = (TextView) headerView.findViewById(R.id.head_weather_aqi_id);
        head_notice = (LinearLayout) headerView.findViewById(R.id.head_notice_id);
        notice_title = (TextView) headerView.findViewById(R.id.head_notice_title_id);
        notice_empty = (TextView) headerView.findViewById(R.id.head_notice_empty_id);
        head_activity = (LinearLayout) headerView.findViewById(R.id.head_activity_id);
        activity_title = (TextView) headerView.findViewById(R.id.head_activity_title_id);
        activity_empty = (TextView) headerView.findViewById(R.id.head_activity_empty_id);

        head_activity.setOnClickListener(this);

    }


    /**
     * The block is shown only when the temperature is above zero. A null weather, or a temperature
     * of 0 or below, hides it. For example, a temperature of 25 displays "25℃", with the two wind
     * fields and the two AQI fields each joined by a space.
     */
    public void loadWeather(WeatherEntity weather) {
        if (weather != null && weather.getTmp() > 0) {
            head_weather.setVisibility(View.VISIBLE);
            ImageUtil.setImgByImageLoader(weather.getWeatherImg(), weather_image, false);
            weather_tmp.setText(weather.getTmp() + "℃");
            weather_wd.setText(weather.getW() + " " + weather.getWd());
            weather_aqi.setText(weather.getAqi() + " " + weather.getTip_aqi());
        } else {
            head_weather.setVisibility(View.GONE);
        }
    }


    /**
     * A non-null notice is stored for onClick, and its title replaces the empty text. A null
     * notice only swaps in the empty text: the previously stored notice and its listener remain,
     * so a later tap still opens the old link.
     */
    public void loadNotice(NoticeEntity notice) {
        if (notice != null) {
            this.notice = notice;
            head_notice.setOnClickListener(this);
            notice_title.setVisibility(View.VISIBLE);
            notice_empty.setVisibility(View.GONE);
            notice_title.setText(notice.getTitle());
        } else {
            notice_title.setVisibility(View.GONE);
            notice_empty.setVisibility(View.VISIBLE);
        }
    }
}
