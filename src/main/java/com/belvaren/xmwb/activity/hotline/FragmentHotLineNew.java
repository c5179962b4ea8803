/*
 * Shows the hot-line list by binding the fragment_hotline layout and its pull-to-refresh list
 * through annotations. Once the activity exists, it creates an AdapterListView_HotLine from the
 * shared per-page count and the list view itself. Paging and refresh handling are left to that
 * adapter, since this class registers no listeners.
 */
package com.belvaren.xmwb.activity.hotline;

import android.content.Intent;
import android.os.Bundle;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.articleinfo.ArticleActivity;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.base.BaseFragment;
import com.belvaren.xmwb.common.entity.ComplaintBeen;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.belvaren.xmwb.common.util.AAnim;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

@AILayout(R.layout.fragment_hotline)
public class FragmentHotLineNew extends BaseFragment {
    private static final String TAG = FragmentHotLineNew.class.getSimpleName();


    @AIView(R.id.lv_hotline)
    private PullToRefreshListView pullToRefresh;

    private AdapterListView_HotLine adapter;

    @Override
    public String getPageName() {
        return TAG;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading waits for onActivityCreated, by which point the annotated list field is expected
        // to be bound and getActivity is available.
        loadListData();
    }

    private void loadListData() {
        adapter = new AdapterListView_HotLine(getActivity(), AppConstant.perPageCount, pullToRefresh);
        pullToRefresh.setAdapter(adapter);
    }


    /**
     * Builds the same complain_select NewsBean that a case tap produces in the hot-line list and
     * opens ArticleActivity with it; null input does nothing.
     */
    private void gotoWebView(ComplaintBeen been) {

        if (been != null) {
            NewsBean en = new NewsBean();
            en.setId(been.getId());
            en.setTitle(been.getTitle());
            en.setType("complain_select");
            en.setTitleimage(been.getImagurl());
            en.setDetaillink(been.getDetaillink());
            en.setStaticlink(been.getStaticlink());
            Intent intent = new Intent(getActivity(), ArticleActivity.class);
            intent.putExtra("Extra_Name_Info", en);
            getActivity().startActivity(intent);
            AAnim.ActivityStartAnimation(getActivity());
        }
    }


}
