/*
 * Backs a list of user messages in one shared row layout. setData copies a batch in and redraws,
 * and getView picks a header and body text for each entry from its type and content fields. remove
 * and doRead change the list or an entry and then redraw. Positions passed to any method must
 * index the current list.
 */
package com.belvaren.xmwb.activity.user_center;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.entity.UserMsg;

import java.util.ArrayList;
import java.util.List;

public class SwipeUserAdapter extends BaseAdapter {
    private Context mContext = null;
    private List<UserMsg> mlist = new ArrayList<UserMsg>();

    public SwipeUserAdapter(Context ctx) {
        mContext = ctx;
    }

    public void setData(List<UserMsg> list) {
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
        TextView tv_head, tv_content;
        ImageView iv_read;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder item = null;


        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.swipe_item_user_1, parent, false);
            item = new ViewHolder();
            item.tv_head = (TextView) convertView.findViewById(R.id.tv_head);
            item.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            item.iv_read = (ImageView) convertView.findViewById(R.id.iv_read);
            convertView.setTag(item);
        } else {
            item = (ViewHolder) convertView.getTag();
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        UserMsg userMsg = (UserMsg) mlist.get(position);

        // Types "assist" and "comment" get fixed header labels; any other type shows its primary
        // title, or a fixed fallback label when that title is null or empty.
        if ("assist".equals(userMsg.getType())) {
            item.tv_head.setText("评论点赞");
        } else if ("comment".equals(userMsg.getType())) {
            item.tv_head.setText("评论回复");
        } else {
            if (!TextUtils.isEmpty(userMsg.getPrimary_title())) {
                item.tv_head.setText(userMsg.getPrimary_title());
            } else {
                item.tv_head.setText("站内通知");
            }

        }

        // Only an exactly empty content string selects the mcontent text; any other content, null
        // included, shows the title instead. For example, null content makes "".equals false, the
        // inner check then passes, and the title is shown.
        if ("".equals(userMsg.getContent())) {
            item.tv_content.setText(userMsg.getMcontent());
        } else {
            if (!"".equals(userMsg.getContent())) {
                item.tv_content.setText(userMsg.getTitle());
            }
        }

        return convertView;
    }

    /**
     * Removing shifts later entries down by one, so position 4 afterwards refers to what was
     * position 5; callers holding positions must re-read them.
     */
    public void remove(int position) {
        if (mlist != null) {
            mlist.remove(position);
            notifyDataSetChanged();
        }

    }

    public void doRead(int position) {
        if (mlist != null) {
            mlist.get(position).setIsRead("1");
            notifyDataSetChanged();
        }

    }
}
