/*
 * Feeds one category's topic list into a pull-to-refresh ListView. It keeps an in-memory list that
 * is first filled from a per-category cache file and then from the server. The constructor loads
 * the cache and requests page zero when the cache is missing or timed out. Pulling from the top
 * reloads from offset 0, and pulling from the bottom requests from the current item count. Each
 * server page passes through RequestMoreData into LoadMoreData, which appends it, rewrites the
 * cache, and picks the refresh mode and footer. Row views come from CompViewHolder, whose save
 * hook writes this same list back to the cache.
 */
package com.belvaren.xmwb.fragment.fragment_ht;

import android.app.Activity;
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
import com.belvaren.xmwb.common.entity.HeadItemEntity;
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

public class AdapterListView_HT extends BaseAdapter
{
    private static final String TAG = AdapterListView_HT.class.getSimpleName();
    private Activity mActivity;
    private LayoutInflater mInflater = null;
    /**
     * Inner ListView wrapped by the pull-to-refresh widget; every header and footer view is added
     * to or removed from this one.
     */
    private ListView src_listview = null;
    private int pagesize;
    private PullToRefreshListView listview;

    private List<NewsBean> list;// 类表数据
    /**
     * Set by RequestMoreData's success callback; loadCacheData uses a local of the same name
     * instead.
     */
    private List<NewsBean> load_list;// 刷新与加载数据
    private HeadItemEntity headentity;

    /**
     * One cache file per category, e.g. category id 7 gives AdapterList_HT_list7.
     */
    private String cache_filepath_list;

    /**
     * footerView marks the last page, loadingView is a header shown while page zero loads with no
     * cache, and emptyView is a footer shown when the list has no rows.
     */
    private View footerView;
    private View loadingView;
    private View emptyView;
    /**
     * Token seen at construction; isInitListInfo compares it with the current one to notice a
     * login or logout.
     */
    private String token;

    /**
     * Order matters: the listener and cache load run only after the fields they use are set, and
     * the cache load may already start a request.
     */
    public AdapterListView_HT(Activity mActivity, int pagesize,
                              PullToRefreshListView listview, HeadItemEntity headentity)
    {
        this.mActivity = mActivity;
        this.mInflater = LayoutInflater.from(mActivity);
        this.pagesize = pagesize;
        this.listview = listview;
        this.headentity = headentity;
        this.src_listview = listview.getRefreshableView();
        list = new ArrayList<NewsBean>();
        cache_filepath_list = "AdapterList_HT_list"
            + headentity.getCategoryid();
        footerView = mInflater.inflate(R.layout.footer_nomore, null);
        loadingView = mInflater.inflate(R.layout.common_loading, null);
        emptyView = mInflater.inflate(R.layout.list_cell_empty, null);
        setListViewListener();
        loadCacheData();
        token = UserUtil.getUserToken();
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the position itself, not the NewsBean; callers that want the bean must index
        // list.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // A new holder is built on every call; its saveDataToFile override writes the whole list
        // to this category's cache, so a row-level change is persisted with all the other rows.
        CompViewHolder holder = new CompViewHolder(mActivity,
            list.get(position),
            position, convertView)
        {
            public void saveDataToFile()
            {
                FileUtil.saveDataToFile(list, cache_filepath_list);
            }
        };
        return holder.getConvertView();
    }

    /**
     * A token change takes priority over en: if any topicPk row is present the list is reloaded
     * from offset 0, and en is ignored either way.
     */
    public void isInitListInfo(NewsBean en)
    {
        if (!token.equals(UserUtil.getUserToken())) {
            // 用户已登录或退出
            token = UserUtil.getUserToken();
            // 当前列表中有话题pk
            boolean isexist = false;
            for (NewsBean it : list) {
                if ("topicPk".equals(it.getType())) {
                    isexist = true;
                    break;
                }
            }
            if (isexist) {
                MyApplication.ToastMgr.builder.setContent("正在刷新...");
                RequestMoreData(0, false);
            }
            return;
        }
        if (en != null) {
            // 返回
            boolean isexist = false;
            // Only an item with the same id whose vote flag differs is updated; a match with the
            // same flag leaves the list unchanged and nothing is saved.
            for (NewsBean it : list) {
                if (it.getId().equals(en.getId())) {
                    // 找到当前项
                    if (it.isvote() != en.isvote()) {
                        it.setIsvote(en.isvote());
                        it.setVote_yes(en.getVote_yes());
                        it.setVote_no(en.getVote_no());
                        isexist = true;
                    }
                    if (isexist) {
                        FileUtil.saveDataToFile(list, cache_filepath_list);
                        notifyDataSetChanged();
                        listview.setMode(PullToRefreshBase.Mode.BOTH);
                        return;
                    }
                }
            }
        }
    }

    private void setListViewListener()
    {
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView)
            {
                SimpleDateFormat df = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
                src_listview.removeHeaderView(loadingView);
                if (refreshView.isShownHeader()) {
                    refreshView.getLoadingLayoutProxy().
                        setLastUpdatedLabel("最后更新时间:"
                            + df.format(new Date()));
                    // Pulling from the top reloads page zero; RequestMoreData clears the list on
                    // success when the index is 0.
                    RequestMoreData(0, false);
                } else if (refreshView.isShownFooter()) {
                    refreshView.getLoadingLayoutProxy().
                        setLastUpdatedLabel("最后加载时间:"
                            + df.format(new Date()));
                    // Pulling from the bottom uses the item count as the offset, e.g. 20 loaded
                    // rows request items from index 20 onward.
                    RequestMoreData(getCount(), false);
                }
            }
        });
    }

    private void loadCacheData()
    {
        List<NewsBean> load_list = FileUtil.getDataToFile(cache_filepath_list,
            new TypeToken<List<NewsBean>>() {
            }.getType());
        if (load_list != null) {
            // Cached rows are shown without rewriting the cache (savefile false); a stale cache
            // stays visible while a fresh page zero is fetched.
            LoadMoreData(load_list, false);
            listview.setMode(PullToRefreshBase.Mode.BOTH);
            if (FileUtil.isSaveFileTimeout(listview, cache_filepath_list)) {
                RequestMoreData(0, false);
            }
        } else {
            // With no cache, the loading header stays until the request either succeeds or fails,
            // and both outcomes remove it.
            src_listview.addHeaderView(loadingView);
            RequestMoreData(0, false);
        }
    }

    public void RequestMoreData(final int index, boolean isShowLoading)
    {
        String url = UrlUtility.getInfoListUrl(index, pagesize, "topic", false);
        RequestParams params = new RequestParams();
        // Category filter appended to the query that the URL helper builds from offset and page
        // size.
        url += String.format("&categoryid=%s", headentity.getCategoryid());
        LogUtil.a("话题列表》", url);
        /** 加载更多处理 */
        src_listview.removeFooterView(emptyView);
        new bll_getlist(mActivity) {
            public void onSuccess(String json)
            {
                src_listview.removeHeaderView(loadingView);
                load_list = Util.fromJson(json,
                    new TypeToken<List<NewsBean>>() {
                    }.getType());
                // On an unparseable or null response, only the refresh spinner is stopped and the
                // current rows are kept.
                if (load_list == null) {
                    listview.onRefreshComplete();
                } else {
                    // Index 0 means a full refresh, so old rows are dropped just before the new
                    // page is appended; clearing only on success keeps rows visible if the request
                    // fails.
                    if (index == 0) {
                        list.clear();
                    }
                    LoadMoreData(load_list, true);
                }
            }

            public void onFailure(String msg)
            {
                src_listview.removeHeaderView(loadingView);
                // The empty footer is added only when nothing is loaded; existing rows stay on
                // failure.
                if (list.size() == 0) {
                    src_listview.addFooterView(emptyView);
                }
                ToastUtil.showToast_new(mActivity, msg, R.mipmap.failed_alert);
                listview.onRefreshComplete();
            }
        }.getInfoList(url, params, isShowLoading);
    }

    public void LoadMoreData(List<NewsBean> load_list, boolean savefile)
    {
        // Always appends; a caller that wants replacement clears list first, as RequestMoreData
        // does for index 0.
        list.addAll(load_list);
        // Both footers are detached first so the one chosen below is never attached twice.
        src_listview.removeFooterView(emptyView);
        src_listview.removeFooterView(footerView);
        if (savefile) {
            FileUtil.saveDataToFile(list, cache_filepath_list);
        }
        notifyDataSetChanged();
        listview.invalidate();
        listview.requestLayout();
        listview.onRefreshComplete();
        // A page with fewer items than AppConstant.perPageCount is taken as the last one, so
        // bottom pulls are turned off and a footer marks the end. The test uses that constant, not
        // this adapter's pagesize.
        if (load_list.size() >= AppConstant.perPageCount) {
            listview.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            // A footer is added only while at most one footer view is still attached; an empty
            // list gets emptyView and a non-empty one gets footerView.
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
