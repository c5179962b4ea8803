/*
 * Shows one channel's picture posts in a pull-to-refresh list and opens the article screen when a
 * row is tapped. The constructor wires up the refresh listener and then fills the list from a
 * cache file keyed by channel id, or requests it from the network. RequestMoreData fetches one
 * page at a given offset and passes it to LoadMoreData. LoadMoreData appends the page, saves the
 * whole list back to the cache and decides from the page size whether pulling up can load more.
 * The shared list field is the single backing store for getCount, getView and the cache file.
 */
package com.belvaren.xmwb.fragment.fragment_yx_new;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.articleinfo.ArticleActivity;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.bll.bll_getlist;
import com.belvaren.xmwb.common.entity.ImpressionBean;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.belvaren.xmwb.common.util.AAnim;
import com.belvaren.xmwb.common.util.DateUtil;
import com.belvaren.xmwb.common.util.FileUtil;
import com.belvaren.xmwb.common.util.ImageUtil;
import com.belvaren.xmwb.common.util.UrlUtility;
import com.belvaren.xmwb.common.util.Util;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AdapterListView_Vision extends BaseAdapter {
    private static final String TAG = AdapterListView_Vision.class.getSimpleName();
    private LayoutInflater mInflater = null;
    /**
     * Holds the batch most recently parsed in RequestMoreData's onSuccess; loadCacheData declares
     * its own local of the same name instead.
     */
    private List<ImpressionBean> load_list;
    private PullToRefreshListView listview;
    private List<ImpressionBean> list;
    /**
     * These three views are inflated once and then attached or detached as needed: footerView once
     * a short page arrives, loadingView as a header while the first uncached request runs, and
     * emptyView as a footer when nothing can be shown.
     */
    private View footerView;
    private View loadingView;
    private View emptyView;
    private Activity mActivity;
    private ListView src_listview = null;
    /**
     * Used only as the page size in the request URL; LoadMoreData compares batch sizes against
     * AppConstant.perPageCount.
     */
    private int pagesize;

    private String cache_filepath_list_vision;

    public AdapterListView_Vision(Activity activity, int pagesize,
                                  PullToRefreshListView listview, String channelid) {
        mActivity = activity;
        mInflater = LayoutInflater.from(mActivity);
        this.pagesize = pagesize;
        this.listview = listview;
        this.src_listview = listview.getRefreshableView();
        list = new ArrayList<>();
        footerView = mInflater.inflate(R.layout.footer_nomore, null);
        loadingView = mInflater.inflate(R.layout.common_loading, null);
        emptyView = mInflater.inflate(R.layout.list_cell_empty, null);
        // Appending the channel id gives each channel its own cache file, so switching channels
        // never shows another channel's rows.
        cache_filepath_list_vision = "AdapterList_HT_list" + channelid;
        // The listener is registered before loadCacheData, because loadCacheData may already start
        // a request.
        setListViewListener();
        loadCacheData();
    }

    @Override
    public int getCount() {
        return list.size();
    }
    @Override
    public Object getItem(int position) {
        return position;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImpressionBean vo = list.get(position);
        // A new cell is inflated on every call and convertView is not used, so the ViewHolder
        // constructor sizes the images again each time.
        View convertView1 = mInflater.inflate(R.layout.fragment_yx_vision_cell, null);
        ViewHolder listViewHolder = new ViewHolder(convertView1);
        convertView1.setTag(listViewHolder);
        // The whole list is written to the cache file on every row bind, in addition to the save
        // in LoadMoreData.
        FileUtil.saveDataToFile(list, cache_filepath_list_vision);
        listViewHolder.setValue(vo);
        // Only the fields ArticleActivity receives are copied into the NewsBean: id, title, type
        // and both links.
        NewsBean newsBean = new NewsBean();
        newsBean.setId(vo.getId());
        newsBean.setTitle(vo.getTitle());
        newsBean.setType(vo.getImpressionType());
        newsBean.setStaticlink(vo.getStaticlink());
        newsBean.setDetaillink(vo.getDetaillink());
        convertView1.setOnClickListener(new ItemViewListener(newsBean));
        return convertView1;
    }

    class ViewHolder {
        public TextView tv_title;
        public TextView tv_time;
        public ImageView iv_cell1;
        public ImageView iv_cell2;
        public ImageView iv_cell3;
        public ImageView iv_cell4;
        public ImageView iv_cell5;
        public ImageView iv_avatar;
        public TextView tv_name;

        public ViewHolder(View convertView) {
            tv_title = (TextView) convertView.findViewById(R.id.tv_vision_title);
            tv_time = (TextView) convertView.findViewById(R.id.tv_vision_time);
            iv_cell1 = (ImageView) convertView.findViewById(R.id.iv_streetphoto1);
            iv_cell2 = (ImageView) convertView.findViewById(R.id.iv_streetphoto2);
            iv_cell3 = (ImageView) convertView.findViewById(R.id.iv_streetphoto3);
            iv_cell4 = (ImageView) convertView.findViewById(R.id.iv_streetphoto4);
            iv_cell5 = (ImageView) convertView.findViewById(R.id.iv_streetphoto5);
            iv_avatar = (ImageView) convertView.findViewById(R.id.iv_streetphoto_avatar);
            tv_name = (TextView) convertView.findViewById(R.id.tv_streetphoto_name);

            // Image sizes follow the screen width. For a width of 1000 px, phoneheight is 680,
            // cell1 is 640x360 and cell2 is 360x360. cell3 and cell4 are 320x320 and cell5 is
            // 360x320. The widths 640+360 and 320+320+360 each add up to 1000.
            int phonewidth = mActivity.getResources().getDisplayMetrics().widthPixels;
            int phoneheight = phonewidth * 17 / 25;
            ViewGroup.LayoutParams params1 = iv_cell1.getLayoutParams();
            params1.width = phonewidth * 16 / 25;
            params1.height = phoneheight * 9 / 17;
            iv_cell1.setLayoutParams(params1);
            ViewGroup.LayoutParams params2 = iv_cell2.getLayoutParams();
            params2.width = phoneheight * 9 / 17;
            params2.height = phoneheight * 9 / 17;
            iv_cell2.setLayoutParams(params2);

            ViewGroup.LayoutParams params3 = iv_cell3.getLayoutParams();
            params3.width = phonewidth * 8 / 25;
            params3.height = phoneheight * 8 / 17;
            iv_cell3.setLayoutParams(params3);
            // cell4 reuses cell3's LayoutParams object, so both views get the same size.
            iv_cell4.setLayoutParams(params3);
            ViewGroup.LayoutParams params4 = iv_cell5.getLayoutParams();
            params4.width = phonewidth * 9 / 25;
            params4.height = phoneheight * 8 / 17;
            iv_cell5.setLayoutParams(params4);
        }

        public void setValue(ImpressionBean vo) {
            if (vo != null) {
                tv_title.setText(vo.getTitle());
                // The pubtime is passed to DateUtil.getNewFriendly together with its pattern, and
                // the returned text is shown instead of the raw timestamp.
                String new_pubtime = DateUtil.getNewFriendly(vo.getPubtime(), "yyyy-MM-dd HH:mm:ss");
                tv_time.setText(new_pubtime);
                // An image is loaded only when its URL is non-empty. Otherwise the view keeps what
                // the freshly inflated layout gives it.
                if (!TextUtils.isEmpty(vo.getImage1())) {
                    ImageUtil.setCornerImageLoader(vo.getImage1(), iv_cell1, false);
                }
                if (!TextUtils.isEmpty(vo.getImage2())) {
                    ImageUtil.setCornerImageLoader(vo.getImage2(), iv_cell2, false);
                }
                if (!TextUtils.isEmpty(vo.getImage3())) {
                    ImageUtil.setCornerImageLoader(vo.getImage3(), iv_cell3, false);
                }
                if (!TextUtils.isEmpty(vo.getImage4())) {
                    ImageUtil.setCornerImageLoader(vo.getImage4(), iv_cell4, false);
                }
                if (!TextUtils.isEmpty(vo.getImage5())) {
                    ImageUtil.setCornerImageLoader(vo.getImage5(), iv_cell5, false);
                }
                // The avatar and name are set without any emptiness check, unlike the five post
                // images.
                ImageUtil.setCircleImageLoader(vo.getReleasePeopleImg(), iv_avatar, true);
                tv_name.setText(vo.getReleasePeople());
            }
        }
    }

    private void loadCacheData() {
        List<ImpressionBean> load_list = FileUtil.getDataToFile(cache_filepath_list_vision, new TypeToken<List<ImpressionBean>>() {
        }.getType());
        // When a cache exists, it is shown right away without being saved again. A network refresh
        // runs only if FileUtil reports that the saved file has timed out.
        if (load_list != null) {
            LoadMoreData(load_list, false);
            listview.setMode(PullToRefreshBase.Mode.BOTH);
            if (FileUtil.isSaveFileTimeout(listview, cache_filepath_list_vision)) {
                RequestMoreData(0, false);
            }
        } else {
            // With no cache, the loading header stays visible until the first request's onSuccess
            // or onFailure removes it.
            src_listview.addHeaderView(loadingView);
            RequestMoreData(0, false);
        }
    }

    private void setListViewListener() {
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // The loading header is removed on any pull so it does not sit above rows that the
                // refresh will add.
                src_listview.removeHeaderView(loadingView);
                if (refreshView.isShownHeader()) {
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                            "最后更新时间:" + df.format(new Date()));
                    // A pull from the top asks for offset 0, which makes onSuccess clear the list
                    // and replace it.
                    RequestMoreData(0, false);
                } else if (refreshView.isShownFooter()) {
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                            "最后加载时间:" + df.format(new Date()));
                    // A pull from the bottom uses the current row count as the offset of the next
                    // page. With 20 rows shown, the request starts at index 20.
                    RequestMoreData(getCount(), false);
                }
            }
        });
    }

    public void RequestMoreData(final int index, boolean isShowLoading) {
        // The URL combines a fixed id, the offset, pagesize and the "impression_visual" category.
        String st_url = UrlUtility.getImpressionUrl("6c92e43080374c70a3edcb15197d9557", index, pagesize, "impression_visual");
        RequestParams params = new RequestParams();
        // Any empty-state footer is dropped before the request. onFailure re-adds it if the list
        // is still empty.
        src_listview.removeFooterView(emptyView);
        new bll_getlist(mActivity) {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                src_listview.removeHeaderView(loadingView);
                load_list = Util.fromJson(result, new TypeToken<List<ImpressionBean>>() {
                }.getType());
                // An unparsable or null response only ends the refresh animation and leaves the
                // current rows untouched.
                if (load_list == null) {
                    listview.onRefreshComplete();
                } else {
                    // Only an offset-0 reload clears the list. Paged loads append.
                    if (index == 0) {
                        list.clear();
                    }
                    LoadMoreData(load_list, true);
                }
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                src_listview.removeHeaderView(loadingView);
                // The empty footer appears only when nothing is on screen. A failed page load
                // keeps the existing rows and shows no placeholder.
                if (list.size() == 0) {
                    src_listview.addFooterView(emptyView);
                }
                listview.onRefreshComplete();
            }
        }.getInfoList(st_url, params, isShowLoading);
    }

    public void LoadMoreData(final List<ImpressionBean> load_list, boolean savefile) {
        // Both footers are removed after appending, so the code below adds at most one of them
        // back for this batch.
        list.addAll(load_list);
        src_listview.removeFooterView(emptyView);
        src_listview.removeFooterView(footerView);
        if (savefile) {
            // Cached data is loaded with savefile false so it is not rewritten unchanged. Network
            // pages pass true.
            FileUtil.saveDataToFile(list, cache_filepath_list_vision);
        }
        notifyDataSetChanged();
        listview.invalidate();
        listview.requestLayout();
        listview.onRefreshComplete();
        // A full page suggests more may exist, so both pull directions stay on. A shorter batch
        // turns off pull-up and shows the "no more" footer, or the empty view if the list is still
        // empty.
        if (load_list.size() >= AppConstant.perPageCount) {
            listview.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            // The add is guarded on the current footer count, which keeps a second footer from
            // stacking up.
            if (src_listview.getFooterViewsCount() <= 1) {
                if (list.size() == 0) {
                    src_listview.addFooterView(emptyView);
                } else {
                    src_listview.addFooterView(footerView);
                }
            }
        }
    }

    // 新闻listview的触发事件(打开新闻)
    private class ItemViewListener implements View.OnClickListener {

        NewsBean bean;

        private ItemViewListener(NewsBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View view) {
            if (bean != null) {
                Intent intent = new Intent();
                // The NewsBean is passed under "Extra_Name_Info" for ArticleActivity to read.
                // AAnim then runs the transition after startActivity.
                intent.putExtra("Extra_Name_Info", bean);

                intent.setClass(mActivity, ArticleActivity.class);
                mActivity.startActivity(intent);
                AAnim.ActivityStartAnimation(mActivity);
            }
        }
    }
}
