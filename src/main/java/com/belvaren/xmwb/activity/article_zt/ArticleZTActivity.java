/*
 * Shows the detail page of a topic. onCreate reads a serialized NewsBean from the
 * "Extra_Name_Info" intent extra. Without one, it shows a toast and closes. Otherwise it builds a
 * title bar from the bean's title and hands the pull-to-refresh list an AdapterListView_ZT keyed
 * by the bean's id, which supplies the list content.
 */
package com.belvaren.xmwb.activity.article_zt;

import android.os.Bundle;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.base.AIBaseActivity;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.view.CommonTitleView;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

/**
 * 专题详情
 */
@AILayout(R.layout.activity_list)
public class ArticleZTActivity extends AIBaseActivity {
    /**
     * Set once in onCreate; the title callback and initDate both dereference it, so they may only
     * run after the null check passes.
     */
    private NewsBean news;
    private AdapterListView_ZT adapter;
    @AIView(R.id.listview_hd)
    private PullToRefreshListView listview;

    @Override
    public String getPageName() {
        return ArticleZTActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        news = (NewsBean) getIntent().getSerializableExtra("Extra_Name_Info");
        // finish() does not end onCreate, so the else branch is what keeps initView and initDate
        // from reaching a null bean.
        if (news == null) {
            ToastUtil.showToast_new(context, "无效专题", R.mipmap.failed_alert);
            finish();
        } else {
            initView();
            initDate();
        }
    }

    private void initView() {
        new CommonTitleView(this, findViewById(R.id.commonTitle)) {
            @Override
            public String getTitleText() {
                return "专题：" + news.getTitle();
            }

            @Override
            public void onTouchLeftButton() {
                ArticleZTActivity.this.finish();
            }

            @Override
            public boolean hasBottomLine() {
                return true;
            }
        };
    }

    private void initDate() {
        // The adapter receives the list view itself along with the topic id, since the list is
        // passed to its constructor before setAdapter attaches it.
        adapter = new AdapterListView_ZT(this, listview, news.getId());
        listview.setAdapter(adapter);
    }


}
