/*
 * Backs a pull-to-refresh list of NewsBean rows for a few list kinds. It keeps the shown rows in
 * memory and saves them to a cache file named from the list type, plus the key for special-topic
 * lists. On construction it wires the refresh listener, then fills from the cache; if there is no
 * cache it shows a loading header and fetches the first page. RequestMoreData picks the URL and
 * parameters by list type and hands each parsed page to LoadMoreData, which appends the rows,
 * saves them and sets the pull direction. isInitListInfo is called after other screens return, to
 * refetch on a login change or patch one vote in the cache.
 */
package com.belvaren.xmwb.activity.list_comp;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.user_login.UserUtil;
import com.belvaren.xmwb.adapter.CompViewHolder;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.application.MyApplication;
import com.belvaren.xmwb.common.bll.bll_getlist;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.belvaren.xmwb.common.util.FileUtil;
import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.common.util.UrlUtility;
import com.belvaren.xmwb.common.util.Util;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AdapterListView_Comp extends BaseAdapter {
    private static final String TAG = AdapterListView_Comp.class.getSimpleName();

    private LayoutInflater mInflater = null;
    private PullToRefreshListView listview = null;
    private ListView src_listview = null;
    private Activity mActivity;
    /**
     * Rows currently shown; getCount, getItem and getView all read from it, and a refresh from
     * index 0 clears it only after a successful parse.
     */
    private List<NewsBean> list;
    private String list_type;
    /**
     * Sent as the "title" search parameter or, for special-topic lists, as "id"; setKey changes
     * later requests but not the cache file name fixed in the constructor.
     */
    private String key = "";
    /**
     * Last page parsed in onSuccess; loadCacheData and isInitListInfo use local lists of the same
     * name instead.
     */
    private List<NewsBean> load_list;

    private String cache_filepath_list;
    /**
     * These three views are attached and detached as header or footer of the inner ListView, never
     * shown as rows.
     */
    private View footerView;
    private View emptyView;
    private View loadingView;

    //用户Token
    private String token;

    //列表适配器
    public AdapterListView_Comp(Activity mActivity, PullToRefreshListView _listview, String list_type, String key) {
        this.mActivity = mActivity;
        mInflater = LayoutInflater.from(mActivity);
        this.listview = _listview;
        this.list_type = list_type;
        this.key = key;
        // Headers and footers go on the inner ListView, not on the pull-to-refresh wrapper.
        src_listview = listview.getRefreshableView();
        list = new ArrayList<>();
        src_listview.setHeaderDividersEnabled(false);
        // Special-topic caches are split per topic, e.g. key "42" gives
        // "AdapterList_cmsSpecial_list_42", while other types share one file such as
        // "AdapterList_HD_list".
        if ("AdapterList_cmsSpecial".equals(list_type)) { //专题列表，通过key（专题ID）作为区分用
            cache_filepath_list = list_type + "_list_" + key;
        } else {
            cache_filepath_list = list_type + "_list";
        }
        footerView = mInflater.inflate(R.layout.footer_nomore, null);
        emptyView = mInflater.inflate(R.layout.list_cell_empty, null);
        loadingView = mInflater.inflate(R.layout.common_loading, null);

        // The listener is set before loadCacheData, which may already start a request, and the
        // token snapshot is taken last.
        setListViewListener();
        loadCacheData();
        token = UserUtil.getUserToken();
    }

    public void setKey(String key) {
        this.key = key;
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
        // The position doubles as the ID, so IDs shift whenever rows are cleared or reloaded.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A holder is built on every call around the recycled view; its saveDataToFile override
        // writes this adapter's whole current list to its own cache file.
        CompViewHolder holder = new CompViewHolder(mActivity, list.get(position), position, convertView) {
            @Override
            public void saveDataToFile() {
                FileUtil.saveDataToFile(list, cache_filepath_list);
            }
        };
        return holder.getConvertView();
    }

    // 检查登录状态是否发生改变

    public void isInitListInfo(NewsBean en) {
        // A login or logout changes the token; TextUtils.equals also treats two nulls as equal, so
        // staying logged out is no change.
        if (!TextUtils.equals(token, UserUtil.getUserToken())) {
            token = UserUtil.getUserToken();
            // 判断当前列表是否有投票类型的新闻，有投票类型时处理刷新状态
            boolean isExit = false;
            // A refetch is only worth it when a "topicPk" row is shown; otherwise the new token is
            // just recorded.
            for (NewsBean newsBean : list) {
                if ("topicPk".equals(newsBean.getType())) {
                    isExit = true;
                    break;
                }
            }
            if (!isExit) {
                return;
            }
            MyApplication.ToastMgr.builder.setContent("正在刷新...");
            //刷新界面状态，并请求最新数据
            token = UserUtil.getUserToken();
            // Index 0 makes a successful response replace all rows.
            RequestMoreData(0, true);
        } else if (en != null) {
            //判断是否有投票新闻刷新
            List<NewsBean> load_list = FileUtil.getDataToFile(cache_filepath_list, new TypeToken<List<NewsBean>>() {
            }.getType());
            // The patch works on the cached copy: it finds a bean with the same id whose isvote
            // flag differs, copies the flag and both counts, and stops; if none differs nothing is
            // saved or redrawn.
            if (load_list != null) {
                boolean reload = false;
                for (NewsBean bean : load_list) {
                    if (bean.getId().equals(en.getId())) {
                        if (bean.isvote() != en.isvote()) {
                            bean.setIsvote(en.isvote());
                            bean.setVote_yes(en.getVote_yes());
                            bean.setVote_no(en.getVote_no());
                            reload = true;
                            break;
                        }
                    }
                }
                if (reload) {
                    //更新缓存文件
                    FileUtil.saveDataToFile(load_list, cache_filepath_list);
                    // The rows are rebuilt from the patched cache with savefile false, because the
                    // file was just written.
                    list.clear();
                    LoadMoreData(load_list, false);
                    // This sets two-way pulling even when LoadMoreData chose top-only for a short
                    // list.
                    listview.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
        }
    }

    //设置监听器
    private void setListViewListener() {
        // Both directions start enabled; LoadMoreData narrows this after each page.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String label = df.format(new Date());
                // Dropping the loading header here keeps it from staying above rows once the user
                // pulls.
                src_listview.removeHeaderView(loadingView);
                // A top pull reloads from index 0; a bottom pull passes the current row count, so
                // with 20 rows shown it requests index 20.
                if (refreshView.isShownHeader()) {
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                            "最后更新时间:" + label);
                    RequestMoreData(0, true);
                } else if (refreshView.isShownFooter()) {
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                            "最后加载时间:" + label);
                    RequestMoreData(getCount(), true);
                }
            }
        });
    }

    //加载缓存数据
    private void loadCacheData() {
        List<NewsBean> load_list = FileUtil.getDataToFile(cache_filepath_list, new TypeToken<List<NewsBean>>() {
        }.getType());
        // Cached rows are shown without re-saving, and a network refresh follows only when
        // FileUtil reports the file as timed out.
        if (load_list != null) {
            LoadMoreData(load_list, false);
            listview.setMode(PullToRefreshBase.Mode.BOTH);
            if (FileUtil.isSaveFileTimeout(listview, cache_filepath_list))
                RequestMoreData(0, true);
        } else {
            // With no cache the loading header is the progress indicator, so the request is made
            // with isShowLoading false.
            src_listview.addHeaderView(loadingView);
            RequestMoreData(0, false);
        }
    }

    //网络请求更多数据
    public void RequestMoreData(final int index, boolean isShowLoading) {
        String url = "";
        RequestParams params = new RequestParams();

        // list_type must not be null, since a switch on a null String throws; ArticleListActivity
        // checks this before building the adapter.
        switch (list_type) {
            case "AdapterList_HD": {//搜索活动列表
                // Only the activity search passes true as the last argument; the default branch
                // serves "AdapterList_Search" and any unlisted type.
                url = UrlUtility.getInfoListUrl(index, AppConstant.perPageCount, "activity", true);
                params.add("title", key);
                break;
            }
            case "AdapterList_Store": {// 汇编（简易版）
                url = UrlUtility.getInfoListUrl(index, AppConstant.perPageCount, "AdapterList_Store", false);
                break;
            }
            case "AdapterList_cmsSpecial": {// 专题汇编
                url = UrlUtility.getInfoListUrl(index, AppConstant.perPageCount, "AdapterList_cmsSpecial", false);
                params.add("id", key);
                break;
            }
            default: {//搜索新闻列表
                url = UrlUtility.getInfoListUrl(index, AppConstant.perPageCount, "AdapterList_Search", false);
                params.add("title", key);
                break;
            }
        }
        LogUtil.a("url搜索==" + url);
        // This toast is reached only if UrlUtility returns an empty string, because every branch
        // assigns the url.
        if ("".equals(url)) {
            ToastUtil.showToast_new(mActivity, "查询地址未定义", R.mipmap.failed_alert);
        } else {

            new bll_getlist(mActivity) {
                @Override
                public void onSuccess(String json) {
                    src_listview.removeHeaderView(loadingView);

                    LogUtil.a("json", json);
                    String sss = json;
                    //如果是分组加载，需要在此做数据截取全
                    if ("AdapterList_cmsSpecial".equals(list_type)) {
                        // Special-topic responses wrap the array under "list"; other types return
                        // the array itself.
                        sss = Util.fromJson(json, "list");
                    }

                    //加载更多
                    load_list = Util.fromJson(sss, new TypeToken<List<NewsBean>>() {
                    }.getType());
                    // An unparsable body only stops the refresh spinner and leaves the current
                    // rows and the cache as they were.
                    if (load_list == null) {
                        listview.onRefreshComplete();
                    } else {
                        //如果是刷新
                        if (index == 0) {
                            list.clear();
                        }
                        LoadMoreData(load_list, true);
                    }
                }

                @Override
                public void onFailure(String msg) {
                    //移除加载加载中视图
                    src_listview.removeHeaderView(loadingView);
                    // The empty view appears only when nothing is shown yet; removing it first
                    // keeps a second failure from adding it twice.
                    if (list.size() == 0) {//第一次加载无数据时
                        src_listview.removeFooterView(emptyView);
                        src_listview.addFooterView(emptyView);
                    }
                    ToastUtil.showToast_new(mActivity, msg, R.mipmap.failed_alert);
                    listview.onRefreshComplete();
                }
            }.getInfoList(url, params, isShowLoading);
        }
    }

    //加载更多数据
    public void LoadMoreData(List<NewsBean> load_list, boolean savefile) {
        // Both footers are removed first so the ones re-added at the end never stack.
        src_listview.removeFooterView(emptyView);
        src_listview.removeFooterView(footerView);
        list.addAll(load_list);
        if (savefile) {
            // The whole accumulated list is saved, not just this page, so the cache matches what
            // is on screen.
            FileUtil.saveDataToFile(list, cache_filepath_list);
        }
        notifyDataSetChanged();
        listview.invalidate();
        listview.requestLayout();
        listview.onRefreshComplete();

        // 显示滚动状态
        if (load_list.size() >= AppConstant.perPageCount) {
            listview.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

            // 底部提示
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
