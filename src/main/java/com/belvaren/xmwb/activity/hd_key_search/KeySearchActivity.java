/*
 * Hosts the keyword search screen. The layout supplies a pull-to-refresh list, and the title bar's
 * search box passes each submitted key to an AdapterListView_Key, which loads matching results
 * into that list.
 */
package com.belvaren.xmwb.activity.hd_key_search;

import android.os.Bundle;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.base.AIBaseActivity;
import com.belvaren.xmwb.view.CommonTitleView;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

/**
 * AILayout and AIView name the layout and the view bound to listview. initDate uses listview, so
 * that binding must be in place by the time onCreate calls it.
 */
@AILayout(R.layout.activity_list)
public class KeySearchActivity extends AIBaseActivity {
    @AIView(R.id.listview_hd)
    private PullToRefreshListView listview;
    private AdapterListView_Key adapter;
    private CommonTitleView titleview;

    @Override
    public String getPageName() {
        return KeySearchActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initDate();
    }

    private void initView() {
        titleview = new CommonTitleView(this, findViewById(R.id.commonTitle)) {
            @Override
            public void onSearchSubmitButton(String key, View Button) {
                adapter.setKey(key);
                adapter.RequestMoreData(0);
            }

            @Override
            public void onTouchLeftButton() {
                KeySearchActivity.this.finish();
            }

            @Override
            public boolean hasSearchLayout() {
                return true;
            }

            @Override
            public boolean hasBottomLine() {
                return true;
            }
        };
    }

    private void initDate() {
        // The adapter sends its first request from its constructor, before any key has been
        // entered.
        adapter = new AdapterListView_Key(this, listview);
        listview.setAdapter(adapter);
    }
}
