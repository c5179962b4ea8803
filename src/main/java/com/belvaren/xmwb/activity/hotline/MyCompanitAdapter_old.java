/*
 * Binds complaint records to rows inflated from list_item_hot, showing time, type, a state label
 * coloured by its text, HTML content, an optional location, a photo grid and an optional reply
 * block. setData copies records into the adapter's own list, and getView reuses rows through a
 * ViewHolder whose setValue fills every field from one ComplaintBeen. Each bind creates a
 * GridAdapter over that complaint's images, laid out four to a row width, and a thumbnail tap
 * opens ImagePagerActivity over all of them. The HTML content is set in a Runnable posted to the
 * Handler made in the constructor, so it lands after the rest of the row is filled.
 */
package com.belvaren.xmwb.activity.hotline;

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
import com.belvaren.xmwb.common.util.ImageUtil;
import com.belvaren.xmwb.view.ImagePreview.ImagePagerActivity;
import com.belvaren.xmwb.widget.NoScrollGridView;
import com.wangjie.androidbucket.utils.ABViewUtil;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MyCompanitAdapter_old extends BaseAdapter {
    private Context mContext = null;
    private List<ComplaintBeen> mlist = new ArrayList<ComplaintBeen>();
    private SimpleDateFormat df;
    private Resources mResources;
    private Handler handler;

    /**
     * The Handler takes the Looper of the constructing thread, which must have one, and setValue
     * posts content rendering to it.
     */
    public MyCompanitAdapter_old(Context ctx) {
        mContext = ctx;
        df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        mResources = ctx.getResources();
        handler = new Handler();
    }

    /**
     * Copies the given records rather than keeping the caller's list, then notifies the view; a
     * null argument fails in addAll.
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
     * Inflates a row and stores a new holder in its tag only when no view is recycled; otherwise
     * the stored holder is reused and rebound.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.list_item_hot, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.setValue(mlist.get(position));

        return convertView;
    }

    /**
     * Fetches the source URL into a Drawable bounded to its intrinsic size; on any exception it
     * prints the trace and returns null.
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
     * Shows every image of one complaint as square cells; unlike a capped grid, getCount returns
     * the full list size.
     */
    class GridAdapter extends BaseAdapter {
        private Context mContext;
        private List<ComplaintBeen.ImageBeen> list;
        private int cell_width;

        public GridAdapter(Context mContext, List<ComplaintBeen.ImageBeen> list) {
            this.mContext = mContext;
            this.list = list;
            Resources resources = mContext.getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            // Four cells share the screen width less 20 and 15 pixels; on a 1080-pixel screen that
            // is (1080 - 35) / 4 = 261, since the integer division drops the fraction before the
            // cast.
            cell_width = (int) ((dm.widthPixels - 20 - 15) / 4);
        }

        /**
         * Replaces the list by reference and redraws the grid.
         */
        public void setList(List<ComplaintBeen.ImageBeen> mList) {
            this.list = mList;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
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
         * Gathers every image URL and starts the pager with them as image_urls and the tapped
         * index as image_index; nothing starts when the list is empty.
         */
        public void previewImages(int position) {
            ArrayList<String> ls = new ArrayList<String>();
            for (ComplaintBeen.ImageBeen en : list) {
                ls.add(en.getFileurl());
            }
            if (ls.size() > 0) {
                // A position at or past the list size falls back to index 0.
                int i = position >= list.size() ? 0 : position;
                Intent intent = new Intent(mContext, ImagePagerActivity.class);
                intent.putExtra("image_urls", ls);
                intent.putExtra("image_index", i);
                mContext.startActivity(intent);
            }
        }

        /**
         * Inflates a new cell on every call, loads the thumbnail from the image's file URL, and
         * sizes it to cell_width on both sides so the cells stay square.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.list_cell_select_img2, null);
            ComplaintBeen.ImageBeen iv = list.get(position);
            ImageView iv_card = ABViewUtil.obtainView(view,R.id.imageView);
            ImageUtil.setImgByImageLoader(iv.getFileurl(), iv_card, true);
            ViewGroup.LayoutParams lp = iv_card.getLayoutParams();
            iv_card.setOnClickListener(new ItemViewListener(position));
            lp.width = cell_width;
            lp.height = cell_width;
            iv_card.setLayoutParams(lp);
            return view;
        }

        /**
         * Keeps the position given at creation so a tap opens the preview at that image.
         */
        private class ItemViewListener implements View.OnClickListener {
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
     * Holds the row's child views, looked up once when the row is inflated.
     */
    private class ViewHolder {
        TextView tv_time,tv_type, tv_state, tv_content, tv_location, tv_reply_title, tv_reply;
        NoScrollGridView gv_photo;
        LinearLayout ll_reply;

        public ViewHolder(View convertView) {
            tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            tv_location = (TextView) convertView.findViewById(R.id.tv_location);
            tv_reply_title = (TextView) convertView.findViewById(R.id.tv_reply_title);
            tv_reply = (TextView) convertView.findViewById(R.id.tv_reply);
            gv_photo = (NoScrollGridView) convertView.findViewById(R.id.gv_photo);
            ll_reply = (LinearLayout) convertView.findViewById(R.id.ll_reply);
        }

        /**
         * getState is read with equals, so it must be non-null. The reply block hides itself when
         * there is no reply content.
         */
        public void setValue(final ComplaintBeen complaintBeen) {
            tv_time.setText(complaintBeen.getUpdateDate());
            tv_type.setText(complaintBeen.getAppealType());
            tv_state.setText(complaintBeen.getState());

            // Rendering the HTML is deferred to the Handler's loop, using MyImageGetter for images
            // and MyTagHandler for extra tags; LinkMovementMethod makes its links tappable.
            handler.post(new Runnable() {
                public void run() {
                    MyImageGetter mg = new MyImageGetter(mContext, tv_content);
                    MyTagHandler mth = new MyTagHandler(mContext);
                    tv_content.setText(Html.fromHtml(
                            complaintBeen.getContent(), mg, mth));
                    tv_content.setMovementMethod(LinkMovementMethod.getInstance());
                }
            });

            // Null and empty locations both hide the location line.
            if (TextUtils.isEmpty(complaintBeen.getLocation())) {
                tv_location.setVisibility(View.GONE);
            } else {
                tv_location.setVisibility(View.VISIBLE);
                tv_location.setText(complaintBeen.getLocation());
            }

            // Only the exact state text shown here turns the label green (0xff00ff00); every other
            // state turns it red (0xffff0000).
            if (complaintBeen.getState().equals("已处理")) {
                tv_state.setBackgroundColor(0xff00ff00);
            } else {
                tv_state.setBackgroundColor(0xffff0000);
            }

            // A fresh GridAdapter is attached on each bind, built from this complaint's image
            // list.
            gv_photo.setAdapter(new GridAdapter(mContext, complaintBeen.getImageList()));
            // TextUtils.isEmpty treats null and "" alike, so either hides the whole reply block.
            if (TextUtils.isEmpty(complaintBeen.getReContent())) {
                ll_reply.setVisibility(View.GONE);
            } else {
                ll_reply.setVisibility(View.VISIBLE);
                // The title is the complaint type followed by a fixed suffix.
                tv_reply_title.setText(complaintBeen.getComplainType() + "回复我");
                tv_reply.setText(complaintBeen.getReContent());
            }
        }
    }
}
