/*
 * Backs a keyword search of activity items with a pull-to-refresh list. Pulling down requests
 * offset 0 and pulling up requests from the current row count. Both go through RequestMoreData,
 * which sends the key stored by setKey as the title parameter and hands a parsed page to
 * LoadMoreData. LoadMoreData appends the page and ends the refresh animation. When a page comes
 * back short, it disables pulling up and shows either the empty footer or the no-more footer.
 */
package com.belvaren.xmwb.activity.hd_key_search;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.belvaren.xmwb.common.bll.bll_getlist;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.belvaren.xmwb.common.util.AAnim;
import com.belvaren.xmwb.common.util.ImageUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.common.util.UrlUtility;
import com.belvaren.xmwb.common.util.Util;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AdapterListView_Key extends BaseAdapter {
    private static final String TAG = AdapterListView_Key.class.getSimpleName();
    private LayoutInflater mInflater = null;
    private ListView src_listview = null;
    private List<NewsBean> list;
    private List<NewsBean> load_list;
    /**
     * The wrapper that owns refresh state and mode. src_listview is the plain ListView inside it,
     * which receives the footers.
     */
    private PullToRefreshListView listview;
    private View emptyView;
    private View footerView;
    private Activity mActivity;
    /**
     * Search text sent as the title parameter. It is empty until setKey, so the constructor's
     * first request goes out with an empty title.
     */
    private String key = "";

    public AdapterListView_Key(Activity mActivity, PullToRefreshListView _listview) {
        this.mActivity = mActivity;
        mInflater = LayoutInflater.from(mActivity);
        this.listview = _listview;
        this.src_listview = listview.getRefreshableView();

        list = new ArrayList<NewsBean>();


        src_listview.setHeaderDividersEnabled(false);
        // Both footers are inflated once and then added or removed as whole views by LoadMoreData,
        // which attaches at most one of them per load.
        footerView = mInflater.inflate(R.layout.footer_nomore, null);
        emptyView = mInflater.inflate(R.layout.list_cell_empty, null);
        setListViewListener();
        RequestMoreData(0);
    }

    /**
     * Only stores the key. The list changes only after a later RequestMoreData call succeeds.
     */
    public void setKey(String key) {
        this.key = key;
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.list_cell_hd, null);
            holder.img = (ImageView) convertView.findViewById(R.id.list_cell_image_id);
            holder.title = (TextView) convertView.findViewById(R.id.list_cell_title_id);
            holder.time = (TextView) convertView.findViewById(R.id.list_cell_time_id);
            holder.address = (TextView) convertView.findViewById(R.id.list_cell_address_id);
            holder.peoples = (TextView) convertView
                    .findViewById(R.id.list_cell_peoples_id);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The listener is replaced on each bind, so a recycled row opens the item now at this
        // position.
        convertView.setOnClickListener(new ItemViewListener(list.get(position)));

        ImageUtil.setCornerImageLoader(list.get(position).getTitleimage(), holder.img, true);
        holder.title.setText(list.get(position).getTitle());
        holder.time.setText(list.get(position).getPubtime());
        holder.address.setText(list.get(position).getAddress());
        holder.peoples.setText("" + list.get(position).getPeoples());
        // The bean is also stored on the title view under tag_first, separate from the holder kept
        // in the row's own tag.
        holder.title.setTag(R.id.tag_first, list.get(position));

        return convertView;
    }

    class ViewHolder {
        public ImageView img;
        public TextView title;
        public TextView time;
        public TextView address;
        public TextView peoples;
    }

    private class ItemViewListener implements View.OnClickListener {
        NewsBean news;

        public ItemViewListener(NewsBean news) {
            this.news = news;
        }

        @Override
        public void onClick(View v) {
            if (news != null) {
                Intent intent = new Intent();
                // The whole bean is passed as an extra, so NewsBean must be a type putExtra
                // accepts, such as Serializable or Parcelable.
                intent.putExtra("Extra_Name_Info", news);
                intent.setClass(mActivity, ArticleActivity.class);
                // Request code 2000 is the code mActivity receives in onActivityResult when the
                // article screen returns.
                mActivity.startActivityForResult(intent,
                        2000);
                AAnim.ActivityStartAnimation(mActivity);
            }
        }
    }

    private void setListViewListener() {
        // BOTH allows pulling down to refresh and pulling up to load more. LoadMoreData narrows
        // this to pull-from-start when a page comes back short.
        this.listview.setMode(Mode.BOTH);

        this.listview.setOnRefreshListener(new OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                SimpleDateFormat df = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                String str = df.format(new Date());
                // The pulled edge picks the request. The header reloads from offset 0, while the
                // footer asks for the next page starting at the current row count; with 20 rows
                // shown, the offset is 20.
                if (refreshView.isShownHeader()) {
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                            "最后更新时间:" + str);
                    RequestMoreData(0);
                } else if (refreshView.isShownFooter()) {
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                            "最后加载时间:" + str);
                    RequestMoreData(getCount());
                }
            }
        });
    }

    public void RequestMoreData(final int index) {

        RequestParams params = new RequestParams();
        // The key travels in the request params, while the paging offset is built into the URL.
        params.add("title", key);
        String url = UrlUtility.getInfoListUrl(index, AppConstant.perPageCount, "activity", true);
        new bll_getlist(mActivity) {

            @Override
            public void onSuccess(String json) {
                Type listType = new TypeToken<List<NewsBean>>() {
                }.getType();
                load_list = Util.fromJson(json, listType);

                // A null parse still ends the refresh animation and leaves the list as it was.
                if (load_list != null) {
                    if (index == 0) {
                        list.clear();
                    }
                    LoadMoreData(load_list, true);
                } else {
                    listview.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil.showToast_new(mActivity, msg, R.mipmap.failed_alert);
                // Ending the refresh here stops the pull indicator after a failed request, since
                // LoadMoreData is never reached.
                listview.onRefreshComplete();
            }

        }.getInfoList(url, params, true);
    }

    public void LoadMoreData(List<NewsBean> load_list, boolean savefile) {
        // Both footers are removed first so repeated loads never stack them. ListView ignores
        // removal of a footer that is not attached.
        src_listview.removeFooterView(emptyView);
        src_listview.removeFooterView(footerView);

        list.addAll(load_list);
        notifyDataSetChanged();

        listview.invalidate();
        listview.requestLayout();
        listview.onRefreshComplete();

        // A full page means more may exist, so pulling up stays enabled. A short page, for example
        // 7 rows when perPageCount is 10, ends paging and leaves only pull to refresh.
        if (load_list.size() >= AppConstant.perPageCount) {
            listview.setMode(Mode.BOTH);
        } else {
            listview.setMode(Mode.PULL_FROM_START);
            // A footer is added only while the list holds at most one footer view. It is the empty
            // view when no rows have loaded at all, otherwise the no-more view.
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
