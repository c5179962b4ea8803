/*
 * Shows a pull-to-refresh list of selected complaint cases, with the first entry lifted into a
 * header pager above the rest. init builds the views once, wires the pull-down and pull-up
 * listeners, and starts the first load. Every load goes through requestSelectedCase, which always
 * asks from index 0 and only changes the page size. Its success callback splits the result between
 * headView and mAdapter, and the returned count decides whether a footer appears and whether
 * pull-up stays enabled. Taps on list rows and on the header both go to gotoWebView, which opens
 * the article screen.
 */
package com.belvaren.xmwb.activity.hotline;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.articleinfo.ArticleActivity;
import com.belvaren.xmwb.common.application.MyApplication;
import com.belvaren.xmwb.common.base.BaseFragment;
import com.belvaren.xmwb.common.entity.ComplaintBeen;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.belvaren.xmwb.common.util.AAnim;
import com.belvaren.xmwb.common.util.HttpCilentUtil;
import com.belvaren.xmwb.common.util.SPUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.common.util.UrlUtility;
import com.belvaren.xmwb.common.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FragmentHotLine extends BaseFragment {
    private static final String TAG = FragmentHotLine.class.getSimpleName();

    private View view;
    private PullToRefreshListView pullToRefresh;
    private List<ComplaintBeen> complaintBeens;
    private HotLineAdapter mAdapter;
    private View footerView;

    private HotLineHeadView headView;
    private List<ComplaintBeen> headList;
    private HotLineHeadAdapter headAdapter;
    private SimpleDateFormat df;
    /**
     * Number of items requested per load. It grows by 10 with each pull-up and returns to 10 on
     * pull-down, so each load refetches the whole list instead of appending a page.
     */
    private int mPagesize = 10;

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view and everything init builds are kept across calls, so init runs once
        // per fragment instance. A cached view still attached to an old parent is detached below
        // so it can be returned again.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.fragment_hotline, null);
            init();
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void init() {
        df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        footerView = getActivity().getLayoutInflater().inflate(R.layout.foot_nomore, null);
        headList = new ArrayList<>();

        headView = new HotLineHeadView(getActivity());

        mAdapter  = new HotLineAdapter(getActivity());

        headAdapter = new HotLineHeadAdapter(getActivity());

        // Header height follows a 16:9 ratio on the screen width less 40 px. For example, 1080 px
        // wide gives 1040 * 9 / 16 = 585 px before conversion to dip.
        int phonewidth = getContext().getResources().getDisplayMetrics().widthPixels - 40;

        int phoneheight = phonewidth * 9 / 16;

        int mHeight = Util.px2dip(getContext(), phoneheight);

        headView.setAdapter(headAdapter, mHeight, 18.0F);
        pullToRefresh = (PullToRefreshListView) view.findViewById(R.id.lv_hotline);

        pullToRefresh.setAdapter(mAdapter);

        pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);

        // The header lives in the underlying ListView, so list positions include header rows; the
        // item click listener below relies on this.
        pullToRefresh.getRefreshableView().addHeaderView(headView);

        ILoadingLayout startLabels = pullToRefresh.getLoadingLayoutProxy(true, false);
        // Each label shows the time stored by the previous pull, with the current time passed as
        // the fallback. The stored values are only replaced inside the listeners.
        Long refreshtime = SPUtil.getInstance().getLong("user_complaint_case_refresh_time", new Date().getTime());
        startLabels.setLastUpdatedLabel("最后刷新时间:" + df.format(new Date(refreshtime)));


        ILoadingLayout endLabels = pullToRefresh.getLoadingLayoutProxy(false, true);
        Long loadtime = SPUtil.getInstance().getLong("user_complaint_case_load_time", new Date().getTime());
        endLabels.setLastUpdatedLabel("最后加载时间:" + df.format(new Date(loadtime)));

        pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The label is set from the old stored time before the new time is saved, so it
                // tells when the previous refresh happened.
                Long time = SPUtil.getInstance().getLong("user_complaint_case_refresh_time", new Date().getTime());
                pullToRefresh.getLoadingLayoutProxy().setLastUpdatedLabel("最后刷新时间:" + df.format(new Date(time)));
                SPUtil.getInstance().putLong("user_complaint_case_refresh_time", new Date().getTime());
                // Pull-down resets the size and turns both modes back on, undoing the
                // PULL_FROM_START switch that a short last page makes.
                mPagesize = 10;
                pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
                requestSelectedCase(0, mPagesize);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Long time = SPUtil.getInstance().getLong("user_complaint_case_load_time", new Date().getTime());
                pullToRefresh.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + df.format(new Date(time)));
                SPUtil.getInstance().putLong("user_complaint_case_load_time", new Date().getTime());
                // Example: after two pull-ups the request is (0, 30). If 25 items come back, the
                // success path treats the list as complete.
                mPagesize = mPagesize + 10;
                requestSelectedCase(0, mPagesize);
            }
        });

        pullToRefresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reading through the parent's adapter keeps positions aligned with header rows. A
                // header row yields a null item, which gotoWebView ignores.
                ComplaintBeen been = (ComplaintBeen) parent.getAdapter().getItem(position);
                gotoWebView(been);
            }
        });


        headAdapter.setOnHeadLinePagerAdapterListener(new HotLineHeadAdapter.OnHeadLinePagerAdapterListener() {
            @Override
            public void onHeadLinePagerItemClick() {
                // The header pager only ever holds the first result, so index 0 is the item shown
                // there.
                ComplaintBeen been = headList.get(0);
                gotoWebView(been);
            }
        });

        requestSelectedCase(0, mPagesize);

    }

    private void gotoWebView(ComplaintBeen been) {

        if (been != null) {
            // Only id, title, image and the two links are carried over; other ComplaintBeen fields
            // do not reach ArticleActivity.
            NewsBean en = new NewsBean();
            en.setId(been.getId());
            en.setTitle(been.getTitle());
            en.setType("complain_select");
            en.setTitleimage(been.getImagurl());
            en.setDetaillink(been.getDetaillink());
            en.setStaticlink(been.getStaticlink());
            Intent intent = new Intent(getActivity(), ArticleActivity.class);
            intent.putExtra("Extra_Name_Info", en);
            getActivity().startActivity(intent);
            AAnim.ActivityStartAnimation(getActivity());
        }
    }


    private void requestSelectedCase(int index, int pagesize) {
        HttpCilentUtil.getInstence().get(UrlUtility.getSelectedCaseUrl(index, pagesize), "list", new HttpCilentUtil.CallBack() {
            @Override
            public void onSuccess(String json) {
                // The spinner is stopped before any parsing, so it ends whichever branch runs.
                pullToRefresh.onRefreshComplete();
                if (!TextUtils.isEmpty(json)) {
                    complaintBeens = new Gson().fromJson(json, new TypeToken<List<ComplaintBeen>>() {
                    }.getType());
                    // The count is taken before the header item is removed, so it is compared
                    // against the full requested size. For example, 10 returned for 10 asked gives
                    // 1 header item and 9 rows, and pull-up stays on.
                    int get_count = complaintBeens.size();
                    headList.clear();
                    // The first item becomes the header entry
                    for (int i = 0; i < 1 && !complaintBeens.isEmpty(); i++) {
                        headList.add(complaintBeens.get(0));
                        complaintBeens.remove(0);
                    }
                    headView.setData(headList);
                    mAdapter.setData(complaintBeens);
                    ((ListView) pullToRefresh.getRefreshableView()).removeFooterView(footerView);
                    // The footer was just removed, so it is attached at most once. A count
                    // different from the request means the server has no more: the footer gets the
                    // empty or no-more text, and pull-up is off until the next pull-down.
                    if (get_count != mPagesize) {
                        if (get_count <= 0) {
                            ((TextView) footerView.findViewById(R.id.homepage_subtitle_tv)).setText("暂无信息");
                        } else {
                            ((TextView) footerView.findViewById(R.id.homepage_subtitle_tv)).setText("没有更多了");
                        }
                        ((ListView) pullToRefresh.getRefreshableView()).addFooterView(footerView);
                        pullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                } else {
                    // An empty body clears the rows, shows the empty-state footer and stops
                    // pull-up loading.
                    mAdapter.setData(new ArrayList<ComplaintBeen>());
                    ((TextView) footerView.findViewById(R.id.homepage_subtitle_tv)).setText("暂无信息");
                    ((ListView) pullToRefresh.getRefreshableView()).removeFooterView(footerView);
                    ((ListView) pullToRefresh.getRefreshableView()).addFooterView(footerView);
                    pullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }

            }

            @Override
            public void onFailure(String msg) {
                MyApplication.ToastMgr.builder.hideToastLoading();
                // Failure keeps the current rows. mPagesize has already been raised by the
                // pull-up, so the next pull-up asks for 10 more on top of that.
                ToastUtil.showToast_new(getActivity(), msg, R.mipmap.failed_alert);
                pullToRefresh.onRefreshComplete();
            }
        });
    }

}
