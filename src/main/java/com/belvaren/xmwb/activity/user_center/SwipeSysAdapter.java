/*
 * Backs a list of system messages. setData copies a batch into the adapter's own list and redraws,
 * and getView binds each entry's title, creation date and content into a recycled row. doRead
 * flags an entry read before redrawing. Positions given to any method must index the current list.
 */
package com.belvaren.xmwb.activity.user_center;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.entity.SysMsg;

import java.util.ArrayList;
import java.util.List;

public class SwipeSysAdapter extends BaseAdapter {
    private Context mContext = null;
    private List<SysMsg> mlist = new ArrayList<SysMsg>();

    public SwipeSysAdapter(Context ctx) {
        mContext = ctx;
    }

    /**
     * Clears before adding, so calling it twice with the same 3 messages leaves 3 rows, not 6; a
     * null list makes addAll throw.
     */
    public void setData(List<SysMsg> list) {
        mlist.clear();
        mlist.addAll(list);
        notifyDataSetChanged();
    }

    public int getCount() {
        return mlist == null ? 0 : mlist.size();
    }

    public Object getItem(int position) {
        return mlist == null ? "" : mlist.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        TextView tv_head, tv_time, tv_content;
        ImageView iv_read;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder item = null;


        // Child views are looked up once per new row and cached in its tag; a recycled row reuses
        // that holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.swipe_item_system, parent, false);
            item = new ViewHolder();
            item.tv_head = (TextView) convertView.findViewById(R.id.tv_head);
            item.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            item.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            item.iv_read = (ImageView) convertView.findViewById(R.id.iv_read);
            convertView.setTag(item);
        } else {
            item = (ViewHolder) convertView.getTag();
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);


        SysMsg inboxBean = mlist.get(position);

        item.tv_head.setText(inboxBean.getTitle());
        item.tv_time.setText(inboxBean.getCreateDate());
        item.tv_content.setText(inboxBean.getContent());
        // The read marker is hidden on every row, whatever the entry's read flag holds.
        item.iv_read.setVisibility(View.GONE);
        return convertView;
    }

    public void doRead(int position) {
        if (mlist != null) {
            // Changes the message object itself, which the caller's list also holds, since setData
            // copied references rather than messages.
            mlist.get(position).setIsRead("1");
            notifyDataSetChanged();
        }

    }
}
