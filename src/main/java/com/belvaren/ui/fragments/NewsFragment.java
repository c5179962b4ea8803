/*
 * Shows the news home screen as a row of tabs, one NewsItemFragment per user channel, in a
 * ViewPager driven by a TabPageIndicator. onActivityCreated calls init, which adds the title bar,
 * fetches an optional tip line in the background, and loads the channel list from the database
 * (reordered by title.dat) or, when that is empty, from the server. The database path and a
 * successful server answer both lead to initbody, which turns userChannelList into the parallel
 * lists mList and mFragmentsList and wires adapter, pager and indicator together. To apply a new
 * channel list, setChangelView, changeFragment and changeAdapter must run in that order. A
 * broadcast of ACTION_News_HTML reloads shown web pages, and activity results go to the tab whose
 * channel type is AppConstant.TYPE_TOUSU.
 */
package com.belvaren.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.adapter.NewsFragmentPagerAdapter;
import com.belvaren.custorm.MainTitleView;
import com.belvaren.db.DBManager;
import com.belvaren.db.dbbean.Column;
import com.belvaren.modle.NewsBean;
import com.belvaren.modle.NewsChannelBean;
import com.belvaren.ui.App;
import com.belvaren.ui.activity.MyEditColumnActivity;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.AppConstant;
import com.belvaren.utils.NetManagerUtil;
import com.belvaren.utils.SerializeUtil;
import com.belvaren.utils.T;
import com.belvaren.xmwb.R;
import com.viewpagerindicator.TabPageIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新闻主界面
 */
public class NewsFragment extends Fragment {

    public static final int CHANNELREQUEST = 1;
    public static final int CHANNELRESULT = 10;
    /**
     * Action the receiver listens for; a broadcast with it makes loginoutchange reload the web
     * pages shown in the tabs.
     */
    public static final String ACTION_News_HTML= "com.belvaren.cms.news.html";
    /**
     * Registered in onActivityCreated and unregistered in onDestroyView, so broadcasts only act
     * while this fragment's view exists.
     */
    NewsFragmentBR br;

    private NewsFragmentPagerAdapter adapter;

    private ViewPager pager;
    /**
     * Position of the selected tab, set by the page listeners, by changeFragment and by the
     * delayed first refresh.
     */
    public int currentIndex;
    private ImageView mButtonAdd; // 频道筛选
    private TabPageIndicator indicator;
    /**
     * Parallel to mList: entry i of each belongs to the same channel, and the adapter is given
     * both lists.
     */
    private List<NewsItemFragment> mFragmentsList = new ArrayList<NewsItemFragment>();
    private List<NewsChannelBean> mList = new ArrayList<NewsChannelBean>();
    private RelativeLayout mRelativeLayoutIndRoot;
    private SerializeUtil<List<NewsChannelBean>> mSu;

    private RelativeLayout gundong_layout;
    // 滚动新闻文字

    private TextView autoScrollTextView;
    private TextView autoScrollTextView2;
    private TextView autoScrollTextView3;
    private NewsBean gdbean;
    private NewsBean gdbean2;
    private NewsBean gdbean3;
    private MainTitleView titleview;

    private Handler viewHandler = new Handler();
    /**
     * barId of the selected tab; changeFragment uses it to find where that channel sits in a new
     * channel list.
     */
    public int currentbarId;
    /**
     * Raw list of Column objects, cast at each use; replaced by initData, readTitleData and
     * setChangelView.
     */
    private List userChannelList = new ArrayList();


    /**
     * Receiver for ACTION_News_HTML that passes each such broadcast on to loginoutchange.
     */
    public class NewsFragmentBR extends BroadcastReceiver  {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(ACTION_News_HTML)){
                loginoutchange();
            }

        }

    };


    /**
     * Builds one NewsChannelBean per stored Column, then one NewsItemFragment per bean carrying
     * the same fields as arguments plus a back-reference to this fragment.
     */
    private void addFragment() {
        // Both lists are cleared first, so a second call replaces every tab fragment instead of
        // appending to the old ones.
        mFragmentsList.clear();
        mList.clear();
        for(int i=0;i<userChannelList.size();i++){
            Column column = (Column) userChannelList.get(i);
            NewsChannelBean bean = new NewsChannelBean();
            bean.setChannel(column.getChannel());
            bean.setCnname(column.getName());
            bean.setType(column.getStyle());
            bean.setUrl(column.getUrl());
            bean.setBarId(column.getBarId());
            mList.add(bean);
        }

        for (int i = 0; i < mList.size(); i++) {
            NewsChannelBean bean = mList.get(i);
            NewsItemFragment fragment = new NewsItemFragment();
            Bundle data = new Bundle();
            data.putString("channel", bean.getChannel());
            data.putString("cnname", bean.getCnname());
            data.putString("url", bean.getUrl());
            data.putInt("type", bean.getType());
            data.putInt("barid", bean.getBarId());
            fragment.setArguments(data);
            fragment.setChannelbean(bean);
            fragment.setnewsfragment(this);
            mFragmentsList.add(fragment);
        }
    }

    /**
     * Reloads a tab's web view only when that fragment's isRefresh flag is set and its webView
     * exists and is visible; other tabs are left alone.
     */
    public void loginoutchange() {
        for(int i=0;i<mFragmentsList.size();i++){

            NewsItemFragment fragment = mFragmentsList.get(i);

            if(fragment.isRefresh){
                if(fragment.webView!=null&&fragment.webView.getVisibility()==View.VISIBLE){
                    fragment.webView.reload();

                }

            }
        }

    }

    /**
     * Reconciles the tab fragments with a fresh userChannelList while keeping fragment objects by
     * position; the adapter sees nothing until changeAdapter runs.
     */
    public void changeFragment() {

        // Falls back to the first tab when the previously selected barId is no longer in the list.
        currentIndex=0;
        mList.clear();
        for(int i=0;i<userChannelList.size();i++){
            Column column = (Column) userChannelList.get(i);
            NewsChannelBean bean = new NewsChannelBean();
            bean.setChannel(column.getChannel());
            bean.setCnname(column.getName());
            bean.setType(column.getStyle());
            bean.setUrl(column.getUrl());
            bean.setBarId(column.getBarId());
            mList.add(bean);


        }

        for (int i = 0; i < mList.size(); i++) {
            NewsChannelBean bean = mList.get(i);
            // Remembers where the previously selected channel now sits, so changeAdapter refreshes
            // that tab.
            if(bean.getBarId()==currentbarId){
                currentIndex=i;
            }
            if (mFragmentsList.size()<=i){
                // Since i rises by one per pass and the list grows with it, this adds exactly one
                // null slot that set fills below; for example size 2 and i 2 give size 3, then
                // set(2, fragment).
                while (i >= mFragmentsList.size()) {
                    mFragmentsList.add(null);
                }

                NewsItemFragment fragment = new NewsItemFragment();
                Bundle data = new Bundle();
                data.putString("channel", bean.getChannel());
                data.putString("cnname", bean.getCnname());
                data.putString("url", bean.getUrl());
                data.putInt("type", bean.getType());
                data.putInt("barid", bean.getBarId());
                fragment.setArguments(data);
                fragment.setChannelbean(bean);
                fragment.setnewsfragment(this);

                mFragmentsList.set(i,fragment);
            }else {
                NewsItemFragment itemfragment = mFragmentsList.get(i);
                // Clears isRefresh on every reused fragment, which keeps loginoutchange from
                // reloading it until the flag is set again.
                itemfragment.setRefresh(false);
                // A fragment whose channel changed is reused for the new one. Example: old tabs
                // A,B,C and new list A,C with C selected give currentIndex 1; position 1 (holding
                // B) is given C, reinitialised and reset, and position 2 is trimmed below.
                if(itemfragment.getChannelbean().getBarId()!=bean.getBarId()){
                    itemfragment.setChannelbean(bean);
                    itemfragment.initView();

                    itemfragment.reset();
                }


            }

        }
        // A shorter channel list leaves no fragments of removed channels behind.
        while (mFragmentsList.size() > mList.size()) {
            mFragmentsList.remove(mFragmentsList.size() - 1);
        }


    }

    /**
     * Pushes the lists rebuilt by changeFragment into the adapter and indicator, then refreshes
     * the tab at currentIndex.
     */
    public void changeAdapter() {


        adapter.setCount(mList);
        adapter.setNotifyData(mFragmentsList);
        // Re-attaching the pager and notifying the indicator redraws the tab titles for the new
        // channel count and names.
        indicator.setViewPager(pager);
        indicator.notifyDataSetChanged();


        // Replaces the listener set in initbody; on each selection it records the position and
        // barId and asks that tab to refresh.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                NewsItemFragment fragment = mFragmentsList.get(position);
                NewsChannelBean bean = mList.get(position);

                currentbarId =  bean.getBarId();

                fragment.delayRefresh();

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The page listener does not fire for the page already shown, so the tab at currentIndex
        // is refreshed here after 400 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // With an empty channel list there is no tab to refresh, and get(currentIndex)
                // would throw.
                if (mFragmentsList.size() > 0 && mList.size() > 0) {

                    NewsItemFragment fragment = mFragmentsList.get(currentIndex);
                    NewsChannelBean bean = mList.get(currentIndex);
                    currentbarId =  bean.getBarId();
                    fragment.delayRefresh();
                }
            }
        }, 400);

    }

    /**
     * Puts a MainTitleView into the activity's title_layout and shows its right-hand item;
     * initData and initbody both look up views inside titleview, so this must run first.
     */
    private void addTitle() {
        RelativeLayout relativeLayout = (RelativeLayout) getActivity()
                .findViewById(R.id.title_layout);

        titleview = new MainTitleView(getActivity(), R.string.main_title_name);
        titleview.getView().findViewById(R.id.main_title_right).setVisibility(View.VISIBLE);

        relativeLayout.addView(titleview.getView());
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Starts a background request for a tip line, then loads the channels from the database or,
     * when none are stored, from the server.
     */
    public void initData() {

        if (NetManagerUtil.isNetworkConnected()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                 // Runs on the worker thread; only the view change is posted to handler, because
                 // views may only be touched on the thread that owns them.
                 String   res_getContent = AppConstant.phprpcExecute(AppConstant.HOST_URL_XM + AppConstant.XM_NEWS, null, "getActivityMsgNew", false);
                    if (res_getContent != null && !"".equals(res_getContent)) {

                        JSONObject jsonObject = JSONObject.parseObject(res_getContent);
                        // The tip is shown only for a status of 1 and a non-empty tips string;
                        // otherwise the title is left unchanged.
                        if (jsonObject.getIntValue("status") == 1) {

                            JSONObject  dataobj = jsonObject.getJSONObject("message");
                            final String  infomessage = dataobj.getString("tips");
                            if (infomessage != null && !"".equals(infomessage)) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        TextView  tview=(TextView) titleview.getView().findViewById(R.id.title_xinfo_tishi);
                                        tview.setVisibility(View.VISIBLE);
                                        tview.setText(infomessage);
                                    }
                                });
                            }

                        }
                    }

                }
            }).start();
        }

        userChannelList = DBManager.getInstance().getUserChannel();
        // Stored channels skip the server request entirely; readTitleData may still reorder or
        // shrink the list before the tabs are built.
        if (userChannelList != null && userChannelList.size() != 0) {
            readTitleData();
            initbody();
            return;
        }


        // The server answer adds into this list, so a null result from the database is replaced
        // with an empty list.
        if (userChannelList == null) {
            userChannelList = new ArrayList();
        }

        if (NetManagerUtil.isNetworkConnected()) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String res_getContent = AppConstant.phprpcExecute(AppConstant.HOST_URL_XM + AppConstant.XM_NEWS, null, "getNavigationBarByAndroid", false);

                    // The whole answer is parsed and saved on handler's thread, so the tab
                    // building at the end touches views on that thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (res_getContent != null && !"".equals(res_getContent)) {

                                JSONObject jsonObject = JSONObject.parseObject(res_getContent);

                                if (jsonObject.getIntValue("status") == 1) {

                                    //处理json
                                    List<Column> clist = JSONObject.parseArray(jsonObject.getJSONArray("message").toJSONString(), Column.class);

                                    List<Column> otherChannelList = new ArrayList<Column>();
                                    List<Column> otherChanneledList = new ArrayList<Column>();

                                    if (clist != null && !"".equals(clist)) {
                                        userChannelList.clear();
                                        for (int i = 0; i < clist.size(); i++) {
                                            Column column = clist.get(i);
                                            // HTML5 columns join the tabs only if the database
                                            // already knows them. Example: X (other style), Y
                                            // (HTML5, stored orderId 2), Z (HTML5, stored orderId
                                            // 1), W (HTML5, not stored) give tabs X, Z, Y and
                                            // other channels W.
                                            if (column.getStyle() == AppConstant.TYPE_HTML5) {
                                                Column ccolumn = DBManager.getInstance().checkColumn(column.getBarId() + "");
                                                if (ccolumn != null) {
                                                    column.setFlag(1);
                                                    column.setOrderId(ccolumn.getOrderId());
                                                    otherChanneledList.add( column);
                                                } else {
                                                    column.setFlag(0);
                                                    otherChannelList.add( column);
                                                }
                                            } else {
                                                column.setFlag(1);
                                                userChannelList.add(column);

                                            }
                                        }

                                        if (otherChanneledList.size() > 0) {
                                            // Stored HTML5 channels keep the order the user saved,
                                            // ascending by orderId, and come after the columns of
                                            // other styles.
                                            Collections.sort(otherChanneledList, new Comparator<Column>() {
                                                @Override
                                                public int compare(Column l, Column r) {
                                                    return l.orderId.compareTo(r.orderId);
                                                }
                                            });

                                            userChannelList.addAll(otherChanneledList);
                                        }




                                        // checkColumn above reads the stored orderIds, so the
                                        // stored columns are deleted and rewritten only after the
                                        // loop has used them.
                                        DBManager.getInstance().deleteColumn();
                                        DBManager.getInstance().saveUserChannel(userChannelList);
                                        DBManager.getInstance().saveOtherChannel(otherChannelList);

                                        // An answer that arrives after the page is gone only saves
                                        // the channels: there are no views to build.
                                        if (isAdded()) {
                                            initbody();
                                        }


                                    }
                                }
                            } else {
                                // The toast text tells the user that the server did not answer and
                                // to check the network; a status other than 1 shows nothing and
                                // builds no tabs.
                                T.toast("服务器未响应\n请检查网络");
                            }
                        }
                    });
                }
            }).start();
        } else {
            T.toast("服务器未响应\n请检查网络");
        }

    }

    /**
     * The channels and order saved by MyEditColumnActivity in title.dat (tid is the barId) decide the tabs; the columns
     * stored in the database give each its address. Without a saved list the database's user channels stay.
     */
    private void readTitleData() {
        // Kept in mSu; the file path is built from the app's disk cache directory.
        mSu = new SerializeUtil<List<NewsChannelBean>>();
        List<NewsChannelBean> titles = mSu.readyDataToFile(App.getInstance().getDiskCacheDir() + File.separator + "title.dat");
        if (titles == null || titles.isEmpty()) {
            return;
        }
        // Each saved title keeps its position; a title with no matching column is skipped, so if
        // none match the tabs end up empty.
        List<Column> all = DBManager.getInstance().queryColumn();
        userChannelList = new ArrayList();
        for (NewsChannelBean title : titles) {
            for (Column column : all) {
                if (String.valueOf(column.getBarId()).equals(title.getTid())) {
                    userChannelList.add(column);
                    break;
                }
            }
        }
    }

    Map fragmentmap = new HashMap();
    /**
     * Created with the fragment, so runnables posted from worker threads run on the thread that
     * constructed it; onDestroy empties its queue.
     */
    Handler handler = new Handler();

    /**
     * Creates the tab fragments, hooks up the scroll-to-top button, and attaches adapter, pager
     * and indicator; addTitle must have run because titleview is read here.
     */
    public void initbody() {
        addFragment();
        TextView scroll_top = (TextView) titleview.getView().findViewById(R.id.scroll_top);

        scroll_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pager != null) {
                    // Scrolls the shown tab's list back to its first row, but only when that list
                    // is visible.
                    NewsItemFragment fragment = (NewsItemFragment) adapter.getItem(pager.getCurrentItem());

                    PullToRefreshListView listview = fragment.getmXListView();
                    if (listview.getVisibility() == View.VISIBLE) {
                        listview.getRefreshableView().smoothScrollToPosition(0);
                    }
                }

            }
        });

        // The child fragment manager is used because the tab fragments live inside this fragment.
        adapter = new NewsFragmentPagerAdapter(getChildFragmentManager(),
                mFragmentsList,mList, this);

        adapter.notifyDataSetChanged();
        // Views are looked up through the activity, so this only works once this fragment's view
        // is attached, which is why init runs from onActivityCreated.
        pager = (ViewPager) getActivity().findViewById(R.id.news_pager);
        mRelativeLayoutIndRoot = (RelativeLayout) getActivity().findViewById(
                R.id.news_indicator_root);
        pager.setAdapter(adapter);

        try {
            // Keeps every tab's fragment alive when swiping instead of destroying far pages; an
            // exception here is logged and the setup carries on.
            pager.setOffscreenPageLimit(mFragmentsList.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
        indicator = (TabPageIndicator) getActivity().findViewById(
                R.id.news_indicator);
        indicator.setViewPager(pager);
        indicator
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                        currentIndex = position;
                        NewsItemFragment fragment = mFragmentsList.get(position);
                        NewsChannelBean bean = fragment.getChannelbean();

                        currentbarId =  bean.getBarId();

                        fragment.delayRefresh();

                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

        // A fresh adapter starts on the first page, so after 400 ms the first tab is refreshed and
        // recorded as selected.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mFragmentsList.size() > 0 && mList.size() > 0) {

                    currentIndex = 0;
                    NewsItemFragment fragment = mFragmentsList.get(currentIndex);
                    NewsChannelBean bean = fragment.getChannelbean();

                    currentbarId =  bean.getBarId();
                    fragment.delayRefresh();
                }
            }
        }, 400);
    }

    private void init() {
        addTitle();
        // Comes after addTitle because its database path calls initbody right away, which needs
        // titleview.
        initData();
        gundong_layout = (RelativeLayout) getActivity()
                .findViewById(R.id.gundong_layout);
        mButtonAdd = (ImageView) getActivity().findViewById(R.id.news_button);
        mButtonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), MyEditColumnActivity.class);
                // Request code 0; whatever result comes back is handled in onActivityResult below.
                startActivityForResult(intent, 0);
                AAnim.ActivityStartAnimation(getActivity());
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
        //注册
        br = new NewsFragmentBR();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_News_HTML);
        // Registered on the activity, so onDestroyView must unregister it before the activity goes
        // away.
        getActivity().registerReceiver(br, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the layout root's own layout parameters are not applied.
        View view = inflater.inflate(R.layout.news_fragment_main, null);
        return view;
    }

    /**
     * Only reloads userChannelList from getUserChannel, without readTitleData; nothing on screen
     * changes until changeFragment and changeAdapter run.
     */
    public void setChangelView() {
        userChannelList = DBManager.getInstance().getUserChannel();

    }

    @Override
    public void onDestroyView() {
        if (br != null) {
            // br is nulled after unregistering so a second pass through onDestroyView does not
            // unregister it twice.
            getActivity().unregisterReceiver(br);
            br = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Drops runnables still queued on handler. A response posted after this finds the page
        // no longer added.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result only to the first tab whose channel type is AppConstant.TYPE_TOUSU,
        // then stops; other tabs never see it.
        for(int i=0;i<mFragmentsList.size();i++){
            NewsItemFragment fragment = mFragmentsList.get(i);
            if( fragment.getChannelbean().getType() ==AppConstant.TYPE_TOUSU){
                fragment.onActivityResult(requestCode, resultCode, data);

                break;
            }
        }

    }
}
