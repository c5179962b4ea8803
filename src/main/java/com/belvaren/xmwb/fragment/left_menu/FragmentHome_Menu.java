/*
 * Shows a pull-to-refresh list inside the left-menu layout. The annotation-driven base class
 * inflates the layout and injects the list view. Once the host activity is created, a list adapter
 * is built with the shared page size and the list view, then attached.
 */
package com.belvaren.xmwb.fragment.left_menu;

import android.os.Bundle;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.base.BaseFragment;
import com.belvaren.xmwb.fragment.fragment_zx.AdapterListView_ZX;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

@AILayout(R.layout.main_left_menu)
public class FragmentHome_Menu extends BaseFragment {
    private static final String TAG = FragmentHome_Menu.class.getSimpleName();
    @AIView(R.id.listview_zx)
    private PullToRefreshListView listview;
    private AdapterListView_ZX adapter;

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the fragment's view exists, so the injected list field is already set here.
        loadListData();
    }

    private void loadListData() {
        adapter = new AdapterListView_ZX(getActivity(), AppConstant.perPageCount, listview);
        listview.setAdapter(adapter);
    }

}
