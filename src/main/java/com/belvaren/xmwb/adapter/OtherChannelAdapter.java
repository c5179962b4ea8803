/*
 * Shows each channel's name in a channel_item cell. Up to two cells can be hidden at once: the
 * last cell while visible is false, and the cell at removePosition. The list is the caller's own;
 * addItem and removeMarked change it and refresh, while setVisible takes effect only on the next
 * refresh.
 */
package com.belvaren.xmwb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.entity.Column;

import java.util.List;

/**
 * The channels not among mine in the channel editor (ChannelActivity): a click moves one over. While a channel
 * moves in, the last cell stays hidden (setVisible(false)) until it has arrived; one that moves out is marked and
 * removed when it has arrived on the other side.
 */
public class OtherChannelAdapter extends BaseAdapter {
    protected final Context context;
    protected final List<Column> channelList;
    /**
     * Affects only the last position, so addItem must come before setVisible(false) for the new
     * channel to be the hidden one.
     */
    private boolean visible = true;
    /**
     * -1 means no cell is marked; any valid index hides that cell in getView.
     */
    private int removePosition = -1;

    public OtherChannelAdapter(Context context, List<Column> channelList) {
        this.context = context;
        this.channelList = channelList;
    }

    public List<Column> getChannelList() {
        return channelList;
    }

    public Column getColumn(int position) {
        return channelList.get(position);
    }

    /** false: the last cell (one moving in) is hidden until true is set again. */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void addItem(Column column) {
        channelList.add(column);
        notifyDataSetChanged();
    }

    /** The channel at this position moves out; removeMarked takes it away. */
    public void markRemoved(int position) {
        removePosition = position;
        notifyDataSetChanged();
    }

    public void removeMarked() {
        // The range check means a call with nothing marked, or after the list has shrunk, only
        // clears the mark and refreshes.
        if (removePosition >= 0 && removePosition < channelList.size()) {
            channelList.remove(removePosition);
        }
        removePosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return channelList == null ? 0 : channelList.size();
    }

    @Override
    public Object getItem(int position) {
        return getColumn(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.channel_item, parent, false);
        TextView text = (TextView) view.findViewById(R.id.text_item);
        text.setText(getColumn(position).getName());
        // Example: with 5 channels, visible false and removePosition 2, cells 2 and 4 are
        // invisible. INVISIBLE keeps their space, so the other cells do not shift.
        boolean hidden = (!visible && position == getCount() - 1) || position == removePosition;
        view.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        return view;
    }
}
