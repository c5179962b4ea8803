/*
 * Hosts the home tab, whose single scrolling layout is filled by several section adapters that are
 * all built over the same view. Two independent data sets feed it: a header entity fetched with
 * bll_getlist and spread across the section adapters, and a headline list fetched over
 * phprpcClient for the AdapterHead_xm_new section. Each set is read from a file cache first and
 * shown at once. A network request runs when the cache is empty or has timed out, and a successful
 * reply overwrites the cache and re-renders. Pull-to-refresh and some activity results re-run both
 * requests.
 */
package com.belvaren.xmwb.fragment.fragment_home_new;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.MainActivity;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.application.StationEmail;
import com.belvaren.xmwb.common.application.XmBellApp;
import com.belvaren.xmwb.common.base.BaseFragment;
import com.belvaren.xmwb.common.bll.bll_getlist;
import com.belvaren.xmwb.common.entity.HomeHeadNewEntity;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.belvaren.xmwb.common.util.FileUtil;
import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.common.util.SPUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.common.util.UrlUtility;
import com.belvaren.xmwb.common.util.Util;
import com.belvaren.xmwb.common.util.phprpcClient;
import com.belvaren.xmwb.view.MyScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FragmentHomeNew extends BaseFragment {
    /**
     * Also returned as the page name.
     */
    private static final String TAG = FragmentHomeNew.class.getSimpleName();

    @Override
    public String getPageName() {
        return TAG;
    }

    private AdapterHead_zx adapter_zx;

    private AdapterHead_xm_new adapter_xm;

    private AdapterHead_hd adapter_hd;

    private AdapterHead_ht adapter_ht;

    private AdapterHead_rx adapter_rx;

    private AdapterHead_notice adapter_notice;

    private AdapterHead_yx adapter_yx;

    private AdapterHead_weather adapter_weather;

    private HomeHeadNewEntity head_entity;
    private String cache_filepath_head;

    private String cache_filepath_head_xm;

    private View view;
    private LinearLayout view_header;

    private int home_height; // fragment的高度

    private String location; // 定位信息
    private SimpleDateFormat df;
    private MyScrollView scrollView;
    private PullToRefreshScrollView pullscrollView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept in a field and reused when the fragment's view is recreated,
        // so the layout, labels and listeners are set up only once.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.fragment_home_default_new2, null);
            location = XmBellApp.getLocation();
            df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            pullscrollView = (PullToRefreshScrollView) view
                    .findViewById(R.id.pull_crollview_id);
            // Falls back to the current time when no load time has been stored yet, so the first
            // label shows now.
            Long time = SPUtil.getInstance().getLong(
                    "default_home_load_time",
                    new Date().getTime());

            pullscrollView.getLoadingLayoutProxy().setLastUpdatedLabel(
                    "最后加载时间:" + df.format(new Date(time)));
            pullscrollView
                    .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

                        @Override
                        public void onRefresh(
                                PullToRefreshBase<ScrollView> refreshView) {
                            Long time = SPUtil.getInstance().getLong(
                                    "default_home_load_time",
                                    new Date().getTime());

                            // The label is filled from the stored time before the current time is
                            // saved. Refreshing at 10:05 after a 10:00 load therefore shows 10:00,
                            // and 10:05 is stored for the next pull.
                            pullscrollView.getLoadingLayoutProxy()
                                    .setLastUpdatedLabel(
                                            "最后加载时间:"
                                                    + df.format(new Date(time)));
                            SPUtil.getInstance().putLong(
                                    "default_home_load_time",
                                    new Date().getTime());
                            // Both data sets are refetched on a pull. Only the header request
                            // calls onRefreshComplete, which ends the pull indicator.
                            RequestHeadData(false);
                            LogUtil.a("20170322==刷新数据");
                            RequestHeadData_xm();
                            LogUtil.a("20170322==刷新新民数据");
                            scrollView.setScrollTop(false);
                        }
                    });
            scrollView = (MyScrollView) view.findViewById(R.id.scroll);

            ImageView iv = (ImageView) view.findViewById(R.id.iv_home_menu);
            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((MainActivity) getActivity()).menuOpen();
                }
            });

        }
        // When reused, the cached view may still be attached to the previous container. Android
        // refuses to add a view that already has a parent, so it is detached here before being
        // returned.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initView must run first because it creates the adapters that loadCacheData renders into.
        // measure(0, 0) passes an UNSPECIFIED spec, so the header reports its full natural height.
        initView();
        loadCacheData();
        view_header.measure(0, 0);
        home_height = view_header.getMeasuredHeight();

    }

    public void rePlayGridView() {
        if (adapter_xm != null) {
            adapter_xm.rePlayGridView();
        }
    }

    private void initView() {
        // These names serve as the cache keys for both FileUtil reads and writes, so a reader and
        // a writer must use the same string.
        cache_filepath_head = "AdapterList_Home_New_head";
        cache_filepath_head_xm = "AdapterList_Home_New_head_xm";

        Activity mActivity = getActivity();

        // This instance is not kept in a field.
        new AdapterHeadTop(mActivity, view);

        adapter_rx = new AdapterHead_rx(mActivity, view);
        adapter_hd = new AdapterHead_hd(mActivity, view);
        adapter_ht = new AdapterHead_ht(mActivity, view);
        adapter_notice = new AdapterHead_notice(mActivity, view);
        adapter_xm = new AdapterHead_xm_new(mActivity, view);
        adapter_yx = new AdapterHead_yx(mActivity, view);
        adapter_zx = new AdapterHead_zx(mActivity, view);
        adapter_weather = new AdapterHead_weather(mActivity, view);

        view_header = (LinearLayout) view.findViewById(R.id.view_header);
    }

    /**
     * 加载数据
     */
    private void loadData(HomeHeadNewEntity head_entity) {
        // Each section receives its own part of the entity together with the same server
        // current_time.
        adapter_hd.SetDateInit(head_entity.getActivity(),
                head_entity.getCurrent_time());

        adapter_rx.SetDateInit(head_entity.getComplainSelect(),
                head_entity.getCurrent_time());

        adapter_ht.SetDateInit(head_entity.getTopic(),
                head_entity.getCurrent_time());

        adapter_yx.SetDateInit(head_entity.getImpression(),
                head_entity.getCurrent_time());

        adapter_zx.SetDateInit(head_entity.getArticle(),
                head_entity.getCurrent_time());

        LogUtil.a("current_time===" + head_entity.getCurrent_time());
        loadWeatherData(head_entity);

        reSetHeight();

    }

    /**
     * 加载天气
     */
    private void loadWeatherData(HomeHeadNewEntity head_entity) {
        adapter_weather.SetDateInit(head_entity.getWeather());
    }

    private void reSetHeight() {
    }

    /**
     * Headlines are handled before the header entity. For each one, cached data is rendered right
     * away and fetched again only if the saved file has timed out. With no cache, the data is
     * requested directly, and the header request then shows a loading indicator.
     */
    private void loadCacheData() {
        List<NewsBean> list_xm = FileUtil.getDataToFile(cache_filepath_head_xm,
                new TypeToken<List<NewsBean>>() {
                }.getType());

        if (list_xm != null && list_xm.size() > 0) {
            adapter_xm.SetDateInit_xm(list_xm);
            reSetHeight();

            if (FileUtil.isSaveFileTimeout(null, cache_filepath_head_xm)) {
                 RequestHeadData_xm();
            }
        } else {
             RequestHeadData_xm();
        }

        List<HomeHeadNewEntity> head_list = FileUtil.getDataToFile(
                cache_filepath_head,
                new TypeToken<List<HomeHeadNewEntity>>() {
                }.getType());

        if (head_list != null && head_list.size() > 0) {
            loadData(head_list.get(0));

            if (FileUtil.isSaveFileTimeout(null, cache_filepath_head)) {
                RequestHeadData(true);
            }
        } else {
            RequestHeadData(true);
        }
    }

    public void initListInfo(boolean isShowLoading) {
        RequestHeadData(isShowLoading);

        RequestHeadData_xm();
    }

    /**
     * 加载新民数据
     */
    public void RequestHeadData_xm() {

        // Builds a body such as
        // {"perPageCount":5,"currentPage":1,"channel":"toutiao","tt":"0.42..."}, asking for five
        // items of page one. A fresh random tt gives every request a different body.
        String req_getContent = String.format("{\"perPageCount\":5,\"currentPage\":1,\"channel\":\"%s\",\"tt\":\"%s\"}",
                "toutiao", Math.random());
        new phprpcClient(getActivity()) {
            @Override
            public void onSuccess(String json) {

                LogUtil.a("RequestHeadData_xm", json);
                List<NewsBean> list_xm = Util.fromJson(json,
                        new TypeToken<List<NewsBean>>() {
                        }.getType());

                // The list is written to the cache before rendering, so the next cold start shows
                // the same items.
                FileUtil.saveDataToFile(list_xm, cache_filepath_head_xm);

                adapter_xm.SetDateInit_xm(list_xm);
                reSetHeight();
            }

            @Override
            public void onFailure(String msg) {
                List<NewsBean> list_xm = FileUtil.getDataToFile(
                        cache_filepath_head_xm,
                        new TypeToken<List<NewsBean>>() {
                        }.getType());

                // A failure leaves any cached items on screen. Only when nothing is cached does
                // the section get an empty list.
                if (list_xm == null || list_xm.size() == 0) {
                    adapter_xm.SetDateInit_xm(new ArrayList<NewsBean>());
                }
            }
        }.phprpcExecute(AppConstant.XM_NEWS, req_getContent,
                "getContentList", "");

    }

    public void RequestHeadData(boolean isShowLoading) {
        // The random argument makes each generated URL differ between calls.
        String url = UrlUtility.getInfoTopUrl(
                "AdapterList_Home", true, Math.random());

        new bll_getlist(getActivity()) {

            @Override
            public void onSuccess(String json) {
                LogUtil.a("json=" + json);
                if (null != json && !json.equals("")) {
                    head_entity = new Gson().fromJson(json,
                            new TypeToken<HomeHeadNewEntity>() {
                            }.getType());

                    if (head_entity != null) {

                        // The entity is wrapped in a one-element list because loadCacheData reads
                        // the cache as a List<HomeHeadNewEntity> and renders element 0.
                        List<HomeHeadNewEntity> ls = new ArrayList<>();
                        ls.add(head_entity);
                        FileUtil.saveDataToFile(ls, cache_filepath_head);

                        loadData(head_entity);
                    }
                    pullscrollView.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(String msg) {
                // Ends the pull indicator and shows the failure message as a toast.
                pullscrollView.onRefreshComplete();
                ToastUtil.showToast_new(FragmentHomeNew.this.context, msg, R.mipmap.failed_alert);
                reSetHeight();

            }
        }.getInfoList(url, isShowLoading);
    }

    public void reLoadDisplay() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.a("resultCode:" + resultCode);
        // Result codes 900, 805 and 1400 all lead to isInitListInfo, which refetches only if the
        // location changed. 1008 calls reLoadDisplay, and 1260 hands the intent to GotoHeadLine.
        if ((900 == resultCode)) {
            NewsBean serializableExtra = (NewsBean) data.getSerializableExtra("Extra_Name_Info");
            isInitListInfo();
        } else if (805 == resultCode) {
            isInitListInfo();
        } else if (1400 == resultCode) {
            isInitListInfo();

        } else if (1008 == resultCode) {

            reLoadDisplay();
        } else if (1260 == resultCode) {
            LogUtil.a("resultCode==" + resultCode);
            // 头条
            GotoHeadLine(data);
        }

        StationEmail.getInstence().setmContext(context, true);
    }

    /**
     * 跳转头条
     *
     * @param data
     */
    private void GotoHeadLine(Intent data) {
        // The channel id is read unconditionally, but it is used only when either flag is true.
        // Both flags default to false when absent.
        String myChannelItemId = data.getStringExtra("MyChannelItemId");
        boolean isChange = data.getBooleanExtra("isChange", false);
        boolean isClick_jump = data.getBooleanExtra("isClick_jump", false);

        // The channel is set and myChannelChange is called before the switch to the tab at index
        // 1, so that tab opens on the chosen channel.
        if (isChange || isClick_jump) {
            ((MainActivity) getActivity()).setTt_position(myChannelItemId);
            ((MainActivity) getActivity()).myChannelChange();
            ((MainActivity) getActivity()).changePosition("头条");
            ((MainActivity) getActivity()).setCur_position(1);
        }
    }

    public void isInitListInfo() {
        // Refetches without a loading indicator only when a location was recorded and the app now
        // reports a different one. The new location is stored first, so going from "A" to "B"
        // refetches once and a repeated call with "B" does nothing. A null recorded location never
        // triggers a refetch.
        if (location != null && !location.equals(XmBellApp.getLocation())) {
            
            location = XmBellApp.getLocation();
            initListInfo(false);

        }
    }

}
