/*
 * Holds one row's menu buttons in the order they were added, together with the view type of the
 * row they belong to, for the creator to fill and the menu view to read.
 */
package com.belvaren.xmwb.view.SwipeView;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons revealed when a SwipeMenuListView row is swiped left, filled by a SwipeMenuCreator.
 * One menu is created per row view; viewType is the adapter's view type of that row.
 */
public class SwipeMenu {

    private Context mContext;
    private List<SwipeMenuItem> mItems;
    /**
     * Defaults to 0 until the adapter sets it from the wrapped adapter.
     */
    private int mViewType;

    public SwipeMenu(Context context) {
        mContext = context;
        mItems = new ArrayList<SwipeMenuItem>();
    }

    public Context getContext() {
        return mContext;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public void removeMenuItem(SwipeMenuItem item) {
        mItems.remove(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        // Returns the list itself, so changes to it change this menu.
        return mItems;
    }

    public SwipeMenuItem getMenuItem(int index) {
        // Throws on an index outside the added items, as List.get does.
        return mItems.get(index);
    }

    public int getViewType() {
        return mViewType;
    }

    public void setViewType(int viewType) {
        this.mViewType = viewType;
    }
}
