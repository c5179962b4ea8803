/*
 * Adapts a list of selected images into square grid cells, each showing the image and a close
 * button. getView reuses a recycled cell together with the ViewHolder kept in its tag. setValue
 * rebinds the picture, the click listeners and the cell size each time. Taps go through
 * ItemViewListener, which calls previewImages for the image and deleteImages for the close button
 * at the bound position.
 */
package com.belvaren.xmwb.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.entity.TencentSelImgEntiry;
import com.belvaren.xmwb.common.util.ImageUtil;
import com.wangjie.androidbucket.utils.ABViewUtil;

import java.util.List;

public class ImgSelectGridAdapter extends BaseAdapter {

    private LayoutInflater mInflater = null;
    private Activity mActivity;
    private List<TencentSelImgEntiry> list;
    private int cell_width;

    public ImgSelectGridAdapter(Activity activity, List imgList) {
        mActivity = activity;
        mInflater = LayoutInflater.from(activity);
        Resources resources = activity.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Splits the screen width, less 40 pixels, into four columns; on a 1080-pixel-wide screen
        // that gives (1080 - 40) / 4 = 260.
        cell_width = (int) (dm.widthPixels - 40) / 4;
        list = imgList;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        if (view == null) {
            view = mInflater.inflate(R.layout.list_cell_select_img, null);
            vh = new ViewHolder(view);
            // The holder is stored as the tag so that a recycled cell skips the view lookups.
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        vh.setValue(list.get(position),position);
        return view;
    }

    public void previewImages(int position) {

    }

    public void deleteImages(int position) {

    }

    public List<TencentSelImgEntiry> getList() {
        return list;
    }

    /**
     * Only swaps the reference; the grid shows the new list after notifyDataSetChanged is called.
     */
    public void setList(List<TencentSelImgEntiry> _list) {
        list = _list;
    }

    class ViewHolder {
        public ImageView imageView;
        public ImageView imageClose;

        public ViewHolder(View view) {
            imageView = ABViewUtil.obtainView(view, R.id.imageView);
            imageClose = ABViewUtil.obtainView(view, R.id.btn_close_id);
        }

        public void setValue(TencentSelImgEntiry entiry,int position) {
            // A bitmap already held in memory wins; otherwise the image is loaded from its file
            // URL.
            if (entiry.getBitmap() != null) {
                imageView.setImageBitmap(entiry.getBitmap());
            } else {
                ImageUtil.setImgByImageLoader(entiry.getFileurl(), imageView,true);
            }
            // New listeners are made on every bind, so a recycled cell reports its current
            // position, not the one it was first built for.
            imageView.setOnClickListener(new ItemViewListener(position));
            imageClose.setOnClickListener(new ItemViewListener(position));

            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            // Each image is made square, 10 pixels smaller than its column; with a 260-pixel
            // column it becomes 250 by 250.
            lp.width = cell_width - 10;
            lp.height = cell_width - 10;
            imageView.setLayoutParams(lp);
        }


    }

    private class ItemViewListener implements View.OnClickListener  {
        int position;

        public ItemViewListener(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View view) {
            // Dispatch is by view id, so both views share one listener type.
            switch (view.getId()) {
                case R.id.imageView:
                    previewImages(position);
                    break;
                case R.id.btn_close_id:
                    deleteImages(position);
                    break;
            }
        }

    }
}
