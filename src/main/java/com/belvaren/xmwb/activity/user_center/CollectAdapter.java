/*
 * Holds its own copy of the collected articles and builds one row for each. setData replaces the
 * copy and removeItem drops one entry, and both refresh the list.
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
import com.belvaren.xmwb.common.entity.NewsBeanOld;
import com.belvaren.xmwb.common.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the collection list (UserCollectActivity): title, date and picture of each collected article, in the row
 * layout of the current version's collection list.
 */
public class CollectAdapter extends BaseAdapter {
    private final Context context;
    private final List<NewsBeanOld> items = new ArrayList<NewsBeanOld>();

    public CollectAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is copied, so later changes to the caller's list do not show until setData is
     * called again. The argument must not be null.
     */
    public void setData(List<NewsBeanOld> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * position must lie within the current items. Later rows move up by one, and getItemId, being
     * the position, moves with them.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsBeanOld news = items.get(position);
        View view = LayoutInflater.from(context).inflate(R.layout.lv_item_collect, null);
        ((TextView) view.findViewById(R.id.tv_collect_title)).setText(news.getTitle());
        TextView date = (TextView) view.findViewById(R.id.tv_collect_views);
        // Made visible explicitly, so the date shows whatever the layout's default is.
        date.setVisibility(View.VISIBLE);
        date.setText(news.getDate());
        // Articles without a picture hide the whole picture area instead of leaving an empty
        // frame.
        if (TextUtils.isEmpty(news.getImage())) {
            view.findViewById(R.id.rl_collect_iv).setVisibility(View.GONE);
        } else {
            ImageUtil.setImgByImageLoader(news.getImage(), (ImageView) view.findViewById(R.id.iv_collect), true);
        }
        return view;
    }
}
