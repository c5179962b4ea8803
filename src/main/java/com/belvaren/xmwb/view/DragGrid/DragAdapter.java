/*
 * Extends OtherChannelAdapter with drag support. While a channel is dragged, the grid calls
 * setHideItem and reorderItems, and the moved channel's cell is drawn invisible at its new place.
 * Every change to the list sets listChanged, which stays true once it is set.
 */
package com.belvaren.xmwb.view.DragGrid;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.belvaren.adapter.editcolumn.DragGridBaseAdapter;
import com.belvaren.xmwb.adapter.OtherChannelAdapter;
import com.belvaren.xmwb.common.entity.Column;

import java.util.List;

/**
 * My channels in the channel editor (ChannelActivity): in edit mode a channel is dragged to another place in the
 * grid (DragGrid) or clicked over to the other channels. isListChanged tells whether the list changed at all.
 */
public class DragAdapter extends OtherChannelAdapter implements DragGridBaseAdapter {
    private boolean editMode;
    private boolean listChanged;
    private int hidePosition = -1;

    public DragAdapter(Context context, List<Column> channelList) {
        super(context, channelList);
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isListChanged() {
        return listChanged;
    }

    @Override
    public void addItem(Column column) {
        listChanged = true;
        super.addItem(column);
    }

    @Override
    public void removeMarked() {
        listChanged = true;
        super.removeMarked();
    }

    @Override
    public void reorderItems(int oldPosition, int newPosition) {
        // Removing first shifts the later entries left, so newPosition counts in the shortened
        // list: moving 1 to 3 in [A,B,C,D,E] gives [A,C,D,B,E].
        Column moved = channelList.remove(oldPosition);
        channelList.add(newPosition, moved);
        // The moved channel stays hidden at its new position until setHideItem gives another
        // position; -1, the starting value, matches no cell and hides nothing.
        hidePosition = newPosition;
        listChanged = true;
        notifyDataSetChanged();
    }

    @Override
    public void setHideItem(int hidePosition) {
        this.hidePosition = hidePosition;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        if (position == hidePosition) {
            // INVISIBLE keeps the cell's space in the grid, so the other cells do not move into
            // the gap.
            view.setVisibility(View.INVISIBLE);
        }
        return view;
    }
}
