/*
 * Shows event posts as a vertically scrolling, pull-to-refresh pager. On first view creation it
 * loads a cached list, or requests one from the network. Each successful page is appended to the
 * list and saved to the cache, and the viewList is rebuilt with one fresh view per item. The
 * adapter is created on the first load and is told about changes after that. Page scrolling
 * toggles the up and down arrow images on the current page.
 */
package com.belvaren.xmwb.fragment.fragment_yx_new;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.base.BaseFragment;
import com.belvaren.xmwb.common.bll.bll_getlist;
import com.belvaren.xmwb.common.entity.ImpressionBean;
import com.belvaren.xmwb.common.util.FileUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.common.util.UrlUtility;
import com.belvaren.xmwb.common.util.Util;
import com.belvaren.xmwb.widget.VertViewPager.PullToRefreshVerticalViewPager;
import com.belvaren.xmwb.widget.VertViewPager.VertViewPager;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FragmentEvent3 extends BaseFragment implements ViewPager.OnPageChangeListener {

    private View view;
    private static final String TAG = FragmentEvent3.class.getSimpleName();
    private PullToRefreshVerticalViewPager mPullToRefreshViewPager;
    private ViewPager vp;
    /**
     * The shared backing list for the adapter and the cache file. Adapter_Event receives this same
     * object, so changes here are what it reads.
     */
    private List<ImpressionBean> list = new ArrayList<ImpressionBean>();
    private String cache_filepath_list = "AdapterList_HT_list_event";
    private List<ImpressionBean> load_list;
    private LayoutInflater mInflater = null;
    /**
     * Rebuilt so it holds one view per entry in list, keeping the adapter's parallel-index rule.
     */
    private List<View> viewList = new ArrayList<>();
    private Adapter_Event adapter_event;
    private ImageView event_iv_up;
    private ImageView event_iv_down;

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated and loaded only once per fragment instance. Later calls return the
        // same view.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.fragment_yx_event3, null);
            mInflater = LayoutInflater.from(context);
            initViews();
            loadData();
        }
        // A reused view may still be attached to its previous parent, and adding it to a new one
        // would fail, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void initViews() {
        mPullToRefreshViewPager = (PullToRefreshVerticalViewPager) view.findViewById(R.id.pull_refresh_viewpager);
        mPullToRefreshViewPager.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<VertViewPager>() {
            @Override
            public void onRefresh(PullToRefreshBase<VertViewPager> refreshView) {
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String str = df.format(new Date());
                if (refreshView.isShownHeader()) {
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                            "最后更新时间:" + str);
                    RequestMoreData(0, false);
                } else if (refreshView.isShownFooter()) {
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                            "最后加载时间:" + str);
                    // A footer pull uses the adapter's page count as the offset for the next page.
                    RequestMoreData(adapter_event.getCount(), false);
                }
                // The refresh indicator is closed right after the request starts. onSuccess and
                // onFailure close it again when the response arrives.
                mPullToRefreshViewPager.onRefreshComplete();
            }
        });
        vp = mPullToRefreshViewPager.getRefreshableView();
        vp.setOnPageChangeListener(this);
        vp.setPageMargin(10);
    }

    private void loadData() {
        loadCacheData();
    }
    /**
     * 加载文件缓存数据
     */
    private void loadCacheData() {
        List<ImpressionBean> load_list = FileUtil.getDataToFile(cache_filepath_list, new TypeToken<List<ImpressionBean>>() {
        }.getType());
        // Cached data is shown at once, and a network refresh follows only when FileUtil reports
        // that the cache file has timed out.
        if (load_list != null) {
            LoadMoreData(load_list, false);
            if (FileUtil.isSaveFileTimeout(cache_filepath_list)) {
                RequestMoreData(0, false);
            }
        } else {
            RequestMoreData(0, false);
        }
    }
    /**
     * 请求网络刷新数据方法
     *
     * @param index
     */
    public void RequestMoreData(final int index, boolean isShowLoading) {
        // The request asks for perPageCount items of the "impression_competition" category,
        // starting at index.
        String st_url = UrlUtility.getImpressionUrl("6c92e43080374c70a3edcb15197d9557",
                index, AppConstant.perPageCount, "impression_competition");
        RequestParams params = new RequestParams();
        new bll_getlist(getActivity()) {

            @Override
            public void onSuccess(String result) {
                mPullToRefreshViewPager.onRefreshComplete();
                load_list = Util.fromJson(result, new TypeToken<List<ImpressionBean>>() {
                }.getType());
                if (load_list != null) {
                    // An offset-0 response replaces the list, and any other offset appends to it.
                    // A null parse changes nothing.
                    if (index == 0) {
                        list.clear();
                    }
                    LoadMoreData(load_list, true);
                }
            }

            @Override
            public void onFailure(String msg) {
                mPullToRefreshViewPager.onRefreshComplete();
                // The failure toast is shown only when no pages exist yet. A failed page load is
                // silent.
                if (list.size() == 0) {
                    ToastUtil.showToast_new(context, msg, R.mipmap.failed_alert);
                }
            }
        }.getInfoList(st_url, params, isShowLoading);
    }

    /**
     * 更新列表加载更多数据方法
     *
     * @param load_list
     * @param savefile
     */
    public void LoadMoreData(final List<ImpressionBean> load_list,
                             boolean savefile) {
        list.addAll(load_list);
        if (savefile) {
            // The full accumulated list is saved, not just the new batch, so the cache can restore
            // every loaded page.
            FileUtil.saveDataToFile(list, cache_filepath_list);
        }
        if (list != null){
            // All views are discarded and one new view is inflated per item, so 25 items always
            // give 25 views, whatever the previous count was.
            viewList.clear();
            for (int i = 0; i < list.size(); i++) {
                View view = mInflater.inflate(R.layout.yx_event_item, null);
                viewList.add(view);
            }
        }
        // A full batch enables both pull directions. A short batch leaves the mode as it was, and
        // an empty one shows a "no more" toast.
        if (load_list.size() >= AppConstant.perPageCount) {
            mPullToRefreshViewPager.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            if (load_list.size() <= 0) {
                ToastUtil.showToast_new(getActivity(), "没有更多内容了",
                        R.mipmap.failed_alert);
            }
        }
        // The adapter is created on the first load. After that, notifyDataSetChanged makes
        // Adapter_Event report every page as changed, so the rebuilt views are used.
        if (adapter_event == null) {
            adapter_event = new Adapter_Event(getActivity(), viewList, list);
            vp.setAdapter(adapter_event);
        } else {
            adapter_event.notifyDataSetChanged();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Arrows are only adjusted when there is more than one page. A middle page shows the up
        // arrow. The last page hides the down arrow and shows the up arrow. The first page keeps
        // its layout defaults.
        if (viewList.size() > 1) {
            View view = viewList.get(position);
            event_iv_up = (ImageView) view.findViewById(R.id.event_iv_up);
            event_iv_down = (ImageView) view.findViewById(R.id.event_iv_down);
            if (position > 0 && position != list.size()-1) {
                event_iv_up.setVisibility(View.VISIBLE);
            } else if (position == list.size()-1){
                event_iv_down.setVisibility(View.GONE);
                event_iv_up.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
