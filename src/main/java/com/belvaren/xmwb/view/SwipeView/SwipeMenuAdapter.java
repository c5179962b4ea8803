/*
 * getView turns each row into a SwipeMenuLayout. A new row gets its content from the wrapped
 * adapter and a fresh menu built by the list view's creator. A recycled layout is closed, gets its
 * content refreshed in place, and keeps its menu. Menu clicks come back through onItemClick and go
 * to the list view with the row's layout. Every other adapter call is passed straight through.
 */
package com.belvaren.xmwb.view.SwipeView;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * Wraps the list's own adapter: every row view it returns is put into a SwipeMenuLayout together
 * with a menu made by the SwipeMenuCreator for that row's view type. Everything else is passed to
 * the wrapped adapter, so getItem(position) still returns the caller's items.
 */
class SwipeMenuAdapter implements WrapperListAdapter, SwipeMenuView.OnSwipeItemClickListener {

    private final ListAdapter mAdapter;
    private final Context mContext;
    private final SwipeMenuListView mListView;

    SwipeMenuAdapter(Context context, ListAdapter adapter, SwipeMenuListView listView) {
        mAdapter = adapter;
        mContext = context;
        mListView = listView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SwipeMenuLayout layout;
        if (convertView instanceof SwipeMenuLayout) {
            layout = (SwipeMenuLayout) convertView;
            // A recycled row might have been left swiped open, so it is closed before it shows
            // another item.
            layout.closeMenu();
            // The old content view is offered for reuse; the menu is kept, which holds because
            // ListView only recycles rows of the same view type.
            View content = mAdapter.getView(position, layout.getContentView(), parent);
            if (content != layout.getContentView()) {
                layout.setContentView(content);
            }
        } else {
            View content = mAdapter.getView(position, null, parent);
            SwipeMenu menu = new SwipeMenu(mContext);
            // The creator can read this to build different buttons for different row types.
            menu.setViewType(mAdapter.getItemViewType(position));
            SwipeMenuCreator creator = mListView.getMenuCreator();
            // Without a creator the menu stays empty, but the row is still wrapped.
            if (creator != null) {
                creator.create(menu);
            }
            SwipeMenuView menuView = new SwipeMenuView(menu);
            menuView.setOnSwipeItemClickListener(this);
            layout = new SwipeMenuLayout(content, menuView);
        }
        // Updated on every bind, so a menu click reports the row's current position, not the one
        // it was created for.
        layout.setPosition(position);
        return layout;
    }

    @Override
    public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
        mListView.onMenuItemClick(view.getLayout(), menu, index);
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return mAdapter;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return mAdapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return mAdapter.isEnabled(position);
    }

    /**
     * Observers go to the wrapped adapter, so its notifyDataSetChanged() reaches the list
     * directly.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mAdapter.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return mAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mAdapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return mAdapter.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return mAdapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return mAdapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return mAdapter.isEmpty();
    }
}
