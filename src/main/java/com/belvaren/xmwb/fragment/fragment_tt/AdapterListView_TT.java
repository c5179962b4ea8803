/*
 * Adapter for a pull-to-refresh list of news for one channel (a Column). It loads the first page
 * from a local cache file or from a phprpcClient "getContentList" call. Both paths go through
 * LoadMoreData, which on page 1 moves the first three items into a header carousel and, for style
 * 1, inserts an ad placeholder row at index 6. Pull-down and pull-up change the shared
 * current_page before calling RequestMoreData, and its callbacks append, replace or roll back.
 * Taps on a row, ad or carousel item post a view log through static_submit and then open
 * XMWebViewActivity.
 */
package com.belvaren.xmwb.fragment.fragment_tt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.xm_old.XMWebViewActivity;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.application.MyApplication;
import com.belvaren.xmwb.common.application.XmBellApp;
import com.belvaren.xmwb.common.entity.Column;
import com.belvaren.xmwb.common.entity.NewsBeanOld;
import com.belvaren.xmwb.common.util.AAnim;
import com.belvaren.xmwb.common.util.CollectReadNumUtil;
import com.belvaren.xmwb.common.util.FileUtil;
import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.common.util.Util;
import com.belvaren.xmwb.common.util.phprpcClient;
import com.belvaren.xmwb.view.autoscrollview_xm.AdapterTopPage_xm;
import com.belvaren.xmwb.view.autoscrollview_xm.TopPagerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AdapterListView_TT extends BaseAdapter implements TopPagerView.OnHeadLinePagerViewListener {
    private static final String TAG = AdapterListView_TT.class.getSimpleName();
    private LayoutInflater mInflater = null;
    /**
     * The inner ListView inside the pull-to-refresh wrapper; the loading header, carousel header
     * and footers are all added to and removed from it.
     */
    private ListView src_listview = null;
    // 滚动页页码
    private int current_page = 0;
    private Activity mActivity;
    private PullToRefreshListView listview;
    /**
     * Inflated only for channel styles 1 and 6, and null otherwise; LoadHeadData checks the same
     * styles before using it.
     */
    private View headerView;
    private View footerView;
    /**
     * Shown as a list header only when no cached list exists, and removed as soon as any request
     * or refresh ends.
     */
    private View loadingView;
    /**
     * Footer used when the list is empty, either after a failed request or when the last page
     * returned nothing.
     */
    private View emptyView;
    private TopPagerView topPagerView;
    private Column headentity;
    /**
     * The list cache name ends with the channel, so each channel has its own cache file; the ad
     * cache name below has no channel part, so all channels share it.
     */
    private String cache_filepath_list = "";
    private String cache_filepath_gg = "";
    /**
     * Rows shown by this adapter, with the carousel items taken out; it may hold an empty
     * NewsBeanOld flagged as an ad at index 6.
     */
    private List<NewsBeanOld> list;
    /**
     * Up to three ad entries, from the shared cache or from RequestGGData; ViewHolder_GG reads it
     * directly.
     */
    private List<NewsBeanOld> list_ggw;

    /**
     * The most recently inflated ad row, kept so a later ad response can refill it in place.
     */
    private View ggView;

    /**
     * The listener is set before loadCacheData because that method can set the refresh mode, and
     * it can start network requests whose callbacks use the inflated loading, empty and footer
     * views.
     */
    public AdapterListView_TT(Activity mActivity, PullToRefreshListView listview, Column headentity) {
        this.mActivity = mActivity;
        this.mInflater = LayoutInflater.from(mActivity);
        this.listview = listview;
        this.headentity = headentity;
        this.src_listview = this.listview.getRefreshableView();
        list = new ArrayList<NewsBeanOld>();
        cache_filepath_gg = "AdapterList_TT_gg";
        cache_filepath_list = "AdapterList_TT_list" + headentity.getChannel();
        if (headentity.getStyle() == 1 || headentity.getStyle() == 6) {  //头部type
            headerView = mInflater.inflate(R.layout.list_head_xm_tt, null);
            src_listview.setHeaderDividersEnabled(false);
            topPagerView = (TopPagerView) headerView.findViewById(R.id.view_pager_xm_head);
            topPagerView.setOnHeadLinePagerViewListener(this);
            int phonewith = mActivity.getResources().getDisplayMetrics().widthPixels;
            // The carousel keeps a 16:9 shape; for example, a 1080 px wide screen gives 1080 * 9 /
            // 16 = 607 px (integer division), which is then converted to dp.
            int phoneheight = phonewith * 9 / 16;
            int allheight = Util.px2dip(mActivity, phoneheight);
            LogUtil.a("头条轮播图高度===" + allheight);
            topPagerView.bindAdapter(new AdapterTopPage_xm(mActivity), allheight, 4.0f);
        }
        footerView = mInflater.inflate(R.layout.footer_nomore, null);
        loadingView = mInflater.inflate(R.layout.common_loading, null);
        emptyView = mInflater.inflate(R.layout.list_cell_empty, null);
        setListViewListener();
        loadCacheData();
    }

    @Override
    public int getCount() {
        // Only data rows are counted; the ListView lists the header and footer views on its own,
        // so positions passed to getView start at the first data row.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as a boxed Integer, not a NewsBeanOld; code that needs the item
        // reads list itself.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not used, so no row ever carries
        // state left over from another position.
        View view = null;
        // The ad layout is used only when the flagged item is at index 6, where LoadMoreData
        // inserts the placeholder; a flagged item at any other index is drawn as a normal news
        // row.
        if (list.get(position).isGG() && position == 6) {
            view = mInflater.inflate(R.layout.news_3_xm_layout, null);
            // Saved so the RequestGGData callback can fill this row when ad data arrives after the
            // row is shown.
            ggView = view;
            ViewHolder_GG holder = new ViewHolder_GG(ggView);
            view.setTag(holder);
            holder.setValue();
        } else {
            view = mInflater.inflate(R.layout.list_cell_xm, null);
            ViewHolder holder = new ViewHolder(view);
            view.setTag(holder);
            holder.setValue(list.get(position));
            // The listener gets the list index, which counts the ad placeholder, and later uses it
            // to work out the page number for the view log.
            view.setOnClickListener(new ItemViewListener(list.get(position), position));
        }
        return view;
    }

    @Override
    public void onHeadLinePagerClick(TopPagerView view, NewsBeanOld news, int position) {
        // The page view is recorded first, then the tap is handled like a list row tap with the
        // carousel index as position.
        CollectReadNumUtil.PVcollect(mActivity, "xinmin", "contentIndexId:" + news.getContentIndexId() + ",contentBodyId:" + news.getContentBodyId(), "1001", "10001", "xinmin", headentity.getChannel(), "", news.getDate(), news.getTitle());
        onItemClick(news, mActivity, position);
    }

    /**
     * The page number is position / perPageCount + 1; for example, if perPageCount were 20,
     * position 45 gives 45 / 20 + 1 = 3. The request code 2000 is passed with
     * startActivityForResult.
     */
    public void onItemClick(NewsBeanOld news, final Activity mActivity, int position) {
        //脚标从1开始
        int cur_pagecount = (position / AppConstant.perPageCount) + 1;
        static_submit(news, cur_pagecount);
        Intent intent = new Intent();
        intent.putExtra("Extra_Name_Info", news);
        intent.putExtra("xinminSubType", headentity.getChannel());
        intent.setClass(mActivity, XMWebViewActivity.class);
        mActivity.startActivityForResult(intent, 2000);
        AAnim.ActivityStartAnimation(mActivity);
    }

    /**
     * Builds a map with the device id, user id, channel name, content id, page number and title,
     * then sends it as JSON to the "addViewLog" method. Both outcomes are only logged, so a failed
     * log never blocks opening the article.
     */
    public void static_submit(NewsBeanOld news, int cur_pagecount) {
        Gson gson = new Gson();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("XMWBApp_UdeviceId", XmBellApp.getDeviceId());
        map.put("appnodeName", headentity.getName());
        map.put("XMWBApp_Uid", XmBellApp.getInstence().xm_user_id);
        map.put("contentIndexId", news.getContentIndexId());
        map.put("appViewPage", cur_pagecount);
        map.put("title", news.getTitle());
        LogUtil.a("tttt--", map.toString());
        phprpcClient api = new phprpcClient(mActivity) {
            @Override
            public void onSuccess(String result) {
                LogUtil.a("旧新民打开统计提交", result);
            }

            @Override
            public void onFailure(String error_msg) {
                LogUtil.a("旧新民打开统计提交失败", error_msg);
            }
        };
        api.phprpcExecute(AppConstant.XM_NEWS_Static, gson.toJson(map), "addViewLog", "");
    }

    /**
     * Static variant with no view log and no "xinminSubType" extra, so the web view gets only the
     * news item.
     */
    public static void onItemClick(NewsBeanOld news, final Activity mActivity) {
        Intent intent = new Intent();
        intent.putExtra("Extra_Name_Info", news);
        intent.setClass(mActivity, XMWebViewActivity.class);
        mActivity.startActivityForResult(intent, 2000);
        AAnim.ActivityStartAnimation(mActivity);
    }

    /*
     * 监听控制
     */
    private void setListViewListener() {
        // BOTH enables pull-down to refresh and pull-up to load more; LoadMoreData later narrows
        // this to PULL_FROM_START when the last page is short.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Dropped on any refresh so the loading header never stays above a list the user
                // is already pulling.
                src_listview.removeHeaderView(loadingView);
                //下来刷新
                if (refreshView.isShownHeader()) {
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + df.format(new Date()));
                    // Resetting to page 1 makes the RequestMoreData success path clear the list
                    // and rebuild the carousel; ads are refetched only on this pull-down path.
                    current_page = 1;
                    RequestMoreData(false);
                    RequestGGData();
                } else if (refreshView.isShownFooter()) {
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + df.format(new Date()));
                    // The page is raised before the request; the failure path and the
                    // unparseable-result path lower it again if no other change happened
                    // meanwhile.
                    current_page++;
                    RequestMoreData(false);
                }
            }
        });
    }

    /**
     * LOAD  CACHE
     */
    private void loadCacheData() {
        // The cached value is the full first page as saved by LoadMoreData, carousel items
        // included, so loading it splits off the carousel again.
        List<NewsBeanOld> load_list = FileUtil.getDataToFile(cache_filepath_list, new TypeToken<List<NewsBeanOld>>() {
        }.getType());
        // Page 1 makes LoadMoreData build the carousel and ad slot from the cache. Because
        // savefile is false, the cache is not rewritten and the short-page branch is skipped, so
        // the mode stays BOTH.
        current_page = 1;
        if (load_list != null) {
            LoadMoreData(load_list, false);
            listview.setMode(PullToRefreshBase.Mode.BOTH);
            //文件请求时间判断
            if (FileUtil.isSaveFileTimeout(listview, cache_filepath_list)) {
                RequestMoreData(false);
            }
        } else {
            // With no cache, the loading header stays visible until RequestMoreData's callback
            // removes it.
            src_listview.addHeaderView(loadingView);
            RequestMoreData(false);
        }

        list_ggw = FileUtil.getDataToFile(cache_filepath_gg, new TypeToken<List<NewsBeanOld>>() {
        }.getType());
        // Ads are fetched here only when no cached ads exist; otherwise the cached ads are shown
        // until a pull-down.
        if (list_ggw == null || list_ggw.size() == 0) {
            RequestGGData();
        }
    }

    /*
     * Load Head data
     */
    public void LoadHeadData(List<NewsBeanOld> load_list) {
        // Runs only for page 1 on carousel styles; it changes load_list in place, so the caller
        // appends only the rows that remain.
        if (current_page == 1 && (headentity.getStyle() == 1 || headentity.getStyle() == 6)) {
            // The carousel header is added only when exactly one header view is present, so
            // repeated page-1 loads do not add it twice.
            if (src_listview.getHeaderViewsCount() == 1) {
                src_listview.addHeaderView(headerView, null, true);
            }
            List<NewsBeanOld> heads = new ArrayList<NewsBeanOld>();
            // Takes at most the first three items; with fewer than three it takes all of them, and
            // with none it passes an empty list to the carousel.
            for (NewsBeanOld news : load_list) {   //轮播图。截取3个
                heads.add(news);
                if (heads.size() == 3)
                    break;
            }
            // Removes as many items from the front as were taken; for example, 10 loaded items
            // leave 7 for the list.
            for (NewsBeanOld old : heads) {
                load_list.remove(0);
            }
            topPagerView.setData(heads);
        }
    }

    // 广告位请求数据
    public void RequestGGData() {
        // Always asks for page 1 with three items from a fixed channel; tt carries Math.random(),
        // so no two request bodies are the same.
        String req_getContent = String.format("{\"perPageCount\":3,\"currentPage\":1,\"channel\":\"guanggaowei\",\"tt\":\"%s\"}", Math.random());
        phprpcClient api = new phprpcClient(mActivity) {
            @Override
            public void onSuccess(String result) {
                list_ggw = Util.fromJson(result, new TypeToken<List<NewsBeanOld>>() {
                }.getType());
                // A failed parse or a failed request leaves the previous list_ggw in place; only a
                // parsed result replaces the cache and refreshes a visible ad row.
                if (list_ggw != null) {
                    FileUtil.saveDataToFile(list_ggw, cache_filepath_gg);
                    //已加载到list
                    if (ggView != null) {
                        ViewHolder_GG holder = (ViewHolder_GG) ggView.getTag();
                        if (holder != null) {
                            holder.setValue();
                        }
                    }
                }
            }

            @Override
            public void onFailure(String error_msg) {
            }
        };
        api.phprpcExecute(AppConstant.XM_NEWS, req_getContent, "getContentList", "");
    }

    /*
     * 请求后台
     */
    public void RequestMoreData(final boolean isShowLoading) {

        // The loading toast is shown only when the caller asks for it; every caller in this
        // adapter passes false.
        if (isShowLoading) {
            MyApplication.ToastMgr.builder.showToastLoading(mActivity, "正在请求...");
        }
        String req_getContent = String.format("{\"perPageCount\":%d,\"currentPage\":%d,\"channel\":\"%s\",\"tt\":\"%s\"}", AppConstant.perPageCount, current_page, headentity.getChannel(), Math.random());
        // The page this request is for is captured here, because current_page may change before
        // the callback runs.
        final int page = current_page;
        phprpcClient api = new phprpcClient(mActivity) {
            @Override
            public void onSuccess(String result) {
                LogUtil.a("RequestMoreData:", result);
                if (isShowLoading) {
                    MyApplication.ToastMgr.builder.hideToastLoading();
                }
                src_listview.removeHeaderView(loadingView);
                List<NewsBeanOld> load_list = Util.fromJson(result, new TypeToken<List<NewsBeanOld>>() {
                }.getType());
                // An unparseable result only ends the refresh animation. The list is left unchanged
                // and a failed load-more rolls current_page back.
                if (load_list == null) {
                    // The page is rolled back only if it still equals the requested page; for
                    // example, a failed page-3 load returns current_page to 2, but if a pull-down
                    // has since set it to 1, it stays 1.
                    if (page > 1 && current_page == page) {
                        current_page = page - 1;
                    }
                    listview.onRefreshComplete();
                } else {
                    // The page is checked at response time, so a page-1 response replaces the list
                    // and any later page is appended.
                    if (current_page == 1) {
                        list.clear();
                    }
                    LoadMoreData(load_list, true);
                }
            }

            @Override
            public void onFailure(String error_msg) {
                if (isShowLoading) {
                    MyApplication.ToastMgr.builder.hideToastLoading();
                }
                src_listview.removeHeaderView(loadingView);
                if (page > 1 && current_page == page) {
                    current_page = page - 1;
                }
                //添加无内容图。------
                if (list.size() == 0) {
                    // The empty view is removed and then added, so it appears once even after
                    // repeated failures on an empty list.
                    src_listview.removeFooterView(emptyView);
                    src_listview.addFooterView(emptyView);
                }
                ToastUtil.showToast_new(mActivity, error_msg, R.mipmap.failed_alert);
                listview.onRefreshComplete();
            }
        };
        api.phprpcExecute(AppConstant.XM_NEWS, req_getContent, "getContentList", "网络不佳");
    }

    /**
     * Shared by the cache path (savefile false) and the network path (savefile true). The footers
     * are cleared first so the branch at the end can re-add the right one.
     */
    @SuppressWarnings("unchecked")
    public void LoadMoreData(List<NewsBeanOld> load_list, boolean savefile) {
        src_listview.removeFooterView(emptyView);
        src_listview.removeFooterView(footerView);
        // The size is read before LoadHeadData removes carousel items, so the short-page test
        // below compares the full response size with perPageCount.
        int pagesize = load_list.size();
        //数据返回成冲。发新
        if (savefile && current_page == 1) {
            // Only a network page 1 is saved, and it is saved before the carousel items are
            // removed, so the cache keeps the whole page.
            FileUtil.saveDataToFile(load_list, cache_filepath_list);
        }
        if (current_page == 1) {
            LoadHeadData(load_list);
        }
        list.addAll(load_list);
        //插入广告位
        if (current_page == 1 && headentity.getStyle() == 1 && list.size() == 7) {
            NewsBeanOld en = new NewsBeanOld();
            en.setIsGG(true);
            list.add(6, en);
        }
        notifyDataSetChanged();
        listview.invalidate();
        listview.requestLayout();
        listview.onRefreshComplete();
        ////不足一页没有更多数据--可刷新尾部
        if (pagesize < AppConstant.perPageCount && savefile) {
            listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            //Add ListViews Footer
            if (src_listview.getFooterViewsCount() <= 1) {
                if (list.size() == 0) {
                    src_listview.addFooterView(emptyView); //无数据
                } else {
                    src_listview.addFooterView(footerView);  //加载完
                }
            }
        } else {
            listview.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    /**
     * Fills up to three fixed ad slots from list_ggw; each slot is filled only if list_ggw has
     * that many entries and the layout has that slot.
     */
    class ViewHolder_GG {
        private LinearLayout layout1;
        private TextView title1;
        private ImageView image1;

        private LinearLayout layout2;
        private TextView title2;
        private ImageView image2;

        private LinearLayout layout3;
        private TextView title3;
        private ImageView image3;

        public ViewHolder_GG(View convertView) {
            layout1 = (LinearLayout) convertView.findViewById(R.id.ad_layout1);
            title1 = (TextView) convertView.findViewById(R.id.ad_text1);
            image1 = (ImageView) convertView.findViewById(R.id.ad_image1);
            layout2 = (LinearLayout) convertView.findViewById(R.id.ad_layout2);
            title2 = (TextView) convertView.findViewById(R.id.ad_text2);
            image2 = (ImageView) convertView.findViewById(R.id.ad_image2);
            layout3 = (LinearLayout) convertView.findViewById(R.id.ad_layout3);
            title3 = (TextView) convertView.findViewById(R.id.ad_text3);
            image3 = (ImageView) convertView.findViewById(R.id.ad_image3);
        }

        public void setValue() {
            if (list_ggw != null) {
                if (list_ggw.size() > 0 && layout1 != null) {
                    final NewsBeanOld news = list_ggw.get(0);
                    Glide.with(mActivity).load(news.getImage()).placeholder(R.mipmap.app_image_bg2).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(image1);
                    title1.setText(news.getTitle());
                    // The three ad slots pass positions 6, 7 and 8 to ItemViewListener; none is
                    // above 8, so they are used without a shift.
                    layout1.setOnClickListener(new ItemViewListener(news, 6));
                }
                if (list_ggw.size() > 1 && layout2 != null) {
                    final NewsBeanOld news = list_ggw.get(1);
                    Glide.with(mActivity).load(news.getImage()).placeholder(R.mipmap.app_image_bg2).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(image2);
                    title2.setText(news.getTitle());
                    layout2.setOnClickListener(new ItemViewListener(news, 7));
                }
                if (list_ggw.size() > 2 && layout3 != null) {
                    final NewsBeanOld news = list_ggw.get(2);
                    Glide.with(mActivity).load(news.getImage()).placeholder(R.mipmap.app_image_bg2).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(image3);
                    title3.setText(news.getTitle());
                    layout3.setOnClickListener(new ItemViewListener(news, 8));
                }
            }
        }
    }

    class ViewHolder {
        private TextView title;
        private TextView time;
        private ImageView image;
        private TextView comments;
        private ImageView typeimageView;

        public ViewHolder(View convertView) {
            title = (TextView) convertView.findViewById(R.id.list_cell_title_id);
            time = (TextView) convertView.findViewById(R.id.list_cell_time_id);
            image = (ImageView) convertView.findViewById(R.id.list_cell_image_id);
            comments = (TextView) convertView.findViewById(R.id.list_cell_comment_id);
            typeimageView = (ImageView) convertView.findViewById(R.id.list_cell_type_id);
        }

        public void setValue(NewsBeanOld news) {
            Glide.with(mActivity).load(news.getImage()).placeholder(R.mipmap.app_image_bg2).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(image);

            // The label text is two spaces, the type, three spaces, then the title. The end index
            // is the type length + 4; for example, a 2-character type gives end 6, which styles
            // the two leading spaces, the type and two trailing spaces, leaving one unstyled space
            // before the title.
            if (!"".equals(news.getAppType())) {
                int start = 0;
                int end = start + news.getAppType().length() + 4;
                SpannableString span = new SpannableString("  " + news.getAppType() + "   " + news.getTitle());
                span.setSpan(new TextAppearanceSpan(mActivity, R.style.appTypeinfoStyle), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // The red background covers only the label range, not the title.
                span.setSpan(new BackgroundColorSpan(Color.parseColor("#d80c18")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                title.setText(span);
            } else {
                title.setText(news.getTitle());
            }
            time.setText(news.getDate());
            comments.setText(news.getCommentnum());
            // Codes "1", "2" and "3" pick the video, audio and picture icons.
            if ("1".equals(news.getAppIcon())) {//视频
                typeimageView.setImageResource(R.mipmap.icon_shipin);
            } else if ("2".equals(news.getAppIcon())) { //音频
                typeimageView.setImageResource(R.mipmap.icon_yinpin);
            } else if ("3".equals(news.getAppIcon())) {//图片
                typeimageView.setImageResource(R.mipmap.icon_tupian);
            } else {   //文章
                // The icon is hidden for any other value, null included. Since every row is
                // freshly inflated, the visible branches never have to restore visibility.
                typeimageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds the item and the list index, or the fixed 6 to 8 slot number for ads, so the click can
     * compute the page number.
     */
    private class ItemViewListener implements View.OnClickListener {
        NewsBeanOld news;
        int position = 0;

        public ItemViewListener(NewsBeanOld news, int position) {
            this.news = news;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            CollectReadNumUtil.PVcollect(mActivity, "xinmin", "contentIndexId:" + news.getContentIndexId() + ",contentBodyId:" + news.getContentBodyId(), "1001", "10001", "xinmin", headentity.getChannel(), "", news.getDate(), news.getTitle());
            if (news != null) {
                // Positions above 8 are raised by 2 before the page number is computed; positions
                // 0 to 8 are passed unchanged.
                if (position > 8) { //广告位没占用脚标
                    onItemClick(news, mActivity, position + 2);
                } else {
                    onItemClick(news, mActivity, position);
                }

            }
        }
    }
}
