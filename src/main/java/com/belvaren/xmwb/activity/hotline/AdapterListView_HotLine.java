/*
 * Backs a pull-to-refresh list of complaint items: the first item is drawn as a wide banner, every
 * later item as a compact row, and a tap on either opens that item in ArticleActivity. The
 * constructor sets the pull listener, then reads the cached list from a file. If there is no
 * cache, it shows a loading header and fetches offset 0; if FileUtil reports the cache as timed
 * out, it shows the cache and refetches offset 0. RequestMoreData fetches one page by offset and
 * hands it to LoadMoreData, which appends it to the shared list, rewrites the cache for network
 * data, and picks the pull mode and footer from the page length.
 */
package com.belvaren.xmwb.activity.hotline;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.articleinfo.ArticleActivity;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.application.MyApplication;
import com.belvaren.xmwb.common.entity.ComplaintBeen;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.belvaren.xmwb.common.util.AAnim;
import com.belvaren.xmwb.common.util.CollectReadNumUtil;
import com.belvaren.xmwb.common.util.FileUtil;
import com.belvaren.xmwb.common.util.HttpCilentUtil;
import com.belvaren.xmwb.common.util.HttpCilentUtil.CallBack;
import com.belvaren.xmwb.common.util.ImageUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.common.util.UrlUtility;
import com.belvaren.xmwb.common.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AdapterListView_HotLine extends BaseAdapter {
    private static final String TAG = AdapterListView_HotLine.class
            .getSimpleName();
    private LayoutInflater mInflater = null;
    // 以下变量来自外部传递 设置
    private Activity mActivity;
    /**
     * Page size sent in the request URL; whether more pages exist is judged against
     * AppConstant.perPageCount instead.
     */
    private int pagesize;
    private PullToRefreshListView listview;
    /**
     * Rows on screen, with index 0 drawn as the banner; LoadMoreData appends to it and only an
     * offset-0 response clears it.
     */
    private List<ComplaintBeen> list;//当前list
    /**
     * Last page parsed from a response, used only until it is appended.
     */
    private List<ComplaintBeen> net_list;
    /**
     * File name under which the whole list is cached and read back at startup.
     */
    private String cache_filepath_list;
    /**
     * No-more footer, added after a short page; its subtitle is also reused for the empty-response
     * message.
     */
    private View footerView;// 列表底部布局
    /**
     * Header shown during the first fetch when there is no cache; any pull, success or failure
     * removes it.
     */
    private View loadingView;
    private ListView src_listview = null;
    /**
     * Footer used instead of footerView when a short page leaves the list empty.
     */
    private View emptyView;


    public AdapterListView_HotLine(Activity mActivity, int _pagesize,
                                   PullToRefreshListView _listview) {
        this.mActivity = mActivity;
        mInflater = LayoutInflater.from(mActivity);
        this.pagesize = _pagesize;
        this.listview = _listview;
        // Headers and footers are added to this inner ListView.
        src_listview = listview.getRefreshableView();
        list = new ArrayList<ComplaintBeen>();
        cache_filepath_list = "AdapterList_HL_list";

        footerView = mInflater.inflate(R.layout.footer_nomore, null);
        loadingView = mInflater.inflate(R.layout.common_loading, null);
        emptyView = mInflater.inflate(R.layout.list_cell_empty, null);
        // loadCacheData can start a request at once, so the views, list and listener it touches
        // are all created before it.
        setListViewListener();
        loadCacheData();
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //设置头样式的布局内容
        if (position == 0) {
            convertView = mInflater.inflate(R.layout.list_cell_hotline_head_new, null);
            ImageView iv_top = (ImageView) convertView.findViewById(R.id.iv_top);
            TextView title = (TextView) convertView.findViewById(R.id.tv_title);
            // Banner is screen width minus 40 px at 16:9; e.g. a 1080 px screen gives 1040 x 585.
            int phonewidth = mActivity.getResources().getDisplayMetrics().widthPixels - 40;
            int phoneheight = phonewidth * 9 / 16;

            ViewGroup.LayoutParams params = iv_top.getLayoutParams();
            params.width = phonewidth;
            params.height = phoneheight;
            iv_top.setLayoutParams(params);

            final ComplaintBeen headBean = list.get(0);//置顶

            // With no image URL, a bundled placeholder is shown instead.
            if (!TextUtils.isEmpty(headBean.getImagurl())) {
                ImageUtil.setImgByImageLoader(headBean.getImagurl(), iv_top, true);
            } else {
                iv_top.setImageResource(R.mipmap.app_image_bg2);
            }

            title.setText(list.get(position).getTitle());

            convertView.setOnClickListener(new ItemViewListener(headBean));
        } else if (position > 0) { //设置内容
            // Inflating against parent with attachToRoot false keeps the row's layout params.
            convertView = mInflater.inflate(R.layout.hotline_itme, parent, false);
            TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            ImageView iv_crop_photo = (ImageView) convertView.findViewById(R.id.iv_crop_photo);
            TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            LinearLayout ll_location = (LinearLayout) convertView.findViewById(R.id.ll_location);

            final ComplaintBeen complaintBeen = list.get(position);

            tv_title.setText(complaintBeen.getTitle());
            tv_time.setText(complaintBeen.getUpdateDate());
            // Location is always hidden in this list.
            ll_location.setVisibility(View.GONE);
            //点击跳转
            ImageUtil.setCornerImageLoader(complaintBeen.getImagurl(), iv_crop_photo, false);
            convertView.setOnClickListener(new ItemViewListener(complaintBeen));
        }
        return convertView;
    }

    /**
     * Records a page view for the item, then copies the fields the article screen reads into a
     * NewsBean typed complain_select and passes it as the Extra_Name_Info extra.
     */
    private void gotoWebView(ComplaintBeen been) {

        CollectReadNumUtil.PVcollect(mActivity, "complain_select", been.getId(),
                "1001", "10001", "7af3970566474046933221252158bfb0",
                "7af3970566474046933221252158bfb0", ""); //统计跳转文章
        NewsBean en = new NewsBean();
        en.setId(been.getId());
        en.setTitle(been.getTitle());
        en.setType("complain_select");
        en.setTitleimage(been.getImagurl());
        en.setDetaillink(been.getDetaillink());
        en.setStaticlink(been.getStaticlink());

        Intent intent = new Intent(mActivity, ArticleActivity.class);
        intent.putExtra("Extra_Name_Info", en);
        mActivity.startActivity(intent);
        AAnim.ActivityStartAnimation(mActivity);
    }

    /**
     * Holds the bean captured when the row was built, so a tap opens that item.
     */
    private class ItemViewListener implements View.OnClickListener {

        ComplaintBeen been;

        public ItemViewListener(ComplaintBeen been) {
            this.been = been;
        }

        @Override
        public void onClick(View v) {
            gotoWebView(been);

        }
    }

    private void setListViewListener() {
        // BOTH enables pull-down refresh and pull-up loading.
        listview.setMode(Mode.BOTH);
        listview.setOnRefreshListener(new OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                // Any pull drops the first-load header so it cannot stay above refreshed rows.
                src_listview.removeHeaderView(loadingView);
                if (refreshView.isShownHeader()) {// 顶部
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                            "最后更新时间:" + df.format(new Date()));
                    // Pull-down asks for offset 0, and the list is cleared when that response
                    // arrives.
                    RequestMoreData(0, false);

                } else if (refreshView.isShownFooter()) {// 底部
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                            "最后加载时间:" + df.format(new Date()));
                    // Pull-up uses the current row count as the offset; e.g. with 20 rows shown,
                    // the next page starts at 20.
                    RequestMoreData(getCount(), false);
                }
            }
        });
    }

    /**
     * Cached rows are shown at once; savefile is false, so the file is not rewritten with its own
     * content.
     */
    private void loadCacheData() {
        final List<ComplaintBeen> load_list = (List<ComplaintBeen>) FileUtil
                .getDataToFile(cache_filepath_list,
                        new TypeToken<List<ComplaintBeen>>() {
                        }.getType());
        if (load_list != null) {
            LoadMoreData(load_list, false);

            listview.setMode(Mode.BOTH);
            // A timed-out cache stays visible while offset 0 is refetched to replace it.
            if (FileUtil.isSaveFileTimeout(listview, cache_filepath_list)) {
                RequestMoreData(0, false);
            }
        } else {
            // With no cache, the loading header stays until a response or a failure removes it.
            src_listview.addHeaderView(loadingView);
            RequestMoreData(0, false);
        }
    }

    private void RequestMoreData(int index, boolean isShowLoading) {

        HttpCilentUtil.getInstence()
                .get(UrlUtility.getSelectedCaseUrl(index, pagesize), "list",
                        new CallBack() {

                            @Override
                            public void onSuccess(String json) {
                                src_listview.removeHeaderView(loadingView);
                                // A non-empty body is parsed as a list; if parsing yields null,
                                // the refresh just ends and the current rows are kept.
                                if (!TextUtils.isEmpty(json)) {
                                    net_list = Util
                                            .fromJson(
                                                    json,
                                                    new TypeToken<List<ComplaintBeen>>() {
                                                    }.getType());
                                    if (net_list == null) {
                                        listview.onRefreshComplete();
                                        return;
                                    }
                                    // The list is cleared only after a successful offset-0
                                    // response, so a failed pull-down keeps the old rows.
                                    if (index == 0) {
                                        list.clear();
                                    }
                                    LoadMoreData(net_list, true);
                                } else {
                                    //网络无数据 提示
                                    TextView tv = (TextView) footerView.findViewById(R.id.homepage_subtitle_tv);
                                    tv.setText("暂无信息");
                                    listview.getRefreshableView().removeFooterView(footerView);
                                    listview.getRefreshableView().addFooterView(footerView);
                                    listview.setMode(Mode.PULL_FROM_START);
                                    listview.onRefreshComplete();
                                }
                            }

                            @Override
                            public void onFailure(String msg) {
                                // Failure hides any global loading toast and shows the message,
                                // leaving the rows and the pull mode as they were.
                                src_listview.removeHeaderView(loadingView);
                                MyApplication.ToastMgr.builder.hideToastLoading();
                                ToastUtil.showToast_new(mActivity, msg, R.mipmap.failed_alert);
                                listview.onRefreshComplete();
                            }
                        });

    }

    /**
     * Appends a page, then resets the footer and pull mode; savefile true writes the whole list,
     * not just this page, to the cache.
     */
    public void LoadMoreData(List<ComplaintBeen> load_list, boolean savefile) {
        list.addAll(load_list);

        // Both footers are removed first, so at most the one chosen below remains.
        src_listview.removeFooterView(emptyView);
        src_listview.removeFooterView(footerView);

        if (savefile) {
            FileUtil.saveDataToFile(list, cache_filepath_list);
        }

        notifyDataSetChanged();
        listview.invalidate();
        listview.requestLayout();
        // Ends the pull animation once the new rows are in.
        listview.onRefreshComplete();

        listview.getRefreshableView().removeFooterView(footerView);
        // A page of at least perPageCount items means more may follow, so pull-up stays on; e.g.
        // were it 20, a page of 20 keeps BOTH and a page of 7 allows only pull-down.
        if (load_list.size() >= AppConstant.perPageCount) {
            listview.setMode(Mode.BOTH);
        } else {
            listview.setMode(Mode.PULL_FROM_START);
            // A footer is added only while at most one footer view is present, so repeated short
            // pages do not stack footers.
            if (src_listview.getFooterViewsCount() <= 1) {
                if (list.size() == 0) { //无数据
                    src_listview.addFooterView(emptyView);
                } else {
                    src_listview.addFooterView(footerView);
                }
            }
        }
    }
}
