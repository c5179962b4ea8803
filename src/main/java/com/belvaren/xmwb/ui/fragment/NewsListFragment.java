/*
 * Shows one news channel as a pull-to-refresh list with load-more paging, and for style 1 columns
 * also a carousel above the list. The channel comes in as a Column argument or, without arguments,
 * is filled in from ChannelManager's saved channels, which are fetched first when needed. loadData
 * shows the cached record for the channel when one exists and otherwise asks the
 * ColumnContentPresenter for page 1. The presenter answers through onNewsLoaded or onErrorCode,
 * which split items between the carousel and newsList and write the result back to NewsCache.
 * newsList is the same list object the adapter displays, so each change to it is followed by
 * notifyDataSetChanged. Taps on list items and carousel pages both open XMH5WebActivity through
 * openNewsDetail.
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
import com.belvaren.xmwb.util.ActivityTransitions;
import com.belvaren.xmwb.util.ChannelManager;
import com.belvaren.xmwb.util.ListUtils;
import com.belvaren.xmwb.util.NetworkUtils;
import com.belvaren.xmwb.util.NewsCache;
import com.belvaren.xmwb.util.UiUtils;
import com.belvaren.xmwb.model.bean.Column;
import com.belvaren.xmwb.model.bean.NewsBeanOld;
import com.belvaren.xmwb.model.bean.NewsRecord;
import com.belvaren.xmwb.ui.adapter.NewsListAdapter;
import com.belvaren.xmwb.ui.activity.XMH5WebActivity;
import com.belvaren.xmwb.ui.callback.NewsListCallback;
import com.belvaren.xmwb.ui.presenter.ColumnContentPresenter;
import com.belvaren.xmwb.ui.base.BaseFragment;
import com.belvaren.xmwb.ui.base.BasePresenter;
import com.belvaren.xmwb.view.autoscrollview.TopPagerAdapter;
import com.belvaren.xmwb.view.autoscrollview.TopPagerView;
import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.b_2;

import java.util.ArrayList;
import java.util.List;

public class NewsListFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, BGARefreshLayout.a, NewsListCallback, TopPagerView.OnHeadLinePagerViewListener {

    @BindView(R.id.tip_view)
    TipView mTipView;
    @BindView(R.id.rv_news)
    PowerfulRecyclerView mRvNews;
    @BindView(R.id.fl_content)
    FrameLayout mFlContent;
    @BindView(R.id.refresh_layout)
    BGARefreshLayout mRefreshLayout;

    private TopPagerView topPagerView; //头部轮播图View
    private NewsRecord newsRecord;     //新闻缓存记录


    private View headerView; //头部View
    private Activity mActivity;

    private LinearLayoutManager layoutManager; //线性布局管理器
    private NewsListAdapter newsAdapter;
    private Column column;
    /**
     * Passed by reference to NewsListAdapter in initListener; it is cleared and refilled in place
     * and never replaced, or the adapter would keep showing the old list.
     */
    private List<NewsBeanOld> newsList = new ArrayList<NewsBeanOld>();//正文列表
    /**
     * Holds at most five items: both loadData and onNewsLoaded take only the first five for the
     * carousel.
     */
    private List<NewsBeanOld> headerNewsList = new ArrayList<NewsBeanOld>();//轮播图列表
    /**
     * Scratch list for items after the fifth; it is rebuilt each time and then copied into
     * newsList.
     */
    private List<NewsBeanOld> extraNewsList = new ArrayList<>(); //除去image的列表
    /**
     * Page asked for next; refreshData and a first uncached load set it to 1, and
     * onLoadMoreRequested increments it.
     */
    private int pageIndex = 1;  //新闻列表页码
    /**
     * Read by the scroll listener so a video stays attached while it scrolls out of view in
     * landscape.
     */
    boolean isLandscape;        //是否横屏

    /**
     * Serializes the list that onNewsLoaded writes to NewsCache.
     */
    private Gson gson = new Gson();


    @Override
    protected BasePresenter createPresenter() {
        return createNewsPresenter();
    }

    @Override
    public String getPageName() {
        return NewsListFragment.class.getSimpleName();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_news_list;
    }

    /**
     * Every presenter call casts presenter to ColumnContentPresenter, which this return type
     * guarantees for any override.
     */
    protected ColumnContentPresenter createNewsPresenter() {
        return new ColumnContentPresenter(this);
    }

    @Override
    public void initViews(View view) {
        mRefreshLayout.setDelegate(this);
        layoutManager = new LinearLayoutManager(getActivity());
        mRvNews.setLayoutManager(layoutManager);
        a_2 refreshHolder = new a_2(mActivity, false);
        refreshHolder.a(R.color.pull_refresh_bg);
        refreshHolder.a("下拉推荐");
        refreshHolder.b("松开推荐");
        refreshHolder.c("推荐中");
        mRefreshLayout.setRefreshViewHolder(refreshHolder);
        mRefreshLayout.a(mRvNews);

        initHeaderView();

    }

    /**
     * Uses mActivity, so it needs onAttach to have run first.
     */
    private void initHeaderView() {
        headerView = getActivity().getLayoutInflater().inflate(R.layout.list_head_xm, null);
        topPagerView = (TopPagerView) headerView.findViewById(R.id.view_pager_xm_head);
        topPagerView.setOnHeadLinePagerViewListener(this);
        int wdith = mActivity.getResources().getDisplayMetrics().widthPixels;
        // Gives the carousel a 16:9 shape: a 1080 px wide screen gives 1080 * 9 / 16 = 607 px in
        // integer division, which is then converted to dp.
        int height = wdith * 9 / 16;
        int topHeight = UiUtils.pxToDp(height);
        topPagerView.setup(new TopPagerAdapter(mActivity), topHeight, 2f);

    }


    @Override
    public void initData() {
        // Expects a Serializable Column under "channel_column". Created without arguments (the
        // middle version's 头条 tab), it shows the first of the server's channels.
        // initListener, loadData and the callbacks all read column.
        column = getArguments() != null ? (Column) getArguments().getSerializable("channel_column") : new Column();
        if (getArguments() == null) {
            setChannel(null);
        }
    }

    /**
     * Shows the kept channel (ChannelManager) with this name, or the first one when no name is
     * given, and reloads when that is another channel than the shown one.
     */
    public void setChannel(String name) {
        // A null result or no matching name leaves column unchanged, and nothing is reloaded.
        List<Column> channels = ChannelManager.loadChannels();
        for (int i = 0; channels != null && i < channels.size(); i++) {
            Column c = channels.get(i);
            // Only the first matching channel is handled, because of the return below; a null name
            // always matches index 0.
            if ((name == null && i == 0) || (name != null && name.equals(c.getName()))) {
                // Choosing the channel already shown does nothing, which avoids a needless reload.
                if (!c.getChannel().equals(column.getChannel())) {
                    // The adapter holds this column object, so it is filled in place.
                    column.setChannel(c.getChannel());
                    column.setName(c.getName());
                    column.setStyle(c.getStyle());
                    column.setUrl(c.getUrl());
                    if (newsAdapter != null) {
                        refreshData();
                    }
                }
                // Returns after the first match even when nothing changed, so later channels with
                // the same name are never looked at.
                return;
            }
        }
    }

    /** Reloads the first page; without a channel yet, the channels are fetched first. */
    public void refreshData() {
        // After the channels arrive, setChannel(null) fills column and, once the adapter exists,
        // calls back here with a channel set, so page 1 is requested then. A failed fetch leaves
        // the list as it was.
        if (column.getChannel() == null) {
            ChannelManager.getInstance().fetchChannels(mActivity, new ChannelManager.ChannelCallback() {
                @Override
                public void onSuccess(String result) {
                    setChannel(null);
                }

                @Override
                public void onFailure(String error) {
                }
            });
            return;
        }
        // A refresh always restarts paging, so a later load-more asks for page 2.
        pageIndex = 1;
        ((ColumnContentPresenter) presenter).loadContentList(mActivity, pageIndex, column.getChannel());
    }

    /** The page is shown again after a while: reload it. */
    public void onShown() {
        refreshData();
    }

    //初始化监听器和适配器
    @Override
    public void initListener() {
        // The adapter keeps this column and newsList, so setChannel and the load callbacks must
        // update those objects in place.
        newsAdapter = new NewsListAdapter(getActivity(), column, newsList);
        mRvNews.setAdapter(newsAdapter);
        newsAdapter.setEnableLoadMore(true); //启用上拉加载更多
        newsAdapter.setOnLoadMoreListener(this, mRvNews);
        mRvNews.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Recomputed on every scroll event from the layout manager; positions count the header
            // row too.
            int firstVisiblePosition, lastVisiblePosition;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisiblePosition = layoutManager
                        .findFirstVisibleItemPosition();
                lastVisiblePosition = layoutManager
                        .findLastVisibleItemPosition();
                // When b_2.a().m() gives a non-negative position tagged "NewsAdapter" that has
                // left the visible range in portrait, GSYVideoPlayer.z() is called and the whole
                // list redrawn.
                if (b_2.a().m() >= 0) {
                    int position = b_2.a().m();
                    String tag = b_2.a().l();
                    if (tag.equals("NewsAdapter")) {
                        if ((position < firstVisiblePosition || position > lastVisiblePosition)
                                && !isLandscape) {
                            GSYVideoPlayer.z();
                            newsAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });

        // 正文列表项点击监听
        newsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // Indexes newsList directly, so it relies on the adapter's position matching an
                // index in newsList.
                NewsBeanOld newsBean = newsList.get(i);
                openNewsDetail(newsBean, mActivity, i);
            }
        });

    }

    public void openNewsDetail(NewsBeanOld newsBean, Activity activity, int position) {
        // Assumes ten items per page: positions 0 to 9 give page 1, and position 23 gives 23 / 10
        // + 1 = 3.
        int page = position / 10 + 1; //所在页码
        ((ColumnContentPresenter) presenter).reportViewLog(activity, newsBean, page, column);
        Intent intent = new Intent();
        intent.putExtra("Extra_Name_Info", newsBean);
        intent.setClass(activity, XMH5WebActivity.class);
        // Started for a result with request code 2000; the transition is applied after the start
        // so it affects this launch.
        activity.startActivityForResult(intent, 2000);
        ActivityTransitions.applyForwardTransition(activity);
    }

    //新闻列表请求数据
    @Override
    protected void loadData() {

        // With no cached record, page 1 is requested from the network. With a cache, only the
        // cached items are shown and no request is made here. Without a channel yet, refreshData
        // fetches the channels first.
        if (column.getChannel() == null) {
            refreshData();
            return;
        }
        // The cache is kept per channel, so switching channels reads a different record.
        newsRecord = NewsCache.loadRecord(column.getChannel()); //读取缓存数据
        if (newsRecord == null) {
            newsRecord = new NewsRecord(); //创建本地缓存
            pageIndex = 1;
            ((ColumnContentPresenter) presenter).loadContentList(mActivity, pageIndex, column.getChannel());
        } else { //缓存数据不为空，执行以下代码
            List<NewsBeanOld> listNews = NewsCache.parseOldNews(newsRecord.getJson()); //对缓存数据解析
            newsList.clear();
            headerNewsList.clear();
            extraNewsList.clear();//清空轮播图列表和除去image列表
            // Matches the layout saved by onNewsLoaded, where the carousel items come first in the
            // cached list.
            if (column.getStyle() == 1) {
                newsAdapter.addHeaderView(headerView);

                //加载缓存数据 并分配到对应的列表
                if (listNews.size() < 5 && listNews.size() > 0) {
                    for (NewsBeanOld data : listNews) {
                        headerNewsList.add(data);
                    }

                } else {
                    for (int i = 0; i < 5 && i < listNews.size(); i++) {
                        headerNewsList.add(listNews.get(i));
                    }
                    for (int j = 5; j < listNews.size(); j++) {
                        extraNewsList.add(listNews.get(j));
                    }
                    // pageIndex is not reset here, so after a cached start load-more asks for
                    // pageIndex + 1.
                    newsList.addAll(extraNewsList);
                }
                topPagerView.setData(headerNewsList);

            } else {
                newsList.addAll(listNews);
            }
            newsAdapter.notifyDataSetChanged();
            mRefreshLayout.a();
        }

    }

    @Override
    public void onNewsLoaded(List<NewsBeanOld> listNews, final String tag, final int page) {

        // Whatever the result, the refresh or load-more state is ended first so the UI never stays
        // waiting.
        if (page == 1) {
            mRefreshLayout.b();
        } else {
            newsAdapter.loadMoreEnd();
        }
        // With nothing shown and nothing received, the list is left empty.
        if (ListUtils.isEmpty(newsList) && ListUtils.isEmpty(listNews)) {
            //空布局
        } else {
            // An empty later page keeps the shown items and only shows a toast.
            if (ListUtils.isEmpty(listNews)) {
                UiUtils.showToast("目前没有最新新闻了");
            } else {
                // Page 1 replaces the whole list; later pages are appended to it.
                if (page == 1) {
                    newsList.clear();
                    headerNewsList.clear();
                    extraNewsList.clear();
                    if (column.getStyle() == 1) {
                        // Example: 20 items in a style 1 column give 5 carousel entries and 15
                        // list rows, and the tip reports all 20.
                        for (int i = 0; i < 5 && i < listNews.size(); i++) {
                            headerNewsList.add(listNews.get(i));
                        }
                        for (int j = 5; j < listNews.size(); j++) {
                            extraNewsList.add(listNews.get(j));
                        }
                        topPagerView.setData(headerNewsList);
                        newsList.addAll(extraNewsList);
                    } else {
                        newsList.addAll(listNews);
                    }
                } else {
                    // Later pages never change the carousel; it is set again from the existing
                    // five items.
                    if (column.getStyle() == 1) {
                        topPagerView.setData(headerNewsList);
                    }
                    newsList.addAll(listNews);
                }

                newsAdapter.notifyDataSetChanged();
                // The header and load-more state are refreshed 1 s later. An existing header is
                // removed before it is added again, so at most one header is present.
                UiUtils.postDelayed2(new Runnable() {
                    @Override
                    public void run() {
                        if (column.getStyle() == 1) {
                            if (newsAdapter.getHeaderLayoutCount() == 1) {
                                newsAdapter.removeHeaderView(headerView);
                            }
                            newsAdapter.addHeaderView(headerView);
                        }

                        newsAdapter.loadMoreComplete();
                        newsAdapter.notifyDataSetChanged();
                    }
                }, 1000);

                // Reported only for page 1, as a count of everything received, carousel items
                // included.
                if (page == 1) {
                    mTipView.a("刷新了" + listNews.size() + "条数据");
                }
                // Saved after every non-empty load, so the cache holds all pages loaded so far,
                // with the carousel items of a style 1 column placed first.
                List<NewsBeanOld> cacheList = new ArrayList<NewsBeanOld>(newsList);
                if (column.getStyle() == 1) {
                    // The carousel items are put back in front so that loadData's first-five split
                    // rebuilds the same carousel. After two pages of 20 and 10 items the cache
                    // holds 5 + 15 + 10 = 30 entries.
                    cacheList.addAll(0, headerNewsList);
                }
                String json = gson.toJson(cacheList);
                NewsCache.saveRecord(column.getChannel(), json);
            }
        }
    }

    @Override
    public void onErrorCode(int page) {
        // A failed page changes no list data and leaves pageIndex as it is.
        if (page == 1) {
            mRefreshLayout.b();
        } else {
            newsAdapter.loadMoreEnd();
        }
    }

    @Override
    public void a(BGARefreshLayout refreshLayout) {

        // With no network the request is skipped; a running refresh is stopped through
        // mRefreshLayout.b() so the UI does not wait forever.
        if (!NetworkUtils.isNetworkAvailable()) {
            mTipView.a("网络未连接");
            if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.c.REFRESHING) {
                mRefreshLayout.b();
            }
            return;
        }
        // Without a channel, refreshData only fetches the channels, so mRefreshLayout.b() is
        // called here first because no page request will follow.
        if (column.getChannel() == null) {
            mRefreshLayout.b();
        }
        refreshData();
    }

    @Override
    public boolean b(BGARefreshLayout bgaRefreshLayout) {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored for the layout and presenter calls; initViews, initHeaderView and the loads all
        // use it, so they depend on this having run.
        this.mActivity = (Activity) context;
    }

    @Override
    public void onLoadMoreRequested() {
        // The increment is kept whether or not the request succeeds; only refreshData and a first
        // uncached load set it back to 1.
        pageIndex++; //页码自增，加载更多数据
        ((ColumnContentPresenter) presenter).loadContentList(mActivity, pageIndex, column.getChannel());
    }


    /**
     * 注册event （eventbus注册）
     */
    @Override
    public void onStart() {
        super.onStart();
        registerEventBus(this);
    }

    /**
     * 解注册event （eventbus解注册）
     */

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
    public void onConfigurationChanged(Configuration newConfig) {
        //记录是否横屏
        super.onConfigurationChanged(newConfig);
        // Any orientation other than landscape counts as portrait for the scroll listener.
        if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = false;
        } else {
            isLandscape = true;
        }

    }

    /*******
     * 头条上方轮播图的点击事件
     *****/
    @Override
    public void onPagerItemClick(TopPagerView view, NewsBeanOld newsBean, int position) {

        // The position here is the carousel index, so openNewsDetail reports page 1 for all five
        // carousel items.
        openNewsDetail(newsBean, mActivity, position);
    }
}
