/*
 * Creates a headline channel page whose view is inflated once, with an AdapterListView_TT built
 * from the column passed to setStaticParsedHead, so that call has to come before the first
 * onCreateView. Later calls return the same view after removing it from its old parent.
 */
package com.belvaren.xmwb.fragment.fragment_tt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.base.BaseFragment;
import com.belvaren.xmwb.common.entity.Column;

/**
 * One headline channel's page: the channel's article list (AdapterListView_TT), pulled down to refresh and up for
 * the next page; a row opens its article.
 */
public class FragmentSub_List extends BaseFragment {
    private static final String TAG = FragmentSub_List.class.getSimpleName();
    private Column headentity;
    private View view;

    @Override
    public String getPageName() {
        return TAG;
    }

    public void setStaticParsedHead(Column headentity) {
        this.headentity = headentity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_sub_list_tt, null);
            PullToRefreshListView listview = (PullToRefreshListView) view.findViewById(R.id.sub_list_tt);
            listview.setAdapter(new AdapterListView_TT(getActivity(), listview, headentity));
        }
        // Detaching is needed because a view that still has a parent cannot be added to the new
        // container.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }
}
