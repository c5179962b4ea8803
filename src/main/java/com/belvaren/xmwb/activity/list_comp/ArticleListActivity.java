/*
 * Hosts the shared article list screen. It reads the list type, search key and search kind from
 * the launching Intent, and closes with a toast if the type is missing. Otherwise it builds the
 * title bar and an AdapterListView_Comp bound to the pull-to-refresh list. Title-bar searches
 * reset the adapter key and reload from the first page, and results returned from other screens
 * are passed to the adapter's isInitListInfo. Page-view and search events are reported through
 * CollectReadNumUtil according to searchType.
 */
package com.belvaren.xmwb.activity.list_comp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.base.AIBaseActivity;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.belvaren.xmwb.common.util.CollectReadNumUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.view.CommonTitleView;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

/// <summary>
/// 通用文章列表（活动，个人中心，专题等）
/// <summary/>
@AILayout(R.layout.activity_list)
public class ArticleListActivity extends AIBaseActivity {

    @AIView(R.id.listview_hd)
    private PullToRefreshListView listview;
    private String list_type;// 列表类型
    private String key;   //查询字段
    private AdapterListView_Comp adapter;

    //区分普通搜索和活动搜索
    private String searchType;

    @Override
    public String getPageName() {
        return ArticleListActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        list_type = getIntent().getStringExtra("Extra_Info_Type");
        key = getIntent().getStringExtra("Extra_Key");
        searchType = getIntent().getStringExtra("searchType");

        // This check must come before initView and initDate, because both the title bar and the
        // adapter switch on list_type and would throw on null.
        if (list_type == null || "".equals(list_type)) {
            ToastUtil.showToast_new(context, "无效链接", R.mipmap.failed_alert);
            finish();
            return;
        }
        initView();
        initDate();

        //无上下极实现页面，只发送页面访问信息
        if("activityType".equals(searchType)) { //活动
            // Only "activityType" reports the page opening itself; "normalType" reports only when
            // a search is submitted, in pvCollect.
            CollectReadNumUtil.PVcollect(context, "activity", "", "1010",
                    "10005",
                    "19653c077ab74a6fa5e8ab62b8a443c9",
                    "19653c077ab74a6fa5e8ab62b8a443c9",
                    ""
            );
        }
    }

    private void initView() {

        new CommonTitleView(ArticleListActivity.this, findViewById(R.id.commonTitle)) {
            @Override
            public void onTouchLeftButton() {
                finish();
            }

            @Override
            public boolean hasSearchLayout() {
                // The search box is shown only for the activity and news search types.
                switch (list_type) {
                    case "AdapterList_HD"://搜索活动列表
                    case "AdapterList_Search": {
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }

            @Override
            public boolean hasBottomLine() {
                return true;
            }

            @Override
            public String getTitleText() {
                // "AdapterList_Store", "AdapterList_Search" and unknown types all fall to the
                // default title.
                switch (list_type) {
                    case "AdapterList_HD"://搜索活动列表
                        return "活动查询列表";
                    case "AdapterList_cmsSpecial": {//专题列表
                        return "专题列表";
                    }
                    default: {//搜索新闻列表
                        return "综合查询列表";
                    }
                }
            }

            @Override
            public void onSearchSubmitButton(final String key, final View button) {
                //搜索记录埋点
                pvCollect(key);
                // The key is set before the request so the new search term is sent; index 0
                // replaces old results on success, while the cache file name stays the one chosen
                // at construction.
                button.setClickable(false);
                adapter.setKey(key);
                adapter.RequestMoreData(0, true);
                button.setClickable(true);
            }
        };

    }


    private void initDate() {
        adapter = new AdapterListView_Comp(this, listview, list_type, key);
        listview.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The adapter stays null when onCreate returned early on a missing list type.
        if (adapter != null) {
            //news页面点赞
            if (900 == resultCode) {
                // Result 900 carries the changed NewsBean under "Extra_Name_Info"; isInitListInfo
                // checks the login token first and patches the vote only if the token is
                // unchanged.
                NewsBean news = (NewsBean) data.getSerializableExtra("Extra_Name_Info");
                adapter.isInitListInfo(news);
                //登录台页面跳转后状态检查
            } else if (805 == resultCode) {
                // Passing null limits the adapter to the login-change check.
                adapter.isInitListInfo(null);
            }
        }


    }

    //搜索页面浏览记录
    private void pvCollect(String keyWords) {
        // Plain searches are logged under "search" and activity searches under "activity", both
        // with the keyword; any other searchType logs nothing.
        if ("normalType".equals(searchType)) { //通用搜索
            CollectReadNumUtil.PVcollect(ArticleListActivity.this, "search", "", "1011",
                    "10001",
                    "",
                    "",
                    keyWords
            );
        } else if ("activityType".equals(searchType)) { //活动
            CollectReadNumUtil.PVcollect(ArticleListActivity.this, "activity", "", "1011",
                    "10002",
                    "19653c077ab74a6fa5e8ab62b8a443c9",
                    "19653c077ab74a6fa5e8ab62b8a443c9",
                    keyWords
            );
        }
    }
}
