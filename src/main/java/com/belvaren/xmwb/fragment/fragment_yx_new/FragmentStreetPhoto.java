/*
 * Shows the street-photo list and, when the plus icon is tapped, opens the photo picker through
 * ExtractPublicUtil.GotoPhoto. A RESULT_OK for request 66 carries the picked paths under
 * "outputList". Those paths are passed on under "impressionselectorpicture" to
 * PhotoEditorActivity_YX, which starts with the app's enter animation. The view, list and adapter
 * are built once and reused when the view is re-created.
 */
package com.belvaren.xmwb.fragment.fragment_yx_new;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.base.BaseFragment;
import com.belvaren.xmwb.common.util.AAnim;
import com.belvaren.xmwb.common.util.ExtractPublicUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * Street-photo page of the impressions home: the street-snap list, and a plus button that opens the photo picker
 * tagged "streetPhoto"; the picked paths go on to PhotoEditorActivity_YX.
 */
public class FragmentStreetPhoto extends BaseFragment implements View.OnClickListener {
    private static final String TAG = FragmentStreetPhoto.class.getSimpleName();
    private View view;
    private PullToRefreshListView listview;
    private AdapterListView_StreetPhoto adapter;
    private ImageView plus_images_icon;

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.fragment_yx_streetphoto, null);
            listview = (PullToRefreshListView) view.findViewById(R.id.listview_yx_streetphoto);
            plus_images_icon = (ImageView) view.findViewById(R.id.plus_images_icon);
            plus_images_icon.setOnClickListener(this);
            // The adapter receives AppConstant.perPageCount and the tag "streetphoto" with a
            // lower-case p, a different string from the "streetPhoto" picker tag used in onClick.
            adapter = new AdapterListView_StreetPhoto(getActivity(), AppConstant.perPageCount, listview, "streetphoto");
            listview.setAdapter(adapter);
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // "streetPhoto" is the type FragmentHome_YX_new routes back to this page
        ExtractPublicUtil.GotoPhoto(getActivity(), true, false, "streetPhoto");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for request 66 starts the editor; any other result is handled by the
        // superclass alone.
        if (resultCode == Activity.RESULT_OK && requestCode == 66) {
            // The unchecked cast relies on the picker having put an ArrayList of String paths
            // under "outputList".
            ArrayList<String> pathList = (ArrayList<String>) data.getSerializableExtra("outputList");
            Intent intent = new Intent(context, PhotoEditorActivity_YX.class);
            intent.putStringArrayListExtra("impressionselectorpicture", pathList);
            startActivity(intent);
            AAnim.ActivityStartAnimation(getActivity());
        }
    }
}
