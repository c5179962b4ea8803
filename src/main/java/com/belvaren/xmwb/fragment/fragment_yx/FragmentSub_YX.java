/*
 * Builds one impressions tab from the HeadItemEntity passed to setStaticParsedHead, which must
 * happen before the view is first made because only then is AdapterListView_YX created with it.
 * The view, list and adapter are kept for the fragment's whole life and detached from any earlier
 * parent on each onCreateView. reLoadListData asks the adapter for page 0, and activity results
 * are passed to isInitListInfo.
 */
package com.belvaren.xmwb.fragment.fragment_yx;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.base.BaseFragment;
import com.belvaren.xmwb.common.entity.HeadItemEntity;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * One tab of the impressions home (FragmentHome_YX): the topics of its heading's category in a pull-to-refresh list.
 */
public class FragmentSub_YX extends BaseFragment {

    private static final String TAG = FragmentSub_YX.class.getSimpleName();
    private View view;
    private PullToRefreshListView listview;
    private HeadItemEntity headentity;
    private AdapterListView_YX adapter;

    @Override
    public String getPageName() {
        return TAG;
    }

    public void setStaticParsedHead(HeadItemEntity headentity) {
        this.headentity = headentity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflated once; the pager may ask again after the page was destroyed
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.fragment_yx_sub, null);
            listview = (PullToRefreshListView) view.findViewById(R.id.listview_yx);
            adapter = new AdapterListView_YX(getActivity(), AppConstant.perPageCount, listview, headentity);
            listview.setAdapter(adapter);
        }
        // The pager may destroy and re-create the page's view while the fragment lives; returning
        // a view that still has a parent would make the container throw.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    /** Reloads the first page (tab selected, or the home asked). */
    public void reLoadListData() {
        if (adapter != null) {
            adapter.RequestMoreData(0, false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (adapter != null) {
            // Code 900 with data updates the list from the returned NewsBean; code 805 calls
            // isInitListInfo with null. Before onCreateView the adapter is null and all results
            // are ignored.
            if (900 == resultCode && data != null) {// the article screen: vote state of a row
                adapter.isInitListInfo((NewsBean) data.getSerializableExtra("Extra_Name_Info"));
            } else if (805 == resultCode) {// signed in / out
                adapter.isInitListInfo(null);
            }
        }
    }
}
