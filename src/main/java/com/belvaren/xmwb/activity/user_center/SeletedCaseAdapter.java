/*
 * Feeds a list view of complaints. Each row shows the title, a time string from
 * DateUtil.getFriendly on the incident date, and the first attached image when there is one.
 * Callers supply data through setData, which replaces the adapter's own list and refreshes the
 * view. getView reuses row views through a ViewHolder stored in each view's tag.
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

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.entity.ComplaintBeen;
import com.belvaren.xmwb.common.util.DateUtil;
import com.belvaren.xmwb.common.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class SeletedCaseAdapter extends BaseAdapter {
    private Context mContext = null;
    private List<ComplaintBeen> mlist = new ArrayList<>();
    private LayoutInflater mInflater;
    private Resources mResources;

    public SeletedCaseAdapter(Context ctx) {
        mContext = ctx;
        mResources = ctx.getResources();
        mInflater = LayoutInflater.from(ctx);
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list do not
     * show until setData is called again.
     */
    public void setData(List<ComplaintBeen> mlist) {
        this.mlist.clear();
        this.mlist.addAll(mlist);
        this.notifyDataSetChanged();
    }

    public int getCount() {
        return mlist == null ? 0 : mlist.size();
    }

    public Object getItem(int position) {
        return mlist == null ? "" : mlist.get(position);
    }

    /**
     * The row position serves as the id, so ids do not follow an item across setData calls.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        // Only a new row inflates the layout and looks up its views; a recycled row takes its
        // holder from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.selectedcase_itme, parent, false);
            mViewHolder = new ViewHolder();

            mViewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            mViewHolder.iv_crop_photo = (ImageView) convertView.findViewById(R.id.iv_crop_photo);
            mViewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);



            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();

        }
        ComplaintBeen complaintBeen = mlist.get(position);
        //赋值
        //1.题目
        mViewHolder.tv_title.setText(complaintBeen.getTitle());
        //2.时间


        String time = DateUtil.getFriendly(complaintBeen.getIncidentDate(),"yyyy-MM-dd HH:mm:ss");
        mViewHolder.tv_time.setText(time);
        //3.图片，没有图片时隐藏
        if (complaintBeen.getImageList() != null && complaintBeen.getImageList().size() > 0) {
            // Only the first image's URL is loaded, cast to ImageBeen.
            String url = ((ComplaintBeen.ImageBeen) complaintBeen.getImageList().get(0)).getFileurl();
            mViewHolder.iv_crop_photo.setVisibility(View.VISIBLE);
            ImageUtil.setImgByImageLoader(url, mViewHolder.iv_crop_photo, false);
        } else {
            // Visibility is set on both branches because a recycled row may still show the image
            // of the item it held before.
            mViewHolder.iv_crop_photo.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tv_title;
        TextView tv_time;
        ImageView iv_crop_photo;
    }
}
