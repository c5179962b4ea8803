/*
 * Shows a pull-to-refresh picture grid with a plus button that opens the photo picker tagged
 * "sheyou". When the picker returns, the chosen paths are handed to PhotoEditorActivity_YX. The
 * inflated view and its adapter are kept in fields, so a new onCreateView reuses them instead of
 * rebuilding the grid.
 */
package com.belvaren.xmwb.fragment.fragment_yx_new;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.adapter.AdapterGridView_YX;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.base.BaseFragment;
import com.belvaren.xmwb.common.entity.HeadItemEntity;
import com.belvaren.xmwb.common.entity.ImpressionBean;
import com.belvaren.xmwb.common.util.AAnim;
import com.belvaren.xmwb.common.util.ExtractPublicUtil;

import java.util.ArrayList;

public class FragmentUGC extends BaseFragment implements View.OnClickListener {

    private static final String TAG = FragmentUGC.class.getSimpleName();
    private View view;
    private PullToRefreshGridView pull_refresh_grid;
    private HeadItemEntity headentity;
    private AdapterGridView_YX adapter;
    private ImpressionBean impressionBean;
    private ImageView plus_images_icon;

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated and wired only once; later calls skip straight to returning the
        // cached view.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.fragment_yx_ugc, null);
            pull_refresh_grid = (PullToRefreshGridView) view
                    .findViewById(R.id.pull_refresh_grid);
            plus_images_icon = (ImageView) view
                    .findViewById(R.id.plus_images_icon);
            loadListData();
            view.postInvalidate();
        }
        // A cached view may still sit in its previous container, and a View with a parent cannot
        // be added to another, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void loadListData() {

        plus_images_icon.setOnClickListener(this);

        // The adapter is built once with the page size and the grid it serves; later calls only
        // refresh what it already shows.
        if (adapter == null) {
            adapter = new AdapterGridView_YX(getActivity(),
                    AppConstant.perPageCount, pull_refresh_grid);

            pull_refresh_grid.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View v) {
        // The "sheyou" tag is the type the home fragment checks before forwarding a result here.
        ExtractPublicUtil.GotoPhoto(getActivity(), true, false, "sheyou");


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker's "outputList" extra holds the chosen file paths; they are passed on
        // unchanged under "impressionselectorpicture", the key PhotoEditorActivity_YX reads.
        if (resultCode == Activity.RESULT_OK && requestCode == 66) {
            ArrayList<String> pathList = (ArrayList<String>) data.getSerializableExtra("outputList");
            Intent intent = new Intent(context, PhotoEditorActivity_YX.class);
            intent.putStringArrayListExtra("impressionselectorpicture", pathList);
            startActivity(intent);
            AAnim.ActivityStartAnimation(getActivity());
        }
    }

}
