/*
 * Runs a search screen that shows hot keywords and stored search history, and lists paged search
 * results. onCreate must run initViews before initPullToRefresh and initData, because initViews
 * sets listViewInner, loadingView, columnId and searchMode, which the later steps read. A search
 * can start from the keyboard, the search button, a history chip or a hot-keyword chip. Each of
 * these sets keyword, calls loadSearchResults and saves the term through SearchHistoryUtil.
 * Results build up in resultList, whose size is the offset for the next page. Pull-to-refresh
 * reuses keyword and columnId to reload the first page or fetch the next one.
 */
package com.belvaren.xmwb.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.adapter.HotSearchAdapter;
import com.belvaren.xmwb.common.http.SearchCallback;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.util.JsonUtil;
import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.common.util.SearchHistoryUtil;
import com.belvaren.xmwb.common.util.SearchParams;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.common.base.AIBaseActivity;
import com.belvaren.xmwb.common.entity.LinHotBean;
import com.belvaren.xmwb.view.FlowLayout;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@AILayout(R.layout.activity_hot_search)
public class HotSearchActivity extends AIBaseActivity implements TextWatcher, View.OnClickListener {

    @AIView(R.id.left_btn)
    private ImageButton leftBtn;
    @AIView(R.id.hot_search_history)
    private FlowLayout historyLayout;
    @AIView(R.id.hot_serach)
    private FlowLayout hotSearchLayout;
    @AIView(R.id.delete_hot_search)
    private TextView deleteHotSearchView;

    @AIView(R.id.ll_search_history)
    private LinearLayout searchHistoryLayout;
    @AIView(R.id.iv_nosearch_history)
    private TextView noHistoryView;

    @AIView(R.id.actionbar_search_tx)
    private EditText searchEditText;
    @AIView(R.id.actionbar_search_btn)
    private TextView searchButton;

    @AIView(R.id.ll_search_content)
    private LinearLayout searchContentLayout;
    @AIView(R.id.listview)
    private PullToRefreshListView resultListView;

    @AIView(R.id.search_cancle_btn)
    private ImageButton searchCancelButton;

    private LayoutInflater inflater = null;
    private TextView currentTextView;
    private ListView listViewInner = null;
    /**
     * Holds the last search term. The refresh listener reuses it, so pulling repeats this search
     * instead of reading the edit box again.
     */
    private String keyword = "";
    /**
     * Holds all pages loaded so far for the current keyword. An offset-0 response clears it, later
     * pages append to it, and its size is the offset for loading more.
     */
    private List<LinHotBean> resultList = new ArrayList<>();

    private HotSearchAdapter hotSearchAdapter;

    /**
     * Filled by showSearchHistory and passed to every saveSearchHistory call, so it must be loaded
     * before the first search or delete.
     */
    private ArrayList<String> historyList;
    /**
     * Set to 2 when the intent says the app was in the foreground, otherwise 1. It only feeds the
     * hot-keyword URL.
     */
    private int searchMode;
    private ArrayList<String> cachedKeywords = new ArrayList<>();
    /**
     * Taken from the "column_id" extra. loadSearchResults uses it to pick the news URL builder
     * when it equals "1002" and the general builder otherwise.
     */
    private String columnId;
    private ArrayList<String> suggestionList = new ArrayList<>();

    @Override
    public String getPageName() {
        return HotSearchActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initPullToRefresh();
        initData();

    }

    /**
     * Mode.BOTH allows pulling from either end. A header pull reloads from offset 0, and a footer
     * pull asks for the next page.
     */
    private void initPullToRefresh() {

        resultListView.setMode(PullToRefreshBase.Mode.BOTH);
        resultListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                // Removes the loading header so it does not show alongside the pull-to-refresh
                // indicator. Removing it when it is already gone does nothing harmful.
                listViewInner.removeHeaderView(loadingView);
                if (refreshView.isShownHeader()) {
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
                    loadSearchResults(columnId, keyword, 0, AppConstant.perPageCount);
                } else if (refreshView.isShownFooter()) {
                    // 上拉加载更多业务
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
                    // After two full pages, resultList.size() is 2 × perPageCount, so the request
                    // starts right after the last loaded row.
                    loadSearchResults(columnId, keyword, resultList.size(), AppConstant.perPageCount);
                }

            }

        });
    }

    /**
     * Shown as a footer when the last page came back short but some results exist.
     */
    private View footerNoMoreView;
    /**
     * Header shown while the first results load. Every success or failure callback removes it.
     */
    private View loadingView;
    /**
     * Footer shown when a search has no results at all. loadSearchResults removes it before each
     * new request.
     */
    private View emptyView;

    private void initViews() {
        // A missing extra defaults to false, which gives searchMode 1.
        boolean isAppOnForeground = getIntent().getBooleanExtra("isAppOnForeground", false);
        columnId = getIntent().getStringExtra("column_id");

        if (isAppOnForeground) {
            searchMode = 2;
        } else {
            searchMode = 1;
        }
        // The result list stays hidden until a search response arrives, so the history and
        // hot-keyword area shows first.
        resultListView.setVisibility(View.GONE);
        inflater = LayoutInflater.from(this);
        footerNoMoreView = inflater.inflate(R.layout.footer_nomore, null);
        loadingView = inflater.inflate(R.layout.common_loading, null);
        emptyView = inflater.inflate(R.layout.list_cell_empty, null);
        listViewInner = resultListView.getRefreshableView();
        // The header is added before setAdapter below, because ListView on older Android versions
        // accepts header views only before an adapter is set.
        listViewInner.addHeaderView(loadingView);

        leftBtn.setOnClickListener(this);
        deleteHotSearchView.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        hotSearchAdapter = new HotSearchAdapter(this);
        resultListView.setAdapter(hotSearchAdapter);
        searchCancelButton.setOnClickListener(this);
        searchEditText.addTextChangedListener(this);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_ACTION_UNSPECIFIED is what a hardware Enter key reports. Both start a search,
                // and returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    // The term is trimmed, so input made only of spaces counts as empty. It is
                    // then rejected with a toast, and the action is still consumed.
                    keyword = searchEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(keyword)) {
                        ToastUtil.show(context, "请输入搜索内容", R.mipmap.succeed_alert);
                        return true;
                    }
                    loadSearchResults(columnId, keyword, 0, AppConstant.perPageCount);
                    SearchHistoryUtil.saveSearchHistory(context, historyList, keyword);
                    return true;
                }
                return false;
            }
        });
    }

    private void initData() {
        loadHotKeywords();
        showSearchHistory();

    }

    /**
     * Treats a null list, an empty list, or a list holding only an empty string as no history. In
     * that case it shows the placeholder instead of chips.
     */
    private void showSearchHistory() {
        historyList = SearchHistoryUtil.getSearchHistory(context);
        if (historyList == null || historyList.size() == 0
                || (historyList.size() == 1 && historyList.get(0).equals(""))) {
            showNoHistory();
        } else {
            // Clears the old chips first, so calling this again from resetSearch does not add
            // duplicates.
            historyLayout.removeAllViews();
            for (int i = 0; i < historyList.size(); i++) {
                ViewGroup.MarginLayoutParams param;
                param = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Gives each chip 10dp of horizontal margin and 5dp of vertical margin, converted
                // to pixels for the screen density.
                int hormal = JsonUtil.dp2px(this, 10.0F);
                int vnormal = JsonUtil.dp2px(this, 5.0F);
                param.setMargins(hormal, vnormal, hormal, vnormal);
                TextView historyView = new TextView(getContext());
                historyView.setGravity(Gravity.LEFT);
                historyView.setLayoutParams(param);
                historyView.setText(historyList.get(i) + "");
                historyView.setTextColor(getResources().getColor(R.color.color_advert_lable));
                // Every history chip gets the same id. onClick uses that id to know the tap came
                // from history and reads the chip's text as the keyword.
                historyView.setId(R.id.hotsearchhistory);
                historyView.setOnClickListener(this);
                historyLayout.addView(historyView);

            }
        }

    }

    /**
     * Dispatches on the view id. History and hot-keyword chips each share one id per group, so a
     * shared id identifies the kind of chip, not a single chip.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.actionbar_search_btn:
                keyword = searchEditText.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    ToastUtil.show(context, "请输入搜索内容", R.mipmap.succeed_alert);
                    break;
                }
                loadSearchResults(columnId, keyword, 0, AppConstant.perPageCount);
                SearchHistoryUtil.saveSearchHistory(context, historyList, keyword);
                switch (columnId) {
                    case "1002":
                        break;
                    case "1003":
                        break;
                    default:
                        break;
                }
                break;
            case R.id.search_cancle_btn:
                resetSearch();
                break;
            case R.id.delete_hot_search:
                // Hides the history section, empties the in-memory list, then saves that empty
                // list with an empty keyword.
                ToastUtil.show("删除历史记录");
                showNoHistory();
                historyList.clear();
                SearchHistoryUtil.saveSearchHistory(context, historyList, "");
                break;
            case R.id.hotsearchhistory:

                // The chip's text becomes the keyword and is copied into the edit box, so the box
                // shows the term being searched.
                keyword = ((TextView) v).getText().toString();
                loadSearchResults(columnId, keyword, 0, AppConstant.perPageCount);
                setSearchText(keyword);
                SearchHistoryUtil.saveSearchHistory(context, historyList, keyword);

                break;
            case R.id.hotsearch:
                keyword = ((TextView) v).getText().toString();
                loadSearchResults(columnId, keyword, 0, AppConstant.perPageCount);
                setSearchText(keyword);
                SearchHistoryUtil.saveSearchHistory(context, historyList, keyword);
                break;
            default:
                break;
        }
    }

    private void setSearchText(String query) {
        searchEditText.setText(query);
        // Places the caret after the last character, so further typing appends to the query.
        searchEditText.setSelection(query.length());
    }

    /**
     * Builds the hot-keyword URL from searchMode and expects a JSON array of strings. It adds one
     * chip per string with 5dp margins and the shared hotsearch id. Chips are appended without
     * clearing, so this runs once, from initData. A null parse result adds nothing, and a failure
     * is only logged.
     */
    private void loadHotKeywords() {
        String url = SearchParams.buildHotKeywordsUrl(searchMode);
        new SearchCallback(this) {
            @Override
            public void onSuccess(String result) {
                LogUtil.d("hotsearchjson==" + result);
                List<String> data = JsonUtil.fromJson(result, new TypeToken<List<String>>() {
                }.getType());
                if (data != null) {
                    for (String string : data) {
                        ViewGroup.MarginLayoutParams param;
                        param = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        int normal = JsonUtil.dp2px(HotSearchActivity.this, 5.0F);
                        param.setMargins(normal, normal, normal, normal);
                        // Reused for each new chip in the loop, so after the loop it refers to the
                        // last chip added.
                        currentTextView = new TextView(HotSearchActivity.this.getContext());
                        currentTextView.setGravity(Gravity.LEFT);
                        currentTextView.setLayoutParams(param);
                        currentTextView.setText(string);
                        currentTextView.setTextColor(HotSearchActivity.this.getResources()
                                .getColor(R.color.color_advert_lable));
                        currentTextView.setId(R.id.hotsearch);
                        currentTextView.setOnClickListener(HotSearchActivity.this);
                        hotSearchLayout.addView(currentTextView);

                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.d("hotsearchmsg==" + msg);
            }
        }.request(url, true);
    }

    /**
     * Removes the empty-result footer, builds the URL for the column, and requests one page of
     * count rows starting at offset. Whether the page replaces or extends resultList depends on
     * offset.
     */
    private void loadSearchResults(final String column_id, String keywordStr, final int offset, final int count) {
        listViewInner.removeFooterView(emptyView);
        final String rowId = column_id;

        LogUtil.d("column_id==" + column_id);
        String result = null;
        if (rowId.equals("1002")) {
            result = SearchParams.buildNewsSearchUrl(keywordStr, offset, count);
        } else {
            result = SearchParams.buildSearchUrl(keywordStr, offset, count);
        }

        // escape stray '%' characters that are not part of a percent-encoding
        String url = result.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
        // For example, "50%off%20x" becomes "50%25off%20x": the first '%' is followed by "of",
        // which is not two hex digits, while "%20" stays as it is.
        new SearchCallback(this) {

            @Override
            public void onSuccess(String result) {
                listViewInner.removeHeaderView(loadingView);
                // A null body only shows a toast. The list and the layouts keep their current
                // visibility.
                if (result == null) {
                    ToastUtil.show(HotSearchActivity.this.context, "没有搜索到相关内容", R.mipmap.succeed_alert);
                } else {
                    // Swaps the history and hot-keyword area for the result list on the first
                    // response that carries a body.
                    searchContentLayout.setVisibility(View.GONE);
                    resultListView.setVisibility(View.VISIBLE);
                    try {
                        JSONObject json = new JSONObject(result);
                        // Rows are read from the "list" field. If that field is missing, a
                        // JSONException is thrown and caught below, and resultList stays
                        // unchanged.
                        String jsonlist = json.getString("list");
                        List<LinHotBean> data = JsonUtil.fromJson(jsonlist, new TypeToken<List<LinHotBean>>() {
                        }.getType());
                        if (data == null) {
                            data = new ArrayList<>();
                        }

                        // Offset 0 means a new search or a header refresh, so earlier rows are
                        // dropped before the new page is added.
                        if (offset == 0) {
                            resultList.clear();
                        }
                        resultList.addAll(data);
                        hotSearchAdapter.setData(resultList);

                        resultListView.invalidate();
                        resultListView.requestLayout();
                        resultListView.onRefreshComplete();

                        // A page shorter than perPageCount means there is no next page. For
                        // example, with perPageCount 20, a 7-row page switches to PULL_FROM_START
                        // so pulling up stops asking for more.
                        if (data.size() >= AppConstant.perPageCount) {
                            resultListView.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            // 没有下一页
                            resultListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            // Adds a footer only while at most one footer view is present, so
                            // repeated short pages do not stack extra footers.
                            if (listViewInner.getFooterViewsCount() <= 1) {
                                // An empty resultList here means the whole search found nothing,
                                // so the empty view is used instead of the no-more footer.
                                if (resultList.size() == 0) {
                                    listViewInner.addFooterView(emptyView);
                                } else {
                                    listViewInner.addFooterView(footerNoMoreView);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Stops the refresh spinner and removes the loading header. It shows the empty footer
            // only if nothing has loaded yet, then shows the error message in a toast.
            @Override
            public void onFailure(String msg) {
                resultListView.onRefreshComplete();
                listViewInner.removeHeaderView(loadingView);
                if (resultList.size() == 0) {
                    listViewInner.addFooterView(emptyView);
                }
                ToastUtil.show(HotSearchActivity.this.context, msg, R.mipmap.failed_alert);
            }
        }.request(url, true);
    }

    /**
     * Posts to the UI thread, so it also works when called from a non-UI thread.
     */
    private void showNoHistory() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                searchHistoryLayout.setVisibility(View.GONE);
                noHistoryView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Clears the query and returns to the history view, then rebuilds the history chips from
     * storage. resultList keeps its rows until the next offset-0 search replaces them.
     */
    private void resetSearch() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                searchEditText.setText("");
                resultListView.setVisibility(View.GONE);
                searchContentLayout.setVisibility(View.VISIBLE);
                searchHistoryLayout.setVisibility(View.VISIBLE);
                noHistoryView.setVisibility(View.GONE);
                showSearchHistory();
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Only logs the pending change. The callback has no other effect.
        LogUtil.d("start==" + start + ";count===" + count + ";after==" + after + ";chars==" + s);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only logs the change that was just applied.
        LogUtil.d("start==" + start + ";count===" + count + ";before==" + before + ";chars==" + s);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Warns once the text reaches 10 characters. It only shows a toast, and the text is left
        // as typed.
        int len = s.length();
        if (len >= 10) {
            ToastUtil.show(context, "最多输入10个字", R.mipmap.succeed_alert);

        }

    }

}
