/*
 * Feeds a grid of home guide entries, one cell per HomeGuide, showing its name and icon. getView
 * inflates the cell layout only when no recycled view is passed in, then refills the text and
 * picks the icon. The entry whose name equals the name given to the constructor gets its selected
 * drawable, and every other entry gets its normal one.
 */
package com.belvaren.xmwb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.entity.HomeGuide;
import com.wangjie.androidbucket.adapter.ABaseAdapter;
import com.wangjie.androidbucket.utils.ABViewUtil;

import java.util.List;

public class DefautlHomeGridAdapter extends ABaseAdapter {

    private Context mContext;
    private List<HomeGuide> guideList;
    /**
     * getView compares each entry's name by calling equals on this string, so the constructor's
     * Name must not be null.
     */
    private String select_name = "";

    public DefautlHomeGridAdapter(AbsListView listView, Context context, List<HomeGuide> homeGuides, String Name) {
        super(listView);
        this.mContext = context;
        this.guideList = homeGuides;
        this.select_name = Name;
    }

    @Override
    public int getCount() {

        return guideList.size();
    }

    @Override
    public Object getItem(int i) {
        return guideList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids shift when the list changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.default_home_item, null);
        }
        TextView tv = ABViewUtil.obtainView(convertView, R.id.tab_home_fragment_gv_item_tv);
        ImageView iv = ABViewUtil.obtainView(convertView, R.id.tab_home_fragment_gv_item_iv);

        HomeGuide homeGuide = guideList.get(position);
        tv.setText(homeGuide.getName());

        // Both branches set the same transparent background, so only the icon tells the matching
        // entry apart from the rest.
        if (select_name.equals(homeGuide.getName())) {
            iv.setImageResource(homeGuide.getSeldrawableId());
            convertView.setBackgroundResource(R.color.transparent);
        } else {
            iv.setImageResource(homeGuide.getDrawableId());
            convertView.setBackgroundResource(R.color.transparent);
        }
        return convertView;
    }
}
