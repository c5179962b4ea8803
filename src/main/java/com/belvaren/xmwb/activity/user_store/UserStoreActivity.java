/*
 * Lists the user's saved articles in a swipe-menu list with pull-to-refresh enabled, with loading
 * and row storage handled by AdapterListView_Store. Each row's swipe menu has a single delete
 * item. Tapping it sends a remove request through bll_article, and the row is dropped only when
 * the server replies with "1". Items of type "xinmin" go through the old-format bean and
 * AdapterListView_TT, while every other item goes through the NewsBean calls and CompViewHolder,
 * both for removal and for opening an article. Results from a screen opened by a row are handed
 * back to the adapter in onActivityResult.
 */
package com.belvaren.xmwb.activity.user_store;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.adapter.CompViewHolder;
import com.belvaren.xmwb.common.base.AIBaseActivity;
import com.belvaren.xmwb.common.bll.bll_article;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.belvaren.xmwb.common.entity.NewsBeanOld;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.fragment.fragment_tt.AdapterListView_TT;
import com.belvaren.xmwb.view.CommonTitleView;
import com.belvaren.xmwb.view.SwipeView.SwipeMenu;
import com.belvaren.xmwb.view.SwipeView.SwipeMenuCreator;
import com.belvaren.xmwb.view.SwipeView.SwipeMenuItem;
import com.belvaren.xmwb.view.SwipeView.SwipeMenuListView;
import com.belvaren.xmwb.view.SwipeView.SwipeRefreshLayout;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

@AILayout(R.layout.activity_user_store)
public class UserStoreActivity extends AIBaseActivity {

    @AIView(R.id.scrollview_id) private SwipeRefreshLayout refresh;
    @AIView(R.id.view_content) private SwipeMenuListView listview;
    private AdapterListView_Store adapter;

    @Override
    public String getPageName() {
        return UserStoreActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initDate();
    }

    private void initView() {
        // The anonymous CommonTitleView sets up the title bar through overrides, and its left
        // button simply closes this screen.
        new CommonTitleView(this, findViewById(R.id.commonTitle)) {
            @Override
            public String getTitleText() {
                return "我的收藏";
            }

            @Override
            public void onTouchLeftButton() {
                finish();
            }

            @Override
            public boolean hasBottomLine() {
                return true;
            }

            @Override
            public String getRigthSubmitText() {
                return "清空收藏";
            }

            @Override
            public boolean hasRightSubmitButton() {
                return false;
            }

            @Override
            public void onTouchRightSubmitButton(TextView view) {
                listview.smoothOpenMenu(-1);
                ToastUtil.showToast_new(UserStoreActivity.this.context, "全部清空", R.mipmap.succeed_alert);
            }
        };
    }
    private void initDate() {
        adapter = new AdapterListView_Store(this,refresh,listview);
        listview.setAdapter(adapter);
        // creator is a field initialised when the activity is constructed, so it is already
        // non-null here even though it is declared further down.
        listview.setMenuCreator(creator);
        refresh.setEnableRefresh(true);

        listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // The item itself is captured by the reply callbacks below. Its row is looked up
                // again and removed only after the server answers.
                final NewsBean news = (NewsBean) adapter.getItem(position);
                listview.smoothOpenMenu(-1);
                // A "xinmin" item whose old-format bean is null sends no request at all, so the
                // row stays and no toast appears.
                if (news.getType().equals("xinmin")) {
                    NewsBeanOld newsBeanOld = news.getNewsBeanOld();
                    if (newsBeanOld != null) {
                        new bll_article(UserStoreActivity.this) {
                            @Override
                            public void onSuccess(String val) {
                                // Only the exact string "1" counts as success. Any other reply,
                                // including null, shows the failure toast and keeps the row.
                                if ("1".equals(val)) {
                                    ToastUtil.showToast_new(UserStoreActivity.this.context, "取消收藏成功", R.mipmap.succeed_alert);
                                    removeItem(news);
                                } else {
                                    ToastUtil.showToast_new(UserStoreActivity.this.context, "收藏失败", R.mipmap.failed_alert);
                                }
                            }

                            @Override
                            public void onFailure(String msg) {
                                ToastUtil.showToast_new(UserStoreActivity.this.context, msg, R.mipmap.failed_alert);
                            }
                        }.postFavoriteShare_xm(newsBeanOld, "remove", "收藏失败");
                    }
                } else {
                    new bll_article(UserStoreActivity.this) {
                        @Override
                        public void onSuccess(String val) {
                            if ("1".equals(val)) {
                                ToastUtil.showToast_new(UserStoreActivity.this.context, "取消收藏成功", R.mipmap.succeed_alert);
                                removeItem(news);
                            } else {
                                ToastUtil.showToast_new(UserStoreActivity.this.context, "收藏失败", R.mipmap.failed_alert);
                            }
                        }

                        @Override
                        public void onFailure(String msg) {
                            ToastUtil.showToast_new(UserStoreActivity.this.context, msg, R.mipmap.failed_alert);
                        }
                    }.postFavoriteShare(news, "remove", "collect", "收藏失败");
                }
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The item is read back from the AdapterView's own adapter, and a null item is
                // ignored.
                NewsBean news = (NewsBean) adapterView.getAdapter().getItem(position);
                if (news != null) {
                    if(news.getType().equals("xinmin")){
                        NewsBeanOld newsBeanOld = news.getNewsBeanOld();
                        if(newsBeanOld!=null){
                            AdapterListView_TT.onItemClick(newsBeanOld,UserStoreActivity.this);
                        }
                    }
                    else{
                        CompViewHolder.onItemClick(news,UserStoreActivity.this);
                    }
                }
            }
        });
    }
    /**
     * Rows are matched by reference (==), not equals, so a list reloaded with new objects will not
     * match the captured item. In that case nothing is removed, and the loop stops at the first
     * match.
     */
    private void removeItem(NewsBean news) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == news) {
                adapter.remove(i);
                return;
            }
        }
    }

    /**
     * Builds one red "delete" item, 105 dp wide with an 18-size white title, for every row's swipe
     * menu. dp2px is inherited from the base activity.
     */
    SwipeMenuCreator creator = new SwipeMenuCreator() {
        @Override
        public void create(SwipeMenu menu) {
            SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
            deleteItem.setBackground(new ColorDrawable(Color.RED));
            deleteItem.setWidth(dp2px(105));
            deleteItem.setTitle("删除");
            deleteItem.setTitleSize(18);
            deleteItem.setTitleColor(Color.WHITE);
            menu.addMenuItem(deleteItem);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // adapter is only created in initDate, so this guard covers a result arriving before that
        // has run.
        if (adapter != null) {
            // Result code 900 must carry a NewsBean under "Extra_Name_Info", which is passed on to
            // isInitListInfo. Result code 805 passes null instead, and any other code is ignored.
            if(900 == resultCode){
                NewsBean newsBean = (NewsBean) data.getSerializableExtra("Extra_Name_Info");
                adapter.isInitListInfo(newsBean);
            }else if(805 == resultCode) {
                adapter.isInitListInfo(null);
            }
        }
    }
}
