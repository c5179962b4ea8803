/*
 * Runs the activity news list on a pull-to-refresh ListView: a header holds an auto-scrolling top
 * pager plus type, date and search buttons, and CompViewHolder builds the rows. The constructor
 * shows any cached header and list data from files at once and requests fresh data when a cache is
 * absent or timed out. Pulling down reloads the header and the first page, and pulling up asks for
 * the next page at an offset counted from server items. Picking a type in the popup restarts from
 * offset 0 with that type as the tags filter. The shared XmBellApp.isPuton flag puts a single
 * "isPutoff" marker row before the first item whose isPutOn is "0".
 */
package com.belvaren.xmwb.fragment.fragment_hd;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.hd_date_search.CalendarSearchActivity;
import com.belvaren.xmwb.activity.list_comp.ArticleListActivity;
import com.belvaren.xmwb.adapter.CompViewHolder;
import com.belvaren.xmwb.adapter.wheel.TypeDataAdapter;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.application.MyApplication;
import com.belvaren.xmwb.common.application.XmBellApp;
import com.belvaren.xmwb.common.bll.bll_getlist;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.belvaren.xmwb.common.entity.TypeEntity;
import com.belvaren.xmwb.common.util.AAnim;
import com.belvaren.xmwb.common.util.CollectReadNumUtil;
import com.belvaren.xmwb.common.util.FileUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.common.util.UrlUtility;
import com.belvaren.xmwb.common.util.Util;
import com.belvaren.xmwb.view.autoscrollview.AdapterTopPage_hd;
import com.belvaren.xmwb.view.autoscrollview.TopPagerView;
import com.belvaren.xmwb.widget.PopTypeSelect;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AdapterListView_HD extends BaseAdapter implements
        TopPagerView.OnHeadLinePagerViewListener, View.OnClickListener {
    private static final String TAG = AdapterListView_HD.class.getSimpleName();
    private LayoutInflater mInflater = null;

    private Activity mActivity;
    private int pagesize;
    private PullToRefreshListView listview;
    private ListView src_listview = null;
    /**
     * Last page parsed from the server; LoadMoreData gets a separate list with any marker row
     * inserted, not this one.
     */
    private List<NewsBean> load_list;
    /**
     * Rows on screen, marker rows included; getCount, getView and the list cache all read it.
     */
    private List<NewsBean> list;
    private List<NewsBean> heads;

    /**
     * Shown as a header only while the first header request runs with no cached header; every
     * response, success or failure, removes it.
     */
    private View loadingView;
    private String cache_filepath_head;
    private String cache_filepath_list;
    private View footerView;

    private View headerView;

    private View emptyView;

    private String location;

    private PopTypeSelect settingPop;

    private Button btn_type;

    /**
     * Current type filter; "全部" means no filter and is sent as empty tags.
     */
    private String seltype = "全部";

    /**
     * Type options for the popup, fetched on the first click of the type button with a "全部" entry
     * put at index 0; it stays unset while the server returns none, so each later click fetches
     * again.
     */
    private List<TypeEntity> typelist;

    public AdapterListView_HD(Activity _activity, int _pagesize,
                              PullToRefreshListView _listview) {

        mActivity = _activity;
        mInflater = LayoutInflater.from(_activity);
        pagesize = _pagesize;
        listview = _listview;
        src_listview = listview.getRefreshableView();

        list = new ArrayList<NewsBean>();
        heads = new ArrayList<NewsBean>();

        cache_filepath_head = "AdapterList_HD_head";
        cache_filepath_list = "AdapterList_HD_list";

        // Not attached yet; LoadHeadData adds it once header data is available.
        headerView = mInflater.inflate(R.layout.list_head_hd, null);
        src_listview.setHeaderDividersEnabled(false);
        topPagerView = (TopPagerView) headerView
                .findViewById(R.id.view_pager_hd_head);

        topPagerView.setOnHeadLinePagerViewListener(this);
        int phonewidth = _activity.getResources().getDisplayMetrics().widthPixels;
        // The pager height is 9/16 of the screen width in pixels, using integer division, and is
        // then passed through Util.px2dip: a 1080 px wide screen gives 607 px.
        int phoneheight = phonewidth * 9 / 16;
        int mHeight = Util.px2dip(_activity, phoneheight);
        topPagerView.setAdapter(new AdapterTopPage_hd(_activity), mHeight, 4f);
        footerView = mInflater.inflate(R.layout.footer_nomore, null);
        loadingView = mInflater.inflate(R.layout.common_loading, null);
        emptyView = mInflater.inflate(R.layout.list_cell_empty, null);

        // Must run before any popup selection, since the selection callback writes to btn_type,
        // which initView sets.
        initView();
        // 实例化选择弹出框
        settingPop = new PopTypeSelect(mActivity, 0.7F);
        settingPop.setOnGridItemClickListener(new PopTypeSelect.OnGridItemClickListener() {

            @Override
            public void onGridItemClick(int position, Object item) {
                // A null item leaves the filter unchanged. Otherwise the button shows the chosen
                // value, or the generic label for "全部", and the first page is reloaded, which
                // clears the rows only once it succeeds.
                if (item != null) {
                    TypeEntity en = (TypeEntity) item;
                    seltype = en.getValue();

                    if ("全部".equals(seltype)) {
                        btn_type.setText("活动类型");
                    } else {
                        btn_type.setText(seltype);
                    }
                    RequestMoreData(0, false);

                }
            }
        });

        setListViewListener();
        // location is read only after this, as the baseline that isInitListInfo compares against.
        loadCacheData();
        location = XmBellApp.getLocation();
    }

    public void reLoadDisplay() {
        topPagerView.reLoadAutoScroll();
    }

    private void initView() {
        // 获取页面控件
        btn_type = (Button) headerView.findViewById(R.id.btn_type_id);
        btn_type.setOnClickListener(this);
        Button btn_date = (Button) headerView.findViewById(R.id.btn_date_id);
        btn_date.setOnClickListener(this);
        Button btn_key = (Button) headerView.findViewById(R.id.btn_search_id);
        btn_key.setOnClickListener(this);
    }

    private TopPagerView topPagerView;

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // A new CompViewHolder is made on every call and given the recycled convertView; its
        // saveDataToFile hook writes the whole current list, marker rows included, to the list
        // cache.
        CompViewHolder holder;
        holder = new CompViewHolder(mActivity, list.get(position), position,
                convertView) {

            @Override
            public void saveDataToFile() {
                FileUtil.saveDataToFile(list, cache_filepath_list);
            }
        };
        return holder.getConvertView();
    }

    /**
     * 根据定位判断是否刷新
     */
    public void isInitListInfo(NewsBean en) {
        // The argument is not used. Header and first page are reloaded only when XmBellApp's
        // location differs from the stored one, which is then updated so the same change is not
        // reloaded twice.
        if (!location.equals(XmBellApp.getLocation())) {
            location = XmBellApp.getLocation();
            MyApplication.ToastMgr.builder.setContent("正在刷新...");
            initListInfo();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_type_id:
                CollectReadNumUtil.PVcollect(mActivity, "activity", "", "1010",
                        "10001", "19653c077ab74a6fa5e8ab62b8a443c9",
                        "19653c077ab74a6fa5e8ab62b8a443c9", ""); // 数据收集
                // The fetched list itself gets the "全部" entry at index 0, so ls and typelist are
                // one object after this. When the server returns no types, a toast is shown, no
                // popup opens and typelist stays unset.
                if (typelist == null || typelist.size() == 0) {
                    new TypeDataAdapter(mActivity, "activty_interest", true) {
                        @Override
                        public void loadInfoFinish(List<TypeEntity> ls) {
                            if (ls.size() == 0) {
                                ToastUtil.showToast_new(mActivity, "无活动类型选项！",
                                        R.mipmap.failed_alert);
                            } else {
                                TypeEntity en = new TypeEntity();
                                en.setId("");
                                en.setValue("全部");
                                en.setSelected(true);

                                typelist = ls;
                                typelist.add(0, en);
                                settingPop.showGridViewTypePop(mActivity, view,
                                        typelist, seltype);
                            }
                        }
                    };
                } else {
                    settingPop.showGridViewTypePop(mActivity, view, typelist,
                            seltype);
                }
                break;
            case R.id.btn_date_id:
                CollectReadNumUtil.PVcollect(mActivity, "activity", "", "1001",
                        "10001", "19653c077ab74a6fa5e8ab62b8a443c9",
                        "19653c077ab74a6fa5e8ab62b8a443c9", ""); // 数据收集
                Intent intent = new Intent();
                intent.setClass(mActivity, CalendarSearchActivity.class);
                mActivity.startActivity(intent);
                AAnim.ActivityStartAnimation(mActivity);
                break;
            case R.id.btn_search_id:
                CollectReadNumUtil.PVcollect(mActivity, "activity", "", "1010",
                        "10001", "19653c077ab74a6fa5e8ab62b8a443c9",
                        "19653c077ab74a6fa5e8ab62b8a443c9", ""); // 数据收集
                Intent intent1 = new Intent();
                intent1.putExtra("Extra_Info_Type", "AdapterList_HD");
                intent1.putExtra("searchType", "activityType");
                intent1.setClass(mActivity, ArticleListActivity.class);
                mActivity.startActivityForResult(intent1, 2000);
                AAnim.ActivityStartAnimation(mActivity);
                break;
            default:
                break;
        }
    }

    @Override
    public void onHeadLinePagerClick(TopPagerView view, NewsBean news, int pos) {
        CollectReadNumUtil.PVcollect(mActivity, news.getType(), news.getId(),
                "1001", "10001", "19653c077ab74a6fa5e8ab62b8a443c9",
                "19653c077ab74a6fa5e8ab62b8a443c9", ""); // 数据收集
        CompViewHolder.onItemClick(news, mActivity);
    }

    /**
     * Starts in BOTH mode, which enables pull-down refresh and pull-up loading; LoadMoreData
     * narrows it to pull-down only after a short page.
     */
    private void setListViewListener() {
        // 给listview设置刷新监听事件
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String str = df.format(new Date());
                // 移除加载中的头布局
                src_listview.removeHeaderView(loadingView);

                // Any pull has already removed the loading header. A shown header means pull-down,
                // which reloads everything from offset 0; a shown footer means pull-up, which
                // appends the next page.
                if (refreshView.isShownHeader()) {
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                            "最后更新时间:".concat(str));
                    initListInfo();
                } else if (refreshView.isShownFooter()) {
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                            "最后加载时间:".concat(str));

                    // The count of server items, leaving out marker rows, is the next offset. For
                    // example, with 20 server items shown, the next page starts at index 20.
                    RequestMoreData(countServerItems(), false);
                }
            }
        });
    }

    /**
     * Rows of type "isPutoff" are local markers, not server items, so they are left out of the
     * offset: 21 rows that include one marker give 20.
     */
    private int countServerItems() {
        int count = 0;
        for (NewsBean news : list) {
            if (!"isPutoff".equals(news.getType())) {
                count++;
            }
        }
        return count;
    }

    private void loadCacheData() {
        Type typetoken = new TypeToken<List<NewsBean>>() {
        }.getType();
        List<NewsBean> head_list = FileUtil.getDataToFile(cache_filepath_head,
                typetoken);
        // Non-empty cached header data is shown at once and is refetched only when the cache file
        // has timed out; otherwise the loading header stays up until the request answers.
        if (head_list != null && head_list.size() > 0) {
            LoadHeadData(head_list);
            if (FileUtil.isSaveFileTimeout(listview, cache_filepath_head)) {
                RequestHeadData();
            }
        } else {
            src_listview.addHeaderView(loadingView);
            RequestHeadData();
        }

        List<NewsBean> load_list = FileUtil.getDataToFile(cache_filepath_list,
                typetoken);
        // A cached list, even an empty one, is shown with savefile false so reading the cache does
        // not rewrite it; the first page is requested when the cache has timed out or is missing.
        if (load_list != null) {
            LoadMoreData(load_list, false);
            listview.setMode(PullToRefreshBase.Mode.BOTH);
            if (FileUtil.isSaveFileTimeout(listview, cache_filepath_list)) {
                RequestMoreData(0, false);
            }
        } else {
            RequestMoreData(0, false);
        }
    }

    public void initListInfo() {
        RequestHeadData();
        RequestMoreData(0, false);
    }

    public void RequestHeadData() {
        String url = UrlUtility.getInfoTopUrl("activity", true, Math.random());
        new bll_getlist(mActivity) {
            @Override
            public void onSuccess(String result) {
                src_listview.removeHeaderView(loadingView);
                // heads is replaced by whatever was parsed, but only a non-empty result reaches
                // the pager and the cache, so an empty or unreadable reply leaves both as they
                // were.
                heads = Util.fromJson(result, new TypeToken<List<NewsBean>>() {
                }.getType());
                if (heads != null && heads.size() > 0) {
                    LoadHeadData(heads);
                    FileUtil.saveDataToFile(heads, cache_filepath_head);
                }
            }

            public void onFailure(String errormsg) {
                src_listview.removeHeaderView(loadingView);
            }
        }.getInfoList(url, false);
    }

    public void RequestMoreData(final int index, boolean isbackground) {

        RequestParams params = new RequestParams();
        // The filter travels only in the tags parameter: "全部" becomes empty tags, and both
        // branches below build the same URL.
        String type = seltype;

        if ("全部".equals(type)) {
            type = "";
        }

        params.add("tags", type);

        String url;
        if (!"".equals(type)) {
            // 有类型
            url = UrlUtility.getInfoListUrl(index, pagesize, "activity", true);
        } else {
            // 无类型
            url = UrlUtility.getInfoListUrl(index, pagesize, "activity", true);
        }

        // Clearing the empty footer first lets a failure re-add it only when the list is still
        // empty.
        src_listview.removeFooterView(emptyView);

        // Clearing the flag on the first page lets a fresh load insert its marker again. On later
        // pages the flag stays set once a marker has been placed, so one load gets at most one
        // marker across pages.
        if (index == 0) {
            XmBellApp.isPuton = false;
        }
        new bll_getlist(mActivity) {
            @Override
            public void onSuccess(String result) {
                src_listview.removeHeaderView(loadingView);
                load_list = Util.fromJson(result,
                        new TypeToken<List<NewsBean>>() {
                        }.getType());
                if (load_list == null) {
                    listview.onRefreshComplete();
                    return;
                }

                // Trace with the flag clear: a page [A with isPutOn "1", B with "0", C with "0"]
                // becomes [A, marker, B, C]. Items with a null isPutOn never trigger the marker.
                ArrayList<NewsBean> putonList = new ArrayList<NewsBean>();
                for (NewsBean news : load_list) {
                    if (XmBellApp.isPuton == false && news.getIsPutOn() != null
                            && news.getIsPutOn().equals("0")) {
                        XmBellApp.isPuton = true;
                        NewsBean newsbean = new NewsBean();
                        newsbean.setType("isPutoff");
                        putonList.add(newsbean);
                    }
                    putonList.add(news);
                }

                if (putonList == null) {
                    listview.onRefreshComplete();
                } else {
                    // Rows are cleared only after a successful first-page reply, so a failed
                    // refresh keeps the old rows on screen.
                    if (index == 0) {
                        list.clear();
                    }
                    LoadMoreData(putonList, true);
                }
            }

            public void onFailure(String errormsg) {
                src_listview.removeHeaderView(loadingView);
                // 如果list为空,footerview设为为空布局emptyview
                if (list.size() == 0) {
                    src_listview.addFooterView(emptyView);
                }
                // The request's error text is shown, and the pull state is ended so the refresh
                // indicator stops.
                ToastUtil.showToast_new(mActivity, errormsg,
                        R.mipmap.failed_alert);
                listview.onRefreshComplete();
            }
        }.getInfoList(url, params, isbackground);
    }

    public void LoadHeadData(List<NewsBean> heads) {

        // headerView is added only while exactly one header is attached, so repeated calls add it
        // at most once; RequestHeadData removes loadingView first so that header does not raise
        // the count.
        if (src_listview.getHeaderViewsCount() == 1) {
            src_listview.addHeaderView(headerView, null, true);
        }

        topPagerView.setData(heads);
    }

    public void LoadMoreData(List<NewsBean> load_list, boolean savefile) {

        // Both footers are removed before appending so the right one can be chosen again below.
        src_listview.removeFooterView(emptyView);
        src_listview.removeFooterView(footerView);
        list.addAll(load_list);

        // Only the unfiltered list is cached, and only when savefile is true; cache loads pass
        // false.
        if (seltype == "全部" && savefile) {
            FileUtil.saveDataToFile(list, cache_filepath_list);
        }
        notifyDataSetChanged();
        listview.invalidate();
        listview.requestLayout();
        listview.onRefreshComplete();

        // The page size decides whether more rows may exist. load_list here includes any marker
        // row, so with a page size of 20, 19 server items plus a marker keep pull-up on. A 12-row
        // page switches to pull-down only and adds the no-more footer, or the empty footer when
        // nothing is listed at all, provided at most one footer is already attached.
        if (load_list.size() >= AppConstant.perPageCount) {
            listview.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            if (src_listview.getFooterViewsCount() <= 1) {
                if (list.size() == 0) {
                    src_listview.addFooterView(emptyView);
                } else {
                    src_listview.addFooterView(footerView);
                }
            }
        }

    }

}
