/*
 * Lets callers holding common.entity.SharePlatfrom lists feed the inherited ShareAdapter, whose
 * setData takes model.entity.SharePlatfrom items. setList copies the elements into a new list of
 * the model type and passes null through unchanged.
 */
package com.belvaren.xmwb.adapter;

import android.content.Context;
import android.widget.GridView;

import com.belvaren.xmwb.common.entity.SharePlatfrom;
import com.belvaren.xmwb.ui.adapter.ShareAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The share grid of the middle version's popups: the current version's ShareAdapter cells for its platforms.
 */
public class ShareGridAdapter extends ShareAdapter {

    public ShareGridAdapter(Context context, GridView gridView) {
        super(context, gridView);
    }

    public void setList(List<SharePlatfrom> platforms) {
        setData(platforms == null ? null : new ArrayList<com.belvaren.xmwb.model.entity.SharePlatfrom>(platforms));
    }
}
