/*
 * Shows a pull-to-refresh list, whose adapter is created with the "vision" key, and a plus button
 * that opens the photo picker tagged "shijue". A returned selection is passed to
 * PhotoEditorActivity_YX. The view is inflated once and reused, so the list and adapter are set up
 * only on the first onCreateView.
 */
package com.belvaren.xmwb.fragment.fragment_yx_new;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.base.BaseFragment;
import com.belvaren.xmwb.common.entity.HeadItemEntity;
import com.belvaren.xmwb.common.util.AAnim;
import com.belvaren.xmwb.common.util.ExtractPublicUtil;

import java.util.ArrayList;

public class FragmentVision extends BaseFragment implements View.OnClickListener {
    private static final String TAG = FragmentVision.class.getSimpleName();
    private View view;
    private PullToRefreshListView listview;
    private HeadItemEntity headentity;
    private AdapterListView_Vision adapter;
    private ImageView plus_images_icon;



    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.fragment_yx_vision, null);
            listview = (PullToRefreshListView) view
                    .findViewById(R.id.listview_yx_vision);
            plus_images_icon = (ImageView) view.findViewById(R.id.plus_images_icon);
            loadListData();
        }
        // The cached view is detached from its old container before being returned, since a View
        // can have only one parent.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    public void setStaticParsedHead(HeadItemEntity headentity) {
        this.headentity = headentity;
    }

    private void loadListData() {

        plus_images_icon.setOnClickListener(this);


        // A new adapter is built on each call; onCreateView calls this only when the view is first
        // inflated, so it happens once per view.
        adapter = new AdapterListView_Vision(getActivity(), AppConstant.perPageCount, listview, "vision");
        listview.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // The "shijue" tag is the type the home fragment checks before forwarding a result here.
        ExtractPublicUtil.GotoPhoto(getActivity(), true, false, "shijue");

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Same hand-off as the UGC page: the paths in "outputList" go to the editor under
        // "impressionselectorpicture".
        if (resultCode == Activity.RESULT_OK && requestCode == 66) {
            ArrayList<String> pathList = (ArrayList<String>) data.getSerializableExtra("outputList");
            Intent intent = new Intent(context, PhotoEditorActivity_YX.class);
            intent.putStringArrayListExtra("impressionselectorpicture", pathList);
            startActivity(intent);
            AAnim.ActivityStartAnimation(getActivity());
        }
    }
}
