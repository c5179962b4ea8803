/*
 * Lists activity items for the date held in SelDate.sel_date in a plain ListView. The constructor
 * adds a header and an empty-state footer to the list and requests the first page right away.
 * RequestMoreData fetches JSON through bll_getlist. Its success callback clears the list for
 * offset 0, then LoadMoreData appends the page, refreshes the view and sets the footer text. Each
 * row is bound by ViewHolder and opened through ItemViewListener.
 */
package com.belvaren.xmwb.activity.hd_date_search;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.adapter.CompViewHolder;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.bll.bll_getlist;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.belvaren.xmwb.common.util.CollectReadNumUtil;
import com.belvaren.xmwb.common.util.ImageUtil;
import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.common.util.ResUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.common.util.UrlUtility;
import com.belvaren.xmwb.common.util.Util;
import com.belvaren.xmwb.view.calendar.utils.SelDate;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AdapterListView_Date extends BaseAdapter {
    private static final String TAG = AdapterListView_Date.class.getSimpleName();
    private LayoutInflater mInflater = null;
    private ListView src_listview = null;
    /**
     * Rows shown by the adapter. It is cleared only when a request for offset 0 succeeds, so pages
     * otherwise accumulate.
     */
    private List<NewsBean> list;
    /**
     * Last parsed page. It is null when the response could not be turned into a list, and then
     * nothing on screen changes.
     */
    private List<NewsBean> load_list;
    private String start_date;
    private String end_date;
    private Activity mActivity;

    private TextView foot_empty_tv;
    private View emptyView;
    private View headerView;

    public AdapterListView_Date(Activity mActivity, ListView _listview) {
        this.mActivity = mActivity;
        mInflater = LayoutInflater.from(mActivity);
        this.src_listview = _listview;

        list = new ArrayList<NewsBean>();


        headerView = mInflater.inflate(R.layout.calendar_list_head, null);
        src_listview.addHeaderView(headerView);

        emptyView = mInflater.inflate(R.layout.list_cell_empty, null);
        // The footer's text view is kept so LoadMoreData can switch it between the empty message
        // and the end-of-list message.
        foot_empty_tv = (TextView) emptyView.findViewById(R.id.foot_empty_tv);
        src_listview.addFooterView(emptyView);

        // The list stays empty until this first request's callback arrives.
        RequestMoreData(0);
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
        // The row position doubles as its id, so ids follow positions and change when rows are
        // cleared and reloaded.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: a new view is inflated only when ListView has none to reuse, and its
        // holder is carried in the view's tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_cell_hd, null);
            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.setValue(list.get(position));
        // A fresh listener is attached on every bind, so a recycled view opens the item now at
        // this position, not the one it showed before.
        convertView.setOnClickListener(new ItemViewListener(list.get(position)));

        return convertView;
    }

    class ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView time;
        public TextView address;
        public TextView peoples;

        public ViewHolder(View convertView) {
            title = (TextView) convertView.findViewById(R.id.list_cell_title_id);
            time = (TextView) convertView.findViewById(R.id.list_cell_time_id);
            address = (TextView) convertView.findViewById(R.id.list_cell_address_id);
            image = (ImageView) convertView.findViewById(R.id.list_cell_image_id);
            peoples = (TextView) convertView
                    .findViewById(R.id.list_cell_peoples_id);

            // The image spans the screen width less 40 px at a 16:9 ratio. On a 1080 px wide
            // screen that is 1040 by 585 (1040 × 9 / 16, integer division).
            int phonewidth = mActivity.getResources().getDisplayMetrics().widthPixels-40;
            int phoneheight = phonewidth * 9 / 16;
            ViewGroup.LayoutParams params = image.getLayoutParams();
            params.width = phonewidth;
            params.height = phoneheight;
            image.setLayoutParams(params);
        }

        public void setValue(NewsBean news) {
            ImageUtil.setCornerImageLoader(news.getTitleimage(), image, true);
            title.setText(news.getTitle());
            // Time text priority: with empty start and end dates it shows the state, or the
            // publish time when the state is empty too. With only a start date, or equal dates, it
            // shows the start date. Otherwise it shows a range, so start A and end B give "A 至 B
            // 结束".
            if ("".equals(news.getStartdate()) && "".equals(news.getEnddate())) {
                if ("".equals(news.getState())) {
                    time.setText(news.getPubtime());
                } else {
                    time.setText(news.getState());
                }
            } else {
                if ("".equals(news.getEnddate())) {
                    time.setText(news.getStartdate());
                } else {
                    if (news.getStartdate().equals(news.getEnddate())) {
                        time.setText(news.getStartdate());
                    } else {
                        time.setText(news.getStartdate() + " 至 "
                                + news.getEnddate() + " 结束");
                    }
                }
            }

            address.setText(news.getAddress());
            // Concatenating with an empty string turns the count into text before it is set.
            peoples.setText("" + news.getPeoples());
        }
    }

    private class ItemViewListener implements View.OnClickListener {
        NewsBean news;

        public ItemViewListener(NewsBean news) {
            this.news = news;
        }

        @Override
        public void onClick(View v) {
            // The page view is recorded before the item is handed to CompViewHolder.onItemClick
            // together with the activity.
            if (news != null) {
                CollectReadNumUtil.PVcollect(mActivity, "activity", news.getId(), "1001", "10001", "19653c077ab74a6fa5e8ab62b8a443c9", "19653c077ab74a6fa5e8ab62b8a443c9", "");
                CompViewHolder.onItemClick(news,mActivity);
            }
        }
    }


    /**
     * Always requests offset 0, whatever index is passed, so a successful response replaces the
     * whole list.
     */
    public void ReLoadMoreData(int index) {

        RequestMoreData(0);
    }

    public void RequestMoreData(final int index) {
        RequestParams params = new RequestParams();
        String url = UrlUtility.getInfoListUrl(index, AppConstant.perPageCount, "activity", true);
        // The date filter is read from the shared static SelDate.sel_date at the moment of the
        // call, so it must be set before requesting.
        url += String.format("&startDate=%s", SelDate.sel_date);
        LogUtil.a("日期查询：", url);
        new bll_getlist(mActivity) {

            @Override
            public void onSuccess(String json) {
                Type listType = new TypeToken<List<NewsBean>>() {
                }.getType();
                load_list = Util.fromJson(json, listType);

                if (load_list != null) {
                    // Offset 0 means a fresh query, so old rows are dropped only once new data has
                    // arrived. A failed request leaves them on screen.
                    if (index == 0) {
                        list.clear();
                    }
                    LoadMoreData(load_list, true);
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil.showToast_new(mActivity, msg, R.mipmap.failed_alert);
            }

        }.getInfoList(url, params, true);
    }

    /**
     * Appends the page and notifies the list, then picks the footer text from the total: the empty
     * message when no rows have loaded, otherwise the no-more message.
     */
    public void LoadMoreData(List<NewsBean> load_list, boolean savefile) {
        list.addAll(load_list);
        notifyDataSetChanged();

        if (list.size() == 0) {
            foot_empty_tv.setText(ResUtil.getString(mActivity,
                    R.string.list_info_empty));
        } else {
            foot_empty_tv.setText(ResUtil.getString(mActivity,
                    R.string.not_more_info));
        }
    }


}
