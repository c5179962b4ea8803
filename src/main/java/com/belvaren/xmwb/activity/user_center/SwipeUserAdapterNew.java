/*
 * Backs a list of user messages where each entry gets one of four row layouts. getItemViewType2
 * sorts an entry by its type and primary id, and getView inflates the matching layout and fills it
 * with avatar, name, date, reply, title or content text, loading images through ImageUtil.
 * setData, remove and doRead all work on the one adapter-owned list and call notifyDataSetChanged,
 * so the list view rebuilds rows afterwards.
 */
package com.belvaren.xmwb.activity.user_center;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.entity.UserMsg;
import com.belvaren.xmwb.common.util.ImageUtil;
import com.belvaren.xmwb.common.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SwipeUserAdapterNew extends BaseAdapter {
    private Context mContext = null;
    private List<UserMsg> mlist = new ArrayList<UserMsg>();

    public SwipeUserAdapterNew(Context ctx) {
        mContext = ctx;
    }

    public void setData(List<UserMsg> list) {
        mlist.clear();
        mlist.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Layout codes returned by getItemViewType2: 0 selects swipe_item_user_love, 1
     * swipe_item_user_comment, 2 swipe_item_user_message, 3 swipe_item_user_ticket.
     */
    final int TYPE_0 = 0;
    final int TYPE_1 = 1;
    final int TYPE_2 = 2;
    final int TYPE_3 = 3;

    /**
     * Checks run in order, so the first match wins: a "message" entry with an empty or null
     * primary id falls through to TYPE_3, as does any unknown or null type.
     */
    public int getItemViewType2(int position) {
        UserMsg userMsg = (UserMsg) mlist.get(position);
        if ("assist".equals(userMsg.getType())) {
            return TYPE_0;
        } else if ("comment".equals(userMsg.getType())) {
            return TYPE_1;
        } else if ("message".equals(userMsg.getType()) && !TextUtils.isEmpty(userMsg.getPrimary_id())) {
            return TYPE_2;
        } else {
            return TYPE_3;
        }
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

    public View getView(int position, View convertView, ViewGroup parent) {


        // Every branch below inflates a new row and never reads convertView, so a row of one
        // layout is never handed a view built for another.
        int type = getItemViewType2(position);

        UserMsg userMsg = (UserMsg) mlist.get(position);

        String primary_id = userMsg.getPrimary_id();


        LayoutInflater mInflater = LayoutInflater.from(mContext);

        LogUtil.a(
                "type:" + type + " position:" + position + " title:" + userMsg.getTitle());

        if (type == TYPE_0) {
            convertView = mInflater.inflate(R.layout.swipe_item_user_love, null);
            ImageView inbox_iv = (ImageView) convertView.findViewById(R.id.inbox_iv);
            TextView user_tv = (TextView) convertView.findViewById(R.id.inbox_tv_user);
            TextView date_tv = (TextView) convertView.findViewById(R.id.inbox_tv_date);
            ImageView content_tv = (ImageView) convertView.findViewById(R.id.iv_content);
            // Entries without a photo show the bundled placeholder avatar instead of loading an
            // image; the name falls back to a fixed label when empty.
            if (TextUtils.isEmpty(userMsg.getPhoto())) {
                inbox_iv.setImageResource(R.mipmap.avatar_undefined);
            } else {
                ImageUtil.setCircleImageLoader(userMsg.getPhoto(), inbox_iv, true);
            }
            if (!TextUtils.isEmpty(userMsg.getName())) {
                user_tv.setText(userMsg.getName());
            } else {
                user_tv.setText("邻声用户");
            }
            date_tv.setText(userMsg.getDate());
            ImageUtil.setCornerImageLoader(userMsg.getTitleimage(), content_tv, false);
        } else if (type == TYPE_1) {
            convertView = mInflater.inflate(R.layout.swipe_item_user_comment, null);
            ImageView inbox_iv = (ImageView) convertView.findViewById(R.id.inbox_iv);
            TextView user_tv = (TextView) convertView.findViewById(R.id.inbox_tv_user);
            TextView comment_tv = (TextView) convertView.findViewById(R.id.inbox_tv_comment);
            TextView date_tv = (TextView) convertView.findViewById(R.id.inbox_tv_date);
            ImageView content_tv = (ImageView) convertView.findViewById(R.id.iv_content);
            if (TextUtils.isEmpty(userMsg.getPhoto())) {
                inbox_iv.setImageResource(R.mipmap.avatar_undefined);
            } else {
                ImageUtil.setCircleImageLoader(userMsg.getPhoto(), inbox_iv, true);
            }
            if (!TextUtils.isEmpty(userMsg.getName())) {
                user_tv.setText(userMsg.getName());
            } else {
                user_tv.setText("邻声用户");
            }
            // Same fields as the like row plus the reply text; a null reply leaves the line empty.
            comment_tv.setText(userMsg.getReply());
            date_tv.setText(userMsg.getDate());
            ImageUtil.setCornerImageLoader(userMsg.getTitleimage(), content_tv, false);
        } else if (type == TYPE_2) {
            convertView = mInflater.inflate(R.layout.swipe_item_user_message, null);
            ImageView inbox_iv = (ImageView) convertView.findViewById(R.id.inbox_iv);
            TextView title_tv = (TextView) convertView.findViewById(R.id.inbox_tv_title);
            TextView date_tv = (TextView) convertView.findViewById(R.id.inbox_tv_date);
            TextView comment_tv = (TextView) convertView.findViewById(R.id.tv_content);
            // In a message row the title image fills the avatar slot, with the placeholder avatar
            // when the title image is empty; the primary title fills the content line.
            if (TextUtils.isEmpty(userMsg.getTitleimage())) {
                inbox_iv.setImageResource(R.mipmap.avatar_undefined);
            } else {
                ImageUtil.setCornerImageLoader(userMsg.getTitleimage(), inbox_iv, false);
            }
            title_tv.setText(userMsg.getTitle());
            comment_tv.setText(userMsg.getPrimary_title());
            date_tv.setText(userMsg.getDate());
        } else if (type==TYPE_3){
            // Ticket rows carry no image and take their body from mcontent rather than the primary
            // title.
            convertView = mInflater.inflate(R.layout.swipe_item_user_ticket, null);
            TextView title_tv = (TextView) convertView.findViewById(R.id.inbox_tv_title);
            TextView date_tv = (TextView) convertView.findViewById(R.id.inbox_tv_date);
            TextView comment_tv = (TextView) convertView.findViewById(R.id.tv_content);
            title_tv.setText(userMsg.getTitle());
            comment_tv.setText(userMsg.getMcontent());
            date_tv.setText(userMsg.getDate());
        }


        return convertView;
    }

    /**
     * Shifts later positions down by one; an index outside the list throws.
     */
    public void remove(int position) {
        if (mlist != null) {
            mlist.remove(position);
            notifyDataSetChanged();
        }

    }

    /**
     * Flags the shared UserMsg object with "1"; none of the four layouts filled here reads that
     * flag.
     */
    public void doRead(int position) {
        if (mlist != null) {
            mlist.get(position).setIsRead("1");
            notifyDataSetChanged();
        }

    }
}
