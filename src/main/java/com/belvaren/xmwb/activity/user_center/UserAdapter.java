/*
 * Backs a list of user activity records shown in a single recycled row of time, type, title and
 * optional image. setData copies records into the adapter's own list and redraws. getView binds
 * the plain text fields and, for records whose title is empty, parses an embedded JSON news item
 * with Gson to supply the content line and thumbnail.
 */
package com.belvaren.xmwb.activity.user_center;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.entity.NewsBeanOld;
import com.belvaren.xmwb.common.entity.UserRecord;
import com.belvaren.xmwb.common.util.ImageUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class UserAdapter extends BaseAdapter {

    private Context mContext = null;
    private List<UserRecord> mlist = new ArrayList<UserRecord>();
    private LayoutInflater mInflater = null;
    private SimpleDateFormat df;
    private Resources mResources;

    /**
     * The inflater is built once here from the given context and reused for every row.
     */
    public UserAdapter(Context context) {
        mContext = context;
        df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        mResources = context.getResources();
        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<UserRecord> list) {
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

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.list_cell_user_action2, null);
            holder.time = (TextView) convertView.findViewById(R.id.list_cell_time_id);
            holder.title = (TextView) convertView.findViewById(R.id.list_cell_title_id);
            holder.content = (TextView) convertView.findViewById(R.id.list_cell_content_id);
            holder.image = (ImageView) convertView.findViewById(R.id.list_cell_image_id);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        UserRecord userRecord = mlist.get(position);
        holder.time.setText(userRecord.getRecordTime());
        holder.title.setText(userRecord.getType());
        holder.content.setText(userRecord.getTitle());
        // Hiding the image first matters for recycled rows: a row that last showed a JSON record's
        // thumbnail would otherwise keep it for a plain record.
        holder.image.setVisibility(View.GONE);

        // Records without a title carry the news item as JSON
        if ("".equals(userRecord.getTitle())) {
            // Only an exactly empty title triggers parsing; a null title, or empty or null JSON,
            // leaves the plain text binding and the hidden image in place. Malformed JSON makes
            // Gson throw from getView.
            String xinminContent = userRecord.getXinminContent();
            if (xinminContent != null && !"".equals(xinminContent)) {
                NewsBeanOld newsBeanOld = new Gson().fromJson(xinminContent, new TypeToken<NewsBeanOld>() {
                }.getType());

                holder.title.setText(userRecord.getType());
                holder.content.setText(newsBeanOld.getTitle());
                holder.image.setVisibility(View.VISIBLE);
                // The image becomes visible and is loaded from the parsed news item's image
                // address.
                ImageUtil.setCornerImageLoader(newsBeanOld.getImage(), holder.image, false);
            }
        }

        return convertView;
    }

    /**
     * Holds the row's four child views so recycled rows skip the findViewById lookups.
     */
    private class ViewHolder {
        public TextView time;// 时间
        public TextView title;// 标题
        public TextView content;// 内容
        public ImageView image;// 图片
    }
}
