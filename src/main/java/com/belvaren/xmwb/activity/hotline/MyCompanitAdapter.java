/*
 * Binds a list of complaint records to rows inflated from list_item_hot_mycomplaint, each showing
 * time, type, a status text and icon, an optional counter, a privacy marker, HTML content, an
 * optional location and up to six photo thumbnails. setData replaces the backing list, and getView
 * reuses rows through a ViewHolder whose setValue fills every field from one ComplaintBeen. Each
 * bind gives the row's photo grid a new GridAdapter over that complaint's images. Tapping a
 * thumbnail opens ImagePagerActivity over all of them, and tapping the detail area starts
 * MyComplaintDetailActivity for a result. The HTML content is set in a Runnable posted to the
 * Handler made in the constructor, so it lands after the rest of the row is filled.
 */
package com.belvaren.xmwb.activity.hotline;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.entity.ComplaintBeen;
import com.belvaren.xmwb.common.util.AAnim;
import com.belvaren.xmwb.common.util.ImageUtil;
import com.belvaren.xmwb.view.ImagePreview.ImagePagerActivity;
import com.belvaren.xmwb.widget.NoScrollGridView;
import com.wangjie.androidbucket.utils.ABViewUtil;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MyCompanitAdapter extends BaseAdapter {
    /**
     * The adapter's own list, created once; setData copies into it, so the caller's list is never
     * held or changed.
     */
    private List<ComplaintBeen> mlist = new ArrayList<>();
    private Activity mActivity;
    private SimpleDateFormat df;
    private Resources mResources;
    private Handler handler;
    /**
     * The Handler is created with no Looper argument, so it posts to the Looper of the thread
     * running this constructor, which must have one; setValue relies on it to run the content
     * rendering there.
     */
    public MyCompanitAdapter(Activity ctx) {
        this.mActivity = ctx;
        this.df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        mResources = ctx.getResources();
        handler = new Handler();
    }

    /**
     * Clears, copies every element, then notifies the view so visible rows are rebound; passing
     * null fails in addAll, while an empty list simply empties the adapter.
     */
    public void setData(List<ComplaintBeen> mlist) {
        this.mlist.clear();
        this.mlist.addAll(mlist);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mlist == null ? 0 : mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist == null ? "" : mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A new row and holder are built only when no recycled view is offered; otherwise the holder
     * stored in the tag is reused, so the tag must always be a ViewHolder made here.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(
                    R.layout.list_item_hot_mycomplaint, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.setValue(mlist.get(position));

        return convertView;
    }

    /**
     * Opens the source URL and decodes the stream into a Drawable sized to its own intrinsic width
     * and height; any failure, such as a malformed URL or a read error, is printed and yields
     * null.
     */
    Html.ImageGetter imgGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            try {
                URL url = new URL(source);
                drawable = Drawable.createFromStream(url.openStream(), "");
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            return drawable;
        }
    };

    /**
     * Feeds one complaint's photos to its row grid, showing at most six square cells, while a tap
     * previews every image in the list.
     */
    class GridAdapter extends BaseAdapter {
        private Context mContext;
        private List<ComplaintBeen.ImageBeen> list;
        private int cell_width;

        public GridAdapter(Context mContext, List<ComplaintBeen.ImageBeen> mList) {
            this.mContext = mContext;
            this.list = mList;
            Resources resources = mContext.getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            // Six cells share the screen width less 35 pixels, with the result truncated by
            // integer division; on a 1080-pixel-wide screen that is (1080 - 35) / 6 = 174 pixels
            // per side.
            cell_width = (dm.widthPixels - 35) / 6;
        }

        /**
         * Swaps in a new list by reference, with no copy, and redraws the grid.
         */
        public void setList(List<ComplaintBeen.ImageBeen> mList) {
            this.list = mList;
            this.notifyDataSetChanged();
        }

        /**
         * Caps the cell count at six: 3 images give 3 cells, while 9 images still give 6.
         */
        @Override
        public int getCount() {
            if (list == null) {
                return 0;
            } else if (list.size()<6) {
                return list.size();
            } else {
                return 6;
            }

        }

        @Override
        public Object getItem(int i) {
            return list == null ? 0 : list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }


        /**
         * Collects the URL of every image, including those beyond the six shown, and opens the
         * pager with them under image_urls plus the tapped index under image_index; an empty list
         * opens nothing.
         */
        public void previewImages(int position) {
            ArrayList<String> ls = new ArrayList<String>();
            for (ComplaintBeen.ImageBeen en : list) {
                ls.add(en.getFileurl());
            }
            if (ls.size() > 0) {
                // An index past the end of the list falls back to the first image.
                int i = position >= list.size() ? 0 : position;
                Intent intent = new Intent(mContext, ImagePagerActivity.class);
                intent.putExtra("image_urls", ls);
                intent.putExtra("image_index", i);
                mContext.startActivity(intent);
            }
        }

        /**
         * A fresh cell is inflated on every call, so no state carries over from a recycled cell;
         * the thumbnail is loaded by ImageUtil from the image's file URL.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.list_cell_select_img3, null);
            ComplaintBeen.ImageBeen iv = list.get(position);
            ImageView iv_card = ABViewUtil.obtainView(view,R.id.imageView);
            ImageUtil.setImgByImageLoader(iv.getFileurl(), iv_card, true);

            TextView iv_counts = (TextView) view.findViewById(R.id.iv_counts);
            // Only when there are more than six images does the last visible cell, position 5,
            // show the total count; with 9 images the sixth cell reads 9, and every other cell
            // hides the badge.
            if (list.size()>6){
                if(position == 5){
                    iv_counts.setVisibility(View.VISIBLE);
                    iv_counts.setText(""+list.size());
                }else {
                    iv_counts.setVisibility(View.GONE);
                }
            }else{
                iv_counts.setVisibility(View.GONE);
            }

            // The thumbnail's own layout params are resized to the computed cell width in both
            // directions, keeping each cell square.
            ViewGroup.LayoutParams lp = iv_card.getLayoutParams();
            iv_card.setOnClickListener(new ItemViewListener(position));
            lp.width = cell_width;
            lp.height = cell_width;
            iv_card.setLayoutParams(lp);
            return view;
        }

        /**
         * Holds the cell position fixed when the listener is created, so a tap previews from that
         * image.
         */
        public class ItemViewListener implements View.OnClickListener {
            int position;

            public ItemViewListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View view) {
                previewImages(position);
            }

        }
    }

    /**
     * Caches the row's child views so findViewById runs only once per inflated row.
     */
    private class ViewHolder {
        TextView tv_time,tv_type,tv_isSecret,tv_see_result, tv_content, tv_location,complaint_count;
        ImageView iv_read;
        NoScrollGridView gv_photo;
        LinearLayout ll_detail_complaint;

        public ViewHolder(View convertView) {
            iv_read = (ImageView) convertView.findViewById(R.id.iv_read);
            tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            tv_isSecret = (TextView) convertView.findViewById(R.id.tv_isSecret);
            tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            tv_location = (TextView) convertView.findViewById(R.id.tv_location);
            tv_see_result = (TextView) convertView.findViewById(R.id.tv_see_result);
            complaint_count = (TextView) convertView.findViewById(R.id.complaint_count);
            gv_photo = (NoScrollGridView) convertView.findViewById(R.id.gv_photo);
            ll_detail_complaint = (LinearLayout) convertView.findViewById(R.id.ll_detail_complaint);
        }

        /**
         * getStatus, getBjStatus and getIsPublic are compared with equals directly, so these must
         * be non-null for the bind to finish.
         */
        public void setValue(final ComplaintBeen complaintBeen) {
            tv_time.setText(complaintBeen.getUpdateDate());
            tv_type.setText(complaintBeen.getAppealType());

            // The listener captures this complaint, so a recycled row always opens the record it
            // was last bound to; the bean travels under the extra key MyComplaintDetailActivity.
            ll_detail_complaint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (complaintBeen!=null){
                        Intent intent=new Intent();
                        intent.putExtra("MyComplaintDetailActivity", complaintBeen);
                        intent.setClass(mActivity, MyComplaintDetailActivity.class);
                        // The result comes back to mActivity's onActivityResult with request code
                        // 2016, and the transition animation is applied right after the launch.
                        mActivity.startActivityForResult(intent, 2016);
                        AAnim.ActivityStartAnimation(mActivity);
                    }
                }
            });

            //状态
            if (complaintBeen.getStatus().equals("1")){
                tv_see_result.setText("待受理");
            }else if(complaintBeen.getStatus().equals("2")){
                tv_see_result.setText("已受理");
            }else{
                // For any status other than 1 or 2, a bjStatus of 1 shows the getYjComm text and
                // anything else shows getBjName.
                if (complaintBeen.getBjStatus().equals("1")){
                    tv_see_result.setText(complaintBeen.getYjComm());
                }else{
                    tv_see_result.setText(complaintBeen.getBjName());
                }
            }

            // Status 1 picks the deny icon when bjStatus is also 1 and the pending icon otherwise;
            // 2 picks progressing, and any other value picks progressed.
            if (complaintBeen.getStatus().equals("1")){
                if (complaintBeen.getBjStatus().equals("1")){
                    iv_read.setImageResource(R.mipmap.hotline_deny);
                }else {
                    iv_read.setImageResource(R.mipmap.hotline_pending);
                }
            }else if (complaintBeen.getStatus().equals("2")){
                iv_read.setImageResource(R.mipmap.hotline_progressing);
            }else{
                iv_read.setImageResource(R.mipmap.hotline_progressed);
            }

            // Called from getView on the UI thread, runOnUiThread runs this block at once. A null
            // or "0" counter hides the badge, and any other value is shown as its own text.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (complaintBeen.getIsCompInte()== null || complaintBeen.getIsCompInte().equals("0")){
                        complaint_count.setVisibility(View.GONE);
                    }else{
                        complaint_count.setVisibility(View.VISIBLE);
                        complaint_count.setText(complaintBeen.getIsCompInte());
                    }
                }
            });

            // Only an isPublic of exactly "1" hides the privacy marker; every other value shows
            // it.
            if (complaintBeen.getIsPublic().equals("1")){
                tv_isSecret.setVisibility(View.GONE);

            }else {
                tv_isSecret.setVisibility(View.VISIBLE);

            }

            // The content is parsed as HTML with MyImageGetter and MyTagHandler on a later pass of
            // the Handler's loop. LinkMovementMethod makes links inside it respond to taps.
            handler.post(new Runnable() {
                public void run() {
                    MyImageGetter mg = new MyImageGetter(mActivity, tv_content);
                    MyTagHandler mth = new MyTagHandler(mActivity);
                    tv_content.setText(Html.fromHtml(
                            complaintBeen.getContent(), mg, mth));
                    tv_content.setMovementMethod(LinkMovementMethod.getInstance());
                }
            });
            // TextUtils.isEmpty treats both null and "" as no location, so the line is hidden
            // rather than left blank.
            if (TextUtils.isEmpty(complaintBeen.getLocation())) {
                tv_location.setVisibility(View.GONE);
            } else {
                tv_location.setVisibility(View.VISIBLE);
                tv_location.setText(complaintBeen.getLocation());
            }
            // Each bind builds a new GridAdapter instead of calling setList on the old one.
            gv_photo.setAdapter(new GridAdapter(mActivity, complaintBeen.getImageList()));
        }
    }
}
