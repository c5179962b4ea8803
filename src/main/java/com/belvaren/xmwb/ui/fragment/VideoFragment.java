/*
 * Shows the "shipin" channel as a video list with pull-to-refresh and load-more, fetching pages
 * through ContentPresenter. Results come back through the NewsListCallback methods. loadData fills
 * the list from the channel's cached record when there is one and otherwise requests page 1.
 * onNewsLoaded replaces the list on page 1, appends on later pages, and saves the whole list back
 * to the cache. The scroll listener and the lifecycle methods call into the video player classes.
 * A tap reports a view log and opens the item in XMH5WebActivity.
 */
package com.belvaren.xmwb.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chaychan.uikit.TipView;
import com.chaychan.uikit.powerfulrecyclerview.PowerfulRecyclerView;
import com.chaychan.uikit.refreshlayout.BGARefreshLayout;
import com.chaychan.uikit.refreshlayout.a_2;
import com.google.gson.Gson;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.model.bean.NewsBeanOld;
import com.belvaren.xmwb.model.bean.NewsRecord;
import com.belvaren.xmwb.ui.activity.XMH5WebActivity;
import com.belvaren.xmwb.ui.adapter.VideoAdapter;
import com.belvaren.xmwb.ui.base.BaseFragment;
import com.belvaren.xmwb.ui.base.BasePresenter;
import com.belvaren.xmwb.ui.presenter.ContentPresenter;
import com.belvaren.xmwb.ui.callback.NewsListCallback;
import com.belvaren.xmwb.util.ActivityTransitions;
import com.belvaren.xmwb.util.ListUtils;
import com.belvaren.xmwb.util.NetworkUtils;
import com.belvaren.xmwb.util.NewsCache;
import com.belvaren.xmwb.util.UiUtils;
import com.belvaren.xmwb.view.TitleBar;
import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.b_2;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, BGARefreshLayout.a, NewsListCallback {



    @BindView(R.id.tip_view)
    TipView mTipView;
    @BindView(R.id.rv_news)
    PowerfulRecyclerView mRvNews;
    @BindView(R.id.fl_content)
    FrameLayout mFlContent;
    @BindView(R.id.refresh_layout)
    BGARefreshLayout mRefreshLayout;
    /**
     * Created in initViews and read by the scroll listener to find the visible row range.
     */
    LinearLayoutManager layoutManager;
    /**
     * Written by onConfigurationChanged and read by the scroll listener.
     */
    boolean isLandscape;
    /**
     * Set in onAttach, which Android calls before the view is created, so initViews and later code
     * can use it.
     */
    private Activity hostActivity;
    private VideoAdapter videoAdapter;
    private NewsRecord newsRecord;
    /**
     * The same list object goes to VideoAdapter, so changes here show after notifyDataSetChanged.
     */
    private List<NewsBeanOld> newsList = new ArrayList<>();
    String channel = "shipin";
    String categoryName = "视频";
    /**
     * Set to 1 by a refresh and raised by each load-more. onNewsLoaded uses this field, not its
     * parameter, to choose between replacing and appending.
     */
    private int pageNumber = 0;
    private Gson gson = new Gson();

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public String getPageName() {
        return VideoFragment.class.getSimpleName();
    }

    @Override
    protected void loadData() {
        newsRecord = NewsCache.loadRecord(channel);
        if (newsRecord == null) {
            newsRecord = new NewsRecord();
            pageNumber = 1;
            ((ContentPresenter) presenter).loadContentList(hostActivity, pageNumber, channel);
        } else {
            // This branch calls videoAdapter, which initListener creates, so initListener must
            // have run before loadData.
            List<NewsBeanOld> tempList = NewsCache.parseOldNews(newsRecord.getJson());
            newsList.addAll(tempList);
            pageNumber = 1;
            videoAdapter.notifyDataSetChanged();

            mRefreshLayout.a();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video;
    }

    protected ContentPresenter newPresenter() {
        return new ContentPresenter(this);
    }

    @Override
    public void initViews(View view) {


        new TitleBar(view.findViewById(R.id.common_title)) {
            @Override
            public String getTitleText() {
                return "视频";
            }

            @Override
            public boolean hasShowTitleImage() {
                return false;
            }

            @Override
            public boolean hasBottomLine() {
                return true;
            }

            @Override
            public boolean hasLeftButton() {
                return false;
            }
        };
        // The layout calls back into this fragment's a and b methods.
        mRefreshLayout.setDelegate(this);
        layoutManager = new LinearLayoutManager(getActivity());
        mRvNews.setLayoutManager(layoutManager);

        a_2 refreshHolder = new a_2(hostActivity, false);
        refreshHolder.a(R.color.pull_refresh_bg);
        refreshHolder.a("下拉推荐");
        refreshHolder.b("松开推荐");
        refreshHolder.c("推荐中");
        mRefreshLayout.setRefreshViewHolder(refreshHolder);
        mRefreshLayout.a(mRvNews);

    }

    @Override
    public void initListener() {


        // The adapter wraps newsList by reference, so it sees every later change.
        videoAdapter = new VideoAdapter(getActivity(), newsList);
        mRvNews.setAdapter(videoAdapter);
        videoAdapter.setEnableLoadMore(true);
        videoAdapter.setOnLoadMoreListener(this, mRvNews);

        mRvNews.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int firstVisible, lastVisible;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisible = layoutManager.findFirstVisibleItemPosition();
                lastVisible = layoutManager.findLastVisibleItemPosition();
                //不小于0说明有播放
                if (b_2.a().m() >= 0) {
                    //当前播放的位置
                    int position = b_2.a().m();
                    String tag = b_2.a().l();
                    VideoAdapter instance = videoAdapter;
                    String simpleName = "VideoAdapter";
                    if (tag.equals(simpleName)) {
                        // Rows visible 3 to 7 and playing position 9: the row has left the screen,
                        // so in portrait the player is stopped and the list redrawn.
                        if ((position < firstVisible || position > lastVisible)) {
                            //播放的条目滑出了可见范围
                            //是否全屏
                            if (!isLandscape) {
                                GSYVideoPlayer.z();
                                videoAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        });

        videoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Groups positions in tens: positions 0 to 9 give 1, and position 25 gives 3.
                int shipinShowCount = position / 10 + 1;
                ((ContentPresenter) presenter).reportViewLog(hostActivity, newsList.get(position), shipinShowCount, categoryName);
                Intent intent = new Intent();
                intent.putExtra("Extra_Name_Info", (Serializable) newsList.get(position));
                intent.setClass(hostActivity, XMH5WebActivity.class);
                // Started on the host activity, so request code 2000 comes back to the host's
                // onActivityResult, not this fragment's.
                hostActivity.startActivityForResult(intent, 2000);
                ActivityTransitions.applyForwardTransition(hostActivity);
            }
        });


    }

    @Override
    public void onNewsLoaded(List<NewsBeanOld> data, String channel, int pagenumber) {

        if (pageNumber == 1) {
            mRefreshLayout.b();
        } else {
            videoAdapter.loadMoreEnd();
        }

        // If both lists are empty nothing more happens. If only data is empty, the user gets a
        // toast and the list is kept.
        if (ListUtils.isEmpty(newsList) && ListUtils.isEmpty(data)) {

        } else {
            if (ListUtils.isEmpty(data)) {
                UiUtils.showToast("目前没有最新新闻了");
            } else {
                if (pageNumber == 1) {
                    newsList.clear();
                    newsList.addAll(data);
                } else {
                    newsList.addAll(data);
                }

                // The adapter is notified at once; load-more completion follows 1000 ms later.
                videoAdapter.notifyDataSetChanged();
                // loadMoreComplete follows one second after the list redraw.
                UiUtils.postDelayed2(new Runnable() {
                    @Override
                    public void run() {
                        videoAdapter.loadMoreComplete();
                    }
                }, 1000);

                if (pageNumber == 1) {
                    // Only a page-1 load shows the count, e.g. ten items give "刷新了10条数据".
                    mTipView.a("刷新了" + data.size() + "条数据");
                }

                // Saved under the field channel; the parameter of the same name is not used.
                NewsCache.saveRecord(this.channel, gson.toJson(newsList));
            }
        }
    }

    @Override
    public void onErrorCode(int errorType) {
        // errorType 1 ends the pull refresh; any other value ends load-more.
        if (errorType == 1) {
            mRefreshLayout.b();
        } else {
            videoAdapter.loadMoreEnd();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.hostActivity = (Activity) context;
    }

    @Override
    public void a(BGARefreshLayout refreshLayout) {
        // Without a network a tip shows, and a refresh already running is ended. Otherwise page 1
        // is requested.
        if (!NetworkUtils.isNetworkAvailable()) {
            mTipView.a("网络未连接");
            if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.c.REFRESHING) {
                mRefreshLayout.b();
            }
        } else {
            GSYVideoPlayer.z();
            pageNumber = 1;
            ((ContentPresenter) presenter).loadContentList(hostActivity, 1, channel);
        }
    }

    @Override
    public boolean b(BGARefreshLayout refreshLayout) {
        return false;
    }

    /** Reloads the first page (the middle version's MainActivity, after a long stay in the background). */
    public void refreshData() {
        // Goes through the same path as a pull gesture, including the network check.
        a(mRefreshLayout);
    }

    @Override
    public void onLoadMoreRequested() {
        GSYVideoPlayer.z();
        // Raised before the request, e.g. from 1 to 2, and onErrorCode does not lower it again.
        pageNumber++;
        ((ContentPresenter) presenter).loadContentList(hostActivity, pageNumber, channel);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //记录当前是否横屏
        if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = false;

        } else {
            isLandscape = true;
        }

    }

    public boolean isFullScreen() {
        return StandardGSYVideoPlayer.b(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        b_2.f();
    }

    @Override
    public void onResume() {
        super.onResume();
        b_2.g();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered while started and unregistered in onStop, so events arrive only between the
        // two.
        registerEventBus(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        unregistterEventBus(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GSYVideoPlayer.z();
    }


}
