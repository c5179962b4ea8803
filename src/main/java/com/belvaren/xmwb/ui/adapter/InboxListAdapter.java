/*
 * Shows inbox messages in a ListView. setData copies the given messages into the adapter's own
 * list. getView inflates a fresh row per message with an unread marker, a fixed sender name, the
 * text and a month-day date. removeItem deletes one message by position.
 */
package com.belvaren.xmwb.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.model.bean.InBoxMesBean;
import com.belvaren.xmwb.util.DateFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class InboxListAdapter extends BaseAdapter {
    private Context context = null;
    private List<InBoxMesBean> messages = new ArrayList<>();

    public InboxListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<InBoxMesBean> messages) {
        this.messages.clear();
        this.messages.addAll(messages);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages == null ? "" : messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InBoxMesBean mesBean = messages.get(position);
        // A null status throws at the equals call below, so every message needs one.
        String status = mesBean.getStatus();
        View view = LayoutInflater.from(context).inflate(R.layout.sys_inbox_item, null);
        TextView tv_read_mark = (TextView) view.findViewById(R.id.tv_read_mark);
        TextView tv_manager_name = (TextView) view.findViewById(R.id.tv_manager_name);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
        // Status "0" shows the unread marker; any other value uses INVISIBLE rather than GONE, so
        // the marker keeps its space and the rows stay aligned.
        if (status.equals("0")) {
            tv_read_mark.setVisibility(View.VISIBLE);
        } else {
            tv_read_mark.setVisibility(View.INVISIBLE);
        }
        // The sender label is the same fixed text for every message; no sender field from the
        // message is read.
        tv_manager_name.setText("系统管理员");
        tv_content.setText(mesBean.getMessage());
        // The raw addtime value is turned into month and day text by DateFormatUtils.
        tv_time.setText(DateFormatUtils.formatMonthDay(mesBean.getAddtime()));
        return view;
    }

    /**
     * position must be in range, or the list's remove throws IndexOutOfBoundsException.
     */
    public void removeItem(int position) {
        if (messages != null) {
            messages.remove(position);
            notifyDataSetChanged();
        }
    }
}
