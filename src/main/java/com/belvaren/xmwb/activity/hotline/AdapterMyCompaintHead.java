/*
 * Fills an existing complaint detail header view from one ComplaintBeen: the time, an optional
 * location, HTML content and a grid of thumbnails. All binding happens in the constructor, except
 * the HTML, which is parsed in a Runnable posted to a Handler and so is set after the constructor
 * returns. GridAdapter shows at most six thumbnails, puts the total count on the sixth when there
 * are more, and opens an image pager at the tapped index.
 */
package com.belvaren.xmwb.activity.hotline;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.entity.ComplaintBeen;
import com.belvaren.xmwb.common.entity.ComplaintBeen.ImageBeen;
import com.belvaren.xmwb.common.util.ImageUtil;
import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.view.ImagePreview.ImagePagerActivity;
import com.belvaren.xmwb.widget.NoScrollGridView;
import com.wangjie.androidbucket.utils.ABViewUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AdapterMyCompaintHead {

    private Activity mActivity;
    private LayoutInflater mInflater;
    private View headerView;
    private ComplaintBeen itemComplaintBeen;
    /**
     * Handler bound to the creating thread's looper, used only to defer the HTML binding.
     */
    private Handler handler;

    public AdapterMyCompaintHead(Activity mActivity, View headerView,
                                 final ComplaintBeen itemComplaintBeen) {
        this.mActivity = mActivity;
        this.mInflater = LayoutInflater.from(mActivity);
        this.headerView = headerView;
        this.itemComplaintBeen = itemComplaintBeen;
        handler = new Handler();
        TextView tv_time = (TextView) headerView.findViewById(R.id.tv_time);
        TextView tv_location = (TextView) headerView
                .findViewById(R.id.tv_location);
        final TextView tv_content = (TextView) headerView
                .findViewById(R.id.tv_content);
        NoScrollGridView gv_photo = (NoScrollGridView) headerView
                .findViewById(R.id.gv_photo);

        tv_time.setText(itemComplaintBeen.getUpdateDate());
        // A null or empty location hides the location line.
        if (TextUtils.isEmpty(itemComplaintBeen.getLocation())) {
            tv_location.setVisibility(View.GONE);
        } else {
            tv_location.setText(itemComplaintBeen.getLocation());
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                MyImageGetter imageGetter = new MyImageGetter(mActivity,
                        tv_content);
                MyTagHandler tagHandler = new MyTagHandler(mActivity);
                // Images and custom tags in the HTML are handled by MyImageGetter and
                // MyTagHandler; LinkMovementMethod makes links in the text tappable.
                tv_content.setText(Html.fromHtml(itemComplaintBeen.getContent(),
                        imageGetter, tagHandler));
                tv_content.setMovementMethod(LinkMovementMethod.getInstance());
            }
        });



        // The grid gets the full image list, and its adapter caps how many cells are shown.
        gv_photo.setAdapter(new GridAdapter(mActivity, itemComplaintBeen.getImageList()));
    }


    /**
     * Thumbnail grid adapter; the list may be longer than the six cells it shows.
     */
    class GridAdapter extends BaseAdapter {
        private Context mContext;
        private int cell_width;
        private List<ImageBeen> list;

        public GridAdapter(Context context, List<ImageBeen> list) {
            super();
            mContext = context;
            this.list = list;
            Resources r = mContext.getResources();
            DisplayMetrics dm = r.getDisplayMetrics();
            // Six square cells across after 35 px of margin; e.g. a 1080 px screen gives (1080 -
            // 35) / 6 = 174 px.
            cell_width = (dm.widthPixels - 35) / 6;
        }

        public void setList(List<ImageBeen> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Caps the grid at six cells: null gives 0, 4 images give 4, and 9 images give 6.
            int size = 0;
            if (list == null) {
                size = 0;
            } else {
                if (list.size() < 6) {
                    size = list.size();
                } else {
                    size = 6;
                }
            }
            return size;
        }

        @Override
        public Object getItem(int index) {
            return list == null ? 0 : (Serializable) list.get(index);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Sends every image URL, including those beyond the six shown, so the pager can reach them
         * all; a position past the end falls back to index 0.
         */
        public void previewImages(int pos) {
            ArrayList<String> ls = new ArrayList<String>();

            for (ImageBeen en : list) {
                ls.add(en.getFileurl());
            }

            if (ls.size() > 0) {
                int index = pos >= list.size() ? 0 : pos;
                // 打开预览
                Intent intent = new Intent(mContext,
                        ImagePagerActivity.class);
                intent.putExtra("image_urls",
                        ls);
                intent.putExtra("image_index", index);
                mContext.startActivity(intent);
            }

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.list_cell_select_img3, null);

            ImageBeen been = (ImageBeen) list.get(position);
            ImageView imageView = (ImageView) ABViewUtil.obtainView(convertView,
                    R.id.imageView);
            ImageUtil.setImgByImageLoader(been.getFileurl(), imageView, true);
            TextView iv_counts = (TextView) convertView.findViewById(R.id.iv_counts);
            // When there are more than six images, the sixth cell (position 5) shows the total;
            // e.g. 9 images put "9" on it.
            if (list.size() > 6 && position == 5) {
                LogUtil.a("tester12312311111111111");
                LogUtil.a("tester123123" + list.size());
                LogUtil.a("tester1231232222222222");
                iv_counts.setVisibility(View.VISIBLE);
                LogUtil.a("tester1231233333333333");
                iv_counts.setText(list.size() + "");
                LogUtil.a("tester1231234444444444");
            } else {
                iv_counts.setVisibility(View.GONE);
            }


            LayoutParams lp = imageView.getLayoutParams();

            // Each thumbnail opens the pager at its own position.
            imageView.setOnClickListener(new ItemViewListener(position));

            // Cells are squares of cell_width on each side.
            lp.width = cell_width;
            lp.height = cell_width;
            imageView.setLayoutParams(lp);
            return convertView;
        }

        private class ItemViewListener implements OnClickListener {
            int position;

            public ItemViewListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                previewImages(position);
            }
        }
    }
}
