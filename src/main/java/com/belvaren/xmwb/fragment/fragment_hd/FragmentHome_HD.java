/*
 * Hosts the activity list screen. Once the activity is created, it builds an AdapterListView_HD
 * around the injected pull-to-refresh list with the app's page size and attaches it, then passes
 * certain activity results back to that adapter.
 */
package com.belvaren.xmwb.fragment.fragment_hd;

import android.content.Intent;
import android.os.Bundle;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.articleinfo.ArticleActivity;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.base.BaseFragment;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.belvaren.xmwb.common.util.AAnim;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

@AILayout(R.layout.fragment_homepage_hd)
public class FragmentHome_HD extends BaseFragment {

    private static final String TAG = FragmentHome_HD.class.getSimpleName();

    @AIView(R.id.listview_hd)
    private PullToRefreshListView listview;

    private AdapterListView_HD adapter;

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadListData();

    }

    private void loadListData() {
        // The adapter's constructor loads cached data and starts requests at once, so the list
        // shows content before any user action.
        adapter = new AdapterListView_HD(getActivity(), AppConstant.perPageCount, listview);
        listview.setAdapter(adapter);
    }

    private void gotoWebView(NewsBean news) {
        if (news != null) {
            Intent intent = new Intent();
            intent.putExtra("Extra_Name_Info", news);
            intent.setClass(getActivity(), ArticleActivity.class);
            startActivity(intent);
            AAnim.ActivityStartAnimation(getActivity());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // adapter stays null until onActivityCreated has run. Only the result code is checked:
        // 1400 asks the adapter to reload if the stored location changed, 1008 restarts the top
        // pager's auto-scroll, and other codes do nothing.
        if (adapter != null) {
            if (1400 == resultCode) {
                adapter.isInitListInfo(null);
            } else if (1008 == resultCode) {
                adapter.reLoadDisplay();
            }
        }
    }
}
