/*
 * Lists the logged-in user's own complaints in a pull-to-refresh list. init runs once from
 * onCreateView and wires pull-down (reset to 10 items) and pull-up (10 more items) to
 * requestComplaint. requestComplaint always starts at index 0 and refetches the whole list up to
 * the current size. A request is made only when a user entity exists; it shows a loading toast,
 * and on success it replaces the adapter data and uses the count to decide whether to show a
 * footer and stop pull-up. onActivityResult and the public CallBack let other screens trigger a
 * reload at the current size.
 */
package com.belvaren.xmwb.activity.hotline;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.application.MyApplication;
import com.belvaren.xmwb.common.application.XmBellApp;
import com.belvaren.xmwb.common.base.BaseFragment;
import com.belvaren.xmwb.common.entity.ComplaintBeen;
import com.belvaren.xmwb.common.util.HttpCilentUtil;
import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.common.util.SPUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.common.util.UrlUtility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FragmentMyComplaint extends BaseFragment {
    private static final String TAG = FragmentMyComplaint.class.getSimpleName();
    private View view;
    private PullToRefreshListView pullToRefresh;
    private List<ComplaintBeen> complaintBeens;
    private MyCompanitAdapter mAdapter;
    private View footerView;
    private SimpleDateFormat df;
    /**
     * Size of the current request. Pulls change it, while reloads from onActivityResult and
     * CallBack reuse it so the list keeps its length.
     */
    private int mPagesize = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view keeps its state across recreation: init runs once, and the view is
        // detached from any earlier parent before being returned.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.fragment_my_complaint, null);
            init();
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public String getPageName() {
        return TAG;
    }




    private void init() {
        df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        footerView = getActivity().getLayoutInflater().inflate(R.layout.foot_nomore, null);

        mAdapter = new MyCompanitAdapter(getActivity());

        pullToRefresh = (PullToRefreshListView) view.findViewById(R.id.lv_complanit);

        pullToRefresh.setAdapter(mAdapter);

        pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);


        ILoadingLayout startLabels = pullToRefresh.getLoadingLayoutProxy(true, false);
        // Shows the stored time of the previous pull, passing the current time as the default when
        // nothing was stored.
        Long refreshtime = SPUtil.getInstance().getLong("user_complaint_refresh_time", new Date().getTime());
        startLabels.setLastUpdatedLabel("最后刷新时间:" + df.format(new Date(refreshtime)));


        ILoadingLayout endLabels = pullToRefresh.getLoadingLayoutProxy(false, true);
        Long loadtime = SPUtil.getInstance().getLong("user_complaint_load_time", new Date().getTime());
        endLabels.setLastUpdatedLabel("最后加载时间:" + df.format(new Date(loadtime)));

        pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reading before writing makes the label show the previous refresh time, not this
                // one.
                Long time = SPUtil.getInstance().getLong("user_complaint_refresh_time", new Date().getTime());
                pullToRefresh.getLoadingLayoutProxy().setLastUpdatedLabel("最后刷新时间:" + df.format(new Date(time)));
                SPUtil.getInstance().putLong("user_complaint_refresh_time", new Date().getTime());
                // Resetting to BOTH turns pull-up back on after a short page switched to
                // PULL_FROM_START.
                mPagesize = 10;
                pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
                requestComplaint(0, mPagesize);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Long time = SPUtil.getInstance().getLong("user_complaint_load_time", new Date().getTime());
                pullToRefresh.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + df.format(new Date(time)));
                SPUtil.getInstance().putLong("user_complaint_load_time", new Date().getTime());
                // Example: going from 10 to 20 sends (0, 20), and the result replaces the list
                // instead of being appended.
                mPagesize = mPagesize + 10;
                requestComplaint(0, mPagesize);

            }
        });

        requestComplaint(0, mPagesize);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when both the request code and the result code match these values; any
        // other result is ignored.
        if (requestCode == 2016 && resultCode == 1268) {
            requestComplaint(0, mPagesize);
        }
    }

    /**
     * Public hook for reloading from outside the fragment at the current page size.
     */
    public void CallBack() {
        requestComplaint(0, mPagesize);
    }

    private void requestComplaint(int index, int pagesize) {

        // Without a user entity the method returns without a request or a loading toast.
        if (XmBellApp.getInstence().userEntity != null) {
            MyApplication.ToastMgr.builder.showToastLoading(getActivity(), "正在请求...");

            HttpCilentUtil.getInstence().get(UrlUtility.getUserComplaintUrl(XmBellApp.getInstence().userEntity, index, pagesize), "list", new HttpCilentUtil.CallBack() {
                @Override
                public void onSuccess(String json) {
                    LogUtil.a("devlog==" + json);
                    MyApplication.ToastMgr.builder.hideToastLoading();
                    // The footer is removed at the start of every success, so each branch below
                    // adds it at most once.
                    pullToRefresh.onRefreshComplete();
                    ((ListView) pullToRefresh.getRefreshableView()).removeFooterView(footerView);
                    if (!TextUtils.isEmpty(json)) {
                        complaintBeens = new Gson().fromJson(json, new TypeToken<List<ComplaintBeen>>() {
                        }.getType());

                        mAdapter.setData(complaintBeens);
                        // A count other than the request size, e.g. 7 for 10, means the end was
                        // reached. The footer reads no-more, or the empty-state text for 0 items,
                        // and pull-up is disabled.
                        if (complaintBeens.size() != mPagesize) {
                            if (complaintBeens.size() <= 0) {
                                ((TextView) footerView.findViewById(R.id.homepage_subtitle_tv)).setText("暂无信息");
                            } else {
                                ((TextView) footerView.findViewById(R.id.homepage_subtitle_tv)).setText("没有更多了");
                            }
                            ((ListView) pullToRefresh.getRefreshableView()).addFooterView(footerView);
                            pullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    } else {
                        ((TextView) footerView.findViewById(R.id.homepage_subtitle_tv)).setText("暂无信息");
                        ((ListView) pullToRefresh.getRefreshableView()).addFooterView(footerView);
                        // An empty body shows the empty-state footer and disables pull-up without
                        // changing the adapter data.
                        pullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }

                @Override
                public void onFailure(String msg) {
                    // Failure hides the loading toast shown above, shows the message and stops the
                    // spinner; the enlarged mPagesize stays in place.
                    MyApplication.ToastMgr.builder.hideToastLoading();
                    ToastUtil.showToast_new(getActivity(), msg, R.mipmap.failed_alert);
                    pullToRefresh.onRefreshComplete();
                }
            });
        }
    }


}
