/*
 * Fills a swipe list with NewsBean items that are fetched page by page from an info-list URL and
 * decoded with Gson. The constructor adds a footer view, wires pull-to-refresh (reload from index
 * 0) and load-more (request from the current count), then starts the first request. Each
 * successful page either replaces or extends the shared list. It turns the embedded JSON of
 * "xinmin" items into NewsBeanOld, redraws the list, and on a short page shows the footer and
 * turns load-more off. Rows show a type label, then an image, title and time picked by type.
 */
package com.belvaren.xmwb.activity.user_store;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.user_login.UserUtil;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.application.MyApplication;
import com.belvaren.xmwb.common.bll.bll_getlist;
import com.belvaren.xmwb.common.entity.InboxBean;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.belvaren.xmwb.common.entity.NewsBeanOld;
import com.belvaren.xmwb.common.entity.UserMsg;
import com.belvaren.xmwb.common.util.ImageUtil;
import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.common.util.ResUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.common.util.UrlUtility;
import com.belvaren.xmwb.view.SwipeView.SwipeMenuListView;
import com.belvaren.xmwb.view.SwipeView.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the user's stored items (NewsBean, member/listFavorite.json), shown in a swipe list. A footer shows
 * "empty" or "no more" text, and pull/load gestures trigger requests.
 */
public class AdapterListView_Store extends BaseAdapter {
    private final static String TAG = AdapterListView_Store.class.getSimpleName();
    private List<NewsBean> load_list;
    private LayoutInflater mInflater = null;
    private List<NewsBean> list = new ArrayList<>();
    private SwipeRefreshLayout refresh;
    private SwipeMenuListView src_listview;
    private Activity mActivity;
    /**
     * The footer row is added once in the constructor and stays attached; only foot_empty_layout
     * inside it is shown or hidden.
     */
    private View emptyView;
    private TextView foot_empty_tv;
    private RelativeLayout foot_empty_layout;
    /**
     * The token is captured at construction, and isInitListInfo compares it with the current token
     * to tell a change of user from an ordinary return to this list.
     */
    private String token;

    /**
     * 初始化适配器
     *
     * @param mActivity
     */
    public AdapterListView_Store(Activity mActivity, SwipeRefreshLayout refresh, SwipeMenuListView _listview) {

        this.mActivity = mActivity;
        this.mInflater = LayoutInflater.from(mActivity);

        this.refresh = refresh;

        this.src_listview = _listview;

        this.list = new ArrayList<>();

        // The footer is inflated without a parent and then added to the list view, not to this
        // adapter's data.
        emptyView = mInflater.inflate(R.layout.list_cell_empty, null);
        src_listview.addFooterView(emptyView);
        foot_empty_layout = (RelativeLayout) emptyView.findViewById(R.id.foot_empty_layout);
        // The parent of foot_empty_layout in list_cell_empty decides its params type, so the cast
        // to LinearLayout.LayoutParams holds only while that parent is a LinearLayout. The margins
        // are zeroed for this list.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) foot_empty_layout.getLayoutParams();
        lp.setMargins(0, 0, 0, 0);
        foot_empty_layout.setLayoutParams(lp);

        foot_empty_tv = (TextView) emptyView.findViewById(R.id.foot_empty_tv);

        // Both calls use refresh and the footer views, so they must come after those fields are
        // assigned above.
        setListViewListener();
        loadCacheData();

        this.token = UserUtil.getUserToken();
    }

    /**
     * Only data items are counted; the footer belongs to the list view, so it is not part of this
     * count.
     */
    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * The position is used as the id, so after remove the ids of the rows that follow shift down
     * by one.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        NewsBean msg = list.get(position);
        String type = msg.getType();
        String id = msg.getId();
        LogUtil.a("position:" + position + " title:" + msg.getTitle());
        ViewHolder holder = null;
        // Usual view recycling: list_cell_store is inflated and a ViewHolder attached only for a
        // new row. A recycled row reuses its holder and keeps whatever the last setValue wrote,
        // except for the fields this call overwrites.
        if (convertView == null) {
            convertView = this.mInflater.inflate(R.layout.list_cell_store, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.setValue(list.get(position));
        return convertView;
    }

    class ViewHolder {
        public TextView title;
        public TextView type;
        public TextView time;
        public ImageView image;

        public ViewHolder(View convertView) {
            title = (TextView) convertView.findViewById(R.id.list_cell_title_id);
            type = (TextView) convertView.findViewById(R.id.list_cell_tag1_id);
            time = (TextView) convertView.findViewById(R.id.list_cell_time_id);
            image = (ImageView) convertView.findViewById(R.id.list_cell_image_id);
        }


        public void setValue2(UserMsg user) {
            title.setText(user.getTitle());
        }

        public void setValue(NewsBean news) {
            // The type string is mapped to a short label. "article" and "rebellion" share one
            // label, and any unlisted type gets the default label. The type must not be null,
            // because a switch on a null String throws NullPointerException.
            switch (news.getType()) {
                case "article":
                case "rebellion":
                    type.setText("社区");
                    break;
                case "topicPk":
                    type.setText("PK");
                    break;
                case "topicLive":
                    type.setText("直播");
                    break;
                case "topicQa":
                    type.setText("问答");
                    break;
                case "activity":
                    type.setText("活动");
                    break;
                case "cmsSpecial":
                    type.setText("专题");
                    break;
                case "xinmin":
                    type.setText("头条");
                    break;
                case "topicVote":
                    type.setText("评选");
                    break;
                case "complain_select":
                    type.setText("热线");
                    break;
                case "notice":
                    type.setText("日报");
                    break;
                case "cmsH5Show":
                    type.setText("邻声");
                    break;
                default:
                    type.setText("话题");
            }

            // "xinmin" items take their image, title and date from the NewsBeanOld built in
            // LoadMoreData. When that object is null, this row's image, title and time are left as
            // they were.
            if (news.getType().equals("xinmin")) {
                NewsBeanOld newsBeanOld = news.getNewsBeanOld();
                if (newsBeanOld != null) {
                    ImageUtil.setImgByImageLoader(newsBeanOld.getImage(), image, false);
                    title.setText(newsBeanOld.getTitle());
                    time.setText(newsBeanOld.getDate());
                }
            } else {
                ImageUtil.setImgByImageLoader(news.getTitleimage(), image, false);
                title.setText(news.getTitle());
                // The time falls back in order: pubtime unless it is the empty string, else
                // startdate unless empty, else state. For example, an empty pubtime with a
                // non-empty startdate shows the startdate.
                if (!"".equals(news.getPubtime())) {
                    time.setText(news.getPubtime());
                } else if (!"".equals(news.getStartdate())) {
                    time.setText(news.getStartdate());
                } else {
                    time.setText(news.getState());
                }
            }
        }
    }

    /**
     * 返回时刷新收藏列表
     *
     * @param en
     */
    public void isInitListInfo(NewsBean en) {
        // A changed token means a different login since the last check, so the whole list is
        // reloaded from index 0 under a refresh message. Otherwise only the first item whose id
        // matches is dropped, and only when en reports it is no longer collected.
        if (!TextUtils.equals(token, UserUtil.getUserToken())) {
            token = UserUtil.getUserToken();
            MyApplication.ToastMgr.builder.setContent("正在刷新...");
            RequestMoreData(0, true);
        } else {
            if (en != null) {
                for (int i = 0; i < this.list.size(); i++) {
                    if (this.list.get(i).getId().equals(en.getId()) && !en.iscollected()) {
                        this.remove(i);
                        return;
                    }
                }
            }
        }
    }

    /**
     * List.remove shifts later items up by one, and a position outside the list throws
     * IndexOutOfBoundsException.
     */
    public void remove(int position) {
        if (this.list != null) {
            this.list.remove(position);
            this.notifyDataSetChanged();
        }

    }


    private void setListViewListener() {

        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh first re-enables loading, because LoadMoreData turns it off after a
                // short page, and then requests from index 0.
                refresh.setEnableLoad(true);
                RequestMoreData(0, true);
            }
        });
        refresh.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more passes the current item count as the start index; for example, with 20
                // items loaded it requests with index 20.
                RequestMoreData(getCount(), true);
            }
        });
    }

    /**
     * 载入数据
     */
    private void loadCacheData() {
        // This only hides the footer and requests the first page; no stored data is read here.
        setFootView(false);
        RequestMoreData(0, true);
    }


    public void RequestMoreData(final int index, boolean isShowLoading) {
        // The URL is built from the start index and AppConstant.perPageCount. The footer is hidden
        // while the request runs and shown again on failure or on a short page.
        String url = UrlUtility.getInfoListUrl(index, AppConstant.perPageCount, "AdapterList_Store", false);
        setFootView(false);
        new bll_getlist(mActivity) {
            @Override
            public void onSuccess(String json) {
                // Gson decodes the response body as a JSON array of NewsBean into a fresh list for
                // this page.
                List<NewsBean> page = new Gson().fromJson(json,
                        new TypeToken<List<NewsBean>>() {
                        }.getType());
                // A page from index 0 replaces the list; later pages are appended.
                if (index == 0) {
                    list.clear();
                }
                list.addAll(page);
                // LoadMoreData receives only this page, so its short-page check measures this
                // request and not the whole list.
                LoadMoreData(page, false);
            }

            @Override
            public void onFailure(String msg) {
                // On failure setFootView stops both spinners and shows the empty text or the
                // no-more text, chosen by the current list size.
                setFootView(true);
                ToastUtil.showToast_new(mActivity, msg, R.mipmap.failed_alert);
            }
        }.getInfoList(url, isShowLoading);
    }


    public void LoadMoreData(final List<NewsBean> load_list, boolean savefile) {

        // The conversion works in place: a "xinmin" item without a NewsBeanOld gets one parsed
        // from its xinminContent, unless that content is the empty string. Because list holds
        // these same objects, the rows see the change.
        for (
                NewsBean news : load_list)

        {
            //老闵行版本数据结构转换
            if (news.getNewsBeanOld() == null && news.getType().equals("xinmin")) {
                String xinminContent = news.getXinminContent();
                if (!"".equals(xinminContent)) {
                    NewsBeanOld newsBeanOld = new Gson().fromJson(xinminContent,
                            new TypeToken<NewsBeanOld>() {
                            }.getType());
                    news.setNewsBeanOld(newsBeanOld);
                }
            }
        }
        // Notify first, then stop both spinners and request a layout, so the refresh layout
        // redraws with the new rows and no spinner left running.
        notifyDataSetChanged();
        refresh.setRefreshing(false);
        refresh.setLoading(false);
        refresh.requestLayout();
        // A page with fewer items than perPageCount is taken as the last one. For example, with
        // perPageCount 10 and 7 items returned, the footer shows and load-more stays off until a
        // pull-to-refresh turns it back on.
        if (load_list.size() < AppConstant.perPageCount)

        {
            setFootView(true);
            refresh.setEnableLoad(false);
        }
    }

    /**
     * Showing the footer also stops both spinners. Its text depends on the whole list rather than
     * the last page: an empty list shows list_info_empty, any other shows not_more_info. Hiding
     * uses GONE, so the hidden footer takes no space.
     */
    public void setFootView(boolean isShow) {
        if (isShow) {
            refresh.setRefreshing(false);
            refresh.setLoading(false);
            foot_empty_layout.setVisibility(View.VISIBLE);
            if (list.size() == 0) {
                foot_empty_tv.setText(ResUtil.getString(mActivity, R.string.list_info_empty));
            } else {
                foot_empty_tv.setText(ResUtil.getString(mActivity, R.string.not_more_info));
            }
        } else {
            foot_empty_layout.setVisibility(View.GONE);
        }
        refresh.requestLayout();
    }
}
