/*
 * Hosts one column's news list as a child fragment inside a FrameLayout whose id is generated once
 * and kept across state saves. setColumn stores the column in the arguments. onViewCreated copies
 * the column's channel, name, style and url into the model.bean.Column that NewsListFragment reads
 * under "channel_column", and adds that list only if the container holds no child yet.
 */
package com.belvaren.xmwb.fragment.fragment_tt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belvaren.xmwb.common.base.BaseColumnFragment;
import com.belvaren.xmwb.common.entity.Column;
import com.belvaren.xmwb.ui.fragment.NewsListFragment;

/**
 * A page of SubItemHeadActivity: the news list of one column, shown by the app's news list page
 * (ui.fragment.NewsListFragment) for that column.
 */
public class ColumnFragment extends BaseColumnFragment {
    private static final String ARG_COLUMN = "column";
    private static final String KEY_CONTAINER_ID = "container_id";
    private int containerId;

    public void setColumn(Column column) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_COLUMN, column);
        setArguments(args);
    }

    @Override
    public String getPageName() {
        return ColumnFragment.class.getSimpleName();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTAINER_ID, containerId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        // After a restore the saved id is reused so the restored child list finds a container with
        // the same id; in every other case a new id is generated.
        if (containerId == 0 && savedInstanceState != null) {
            containerId = savedInstanceState.getInt(KEY_CONTAINER_ID);
        }
        if (containerId == 0) {
            containerId = View.generateViewId();
        }
        frame.setId(containerId);
        return frame;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This check stops a second list from being added when the restored child is already
        // present. Without arguments, meaning setColumn was never called, nothing is added.
        if (getChildFragmentManager().findFragmentById(containerId) == null && getArguments() != null) {
            Column column = (Column) getArguments().getSerializable(ARG_COLUMN);
            com.belvaren.xmwb.model.bean.Column page = new com.belvaren.xmwb.model.bean.Column();
            page.setChannel(column.getChannel());
            page.setName(column.getName());
            page.setStyle(column.getStyle());
            page.setUrl(column.getUrl());
            Bundle args = new Bundle();
            args.putSerializable("channel_column", page);
            NewsListFragment list = new NewsListFragment();
            list.setArguments(args);
            getChildFragmentManager().beginTransaction().add(containerId, list).commit();
        }
    }
}
