/*
 * Fills the home header's hot-topics section: one large recommended item with a 16:9 image and a
 * BarrageView fed by that item, plus up to two ordinary topic rows. Views are looked up and sized
 * once in the constructor. SetDateInit first resets every part to visible, then hides what the
 * data cannot fill, so it can be called again on each refresh. Item taps log a "topic" page view
 * and go through CompViewHolder.onItemClick, and the more button switches MainActivity to the
 * topics tab.
 */
package com.belvaren.xmwb.fragment.fragment_home_new;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.MainActivity;
import com.belvaren.xmwb.adapter.CompViewHolder;
import com.belvaren.xmwb.common.entity.HomeHeadListEntity;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.belvaren.xmwb.common.util.CollectReadNumUtil;
import com.belvaren.xmwb.common.util.DateUtil;
import com.belvaren.xmwb.common.util.ImageUtil;
import com.belvaren.xmwb.view.barrageview.BarrageView;

import java.util.Date;
import java.util.List;

/**
 * 热点话题适配器文件
 *
 */
public class AdapterHead_ht implements View.OnClickListener {

    private final static String TAG = AdapterHead_ht.class.getSimpleName();

    private Activity mActivity;
    private View headerView;
    //热点话题
    private BarrageView htBarrageView;
    private TextView textViewTitle;
    private ImageView image;
    //热点话题的上面新闻图片信息区域
    private View imageRecommond;
    //底部的热点话题区域
    private View htView1;
    //底部的热点话题区域
    private View htView2;
    /**
     * Holders for the two ordinary rows, bound to htView1 and htView2 in that order.
     */
    private ViewHolder holder_ht1;
    private ViewHolder holder_ht2;

    private RelativeLayout rl_ht_more;
    //热点话题
    private RelativeLayout rl_head_heattopic;

    public AdapterHead_ht(Activity mActivity, View headerView) {
        this.mActivity = mActivity;
        this.headerView = headerView;

        // Both rows are looked up directly in the header view.
        htView1 = headerView.findViewById(R.id.list_head_ht1);
        htView2 = headerView.findViewById(R.id.list_head_ht2);

        holder_ht1 = new ViewHolder(htView1);
        holder_ht2 = new ViewHolder(htView2);
        imageRecommond = headerView.findViewById(R.id.list_head_heattopic);
        rl_head_heattopic = (RelativeLayout) headerView.findViewById(R.id.rl_head_heattopic);
        //热点话题的上面的区域
        image = (ImageView) imageRecommond.findViewById(R.id.list_cell_image_id);
        // 图片按屏宽 16:9 显示
        int phonewidth = mActivity.getResources().getDisplayMetrics().widthPixels;
        // Same 9:16 rule as the banner: a 1080 px wide screen gives a 607 px tall image.
        int phoneheight = phonewidth * 9 / 16;
        // The cast assumes the image's parent is a LinearLayout; any other parent type throws
        // ClassCastException here.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image.getLayoutParams();
        params.height = phoneheight;
        params.width = phonewidth;
        image.setLayoutParams(params);


        //==热点话题
        htBarrageView = (BarrageView) headerView.findViewById(R.id.list_heattopic_barrage);
        textViewTitle = (TextView) imageRecommond.findViewById(R.id.list_cell_title_id);
        //更多热点话题
        rl_ht_more = (RelativeLayout) headerView.findViewById(R.id.container_more_topic);

        // Only the more button is handled by this class's onClick; item views get their own
        // listeners when data is bound.
        rl_ht_more.setOnClickListener(this);
    }


    /**
     * The order matters. Everything is made visible first, and the branches below then hide only
     * what this call's data leaves empty.
     */
    public void SetDateInit(HomeHeadListEntity head, long current_time) {
        //话题的view，刷新之前可能处于gone，设置显示
        htView1.setVisibility(View.VISIBLE);
        htView2.setVisibility(View.VISIBLE);
        rl_head_heattopic.setVisibility(View.VISIBLE);
        if (head != null) {
            List<NewsBean> recommond = head.getRecommend();
            List<NewsBean> ordinary = head.getOrdinary();

            // With three or more items only the first two are used. With one item row 2 is hidden,
            // and with none or null both rows are hidden.
            if ((ordinary != null) && (ordinary.size() >= 2)) {
                holder_ht1.setValue(ordinary.get(0), current_time);
                holder_ht2.setValue(ordinary.get(1), current_time);
                htView1.setOnClickListener(new ItemViewListener(ordinary
                        .get(0)));
                htView2.setOnClickListener(new ItemViewListener(ordinary
                        .get(1)));
            } else if ((ordinary != null) && (ordinary.size() >= 1)) {
                holder_ht1.setValue(ordinary.get(0), current_time);
                htView1.setOnClickListener(new ItemViewListener(ordinary
                        .get(0)));
                htView2.setVisibility(View.GONE);
            } else {
                htView1.setVisibility(View.GONE);
                htView2.setVisibility(View.GONE);
            }
            // Only the first recommended item is shown, in the large image area and in the
            // barrage.
            if ((recommond != null) && (recommond.size() > 0)) {
                NewsBean barrageView = recommond.get(0);

                // A null or empty title image falls back to the default background.
                if (barrageView.getTitleimage() != null
                        && !barrageView.getTitleimage().equals("")) {
                    ImageUtil.setCornerImageLoader(barrageView.getTitleimage(), image, false);

                } else {
                    image.setImageResource(R.mipmap.app_image_bg);
                }

                textViewTitle.setText(barrageView.getTitle());
                // The barrage is given the item's type and id and loads its own content from them.
                htBarrageView.setBarrageList(barrageView.getType(),
                        barrageView.getId());
                imageRecommond
                        .setOnClickListener(new ItemViewListener(recommond
                                .get(0)));
            } else {
                if ((recommond == null) || (recommond.size() == 0)) {
                    // An empty or null recommend list hides the hot-topic layout.
                    rl_head_heattopic.setVisibility(View.GONE);
                }
            }
        } else {
            // A null head hides both rows and the hot-topic layout.
            htView1.setVisibility(View.GONE);
            htView2.setVisibility(View.GONE);
            rl_head_heattopic.setVisibility(View.GONE);
        }
    }

    class ViewHolder {
        public TextView title;
        public TextView time;
        public TextView type;
        public TextView tag_title;

        public ImageView image;

        public ViewHolder(View convertView) {
            title = (TextView) convertView.findViewById(R.id.list_cell_title_id);
            time = (TextView) convertView.findViewById(R.id.list_cell_time_id);
            type = (TextView) convertView.findViewById(R.id.list_cell_tag2_id);
            tag_title = (TextView) convertView.findViewById(R.id.list_cell_tag1_id);
            // The type label is made invisible once here, so it keeps its space even though
            // setValue still writes text into it.
            type.setVisibility(View.INVISIBLE);

            image = (ImageView) convertView
                    .findViewById(R.id.list_cell_image_id);
        }

        public void setValue(NewsBean news, long currentTime) {

            Glide.with(mActivity)
                    .load(news.getTitleimage())
                    .placeholder(R.mipmap.app_image_bg2)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(image);
            title.setText(news.getTitle());

            // The publish time is formatted as a friendly time relative to now, using the pattern
            // yyyy-MM-dd HH:mm:ss. A currentTime of zero means no server time, so the device clock
            // is used instead.
            String pubtime = news.getPubtime();
            /*
            * 当最新的时间戳能读到，则使用最新的时间戳，否则使用本地时间new Date().getTime()
            */
            if (currentTime != 0) {
                String new_pubtime = DateUtil.getNewFriendly_new(currentTime, pubtime, "yyyy-MM-dd HH:mm:ss");
                time.setText(new_pubtime);
            } else {
                String new_pubtime = DateUtil.getNewFriendly_new(new Date().getTime(), pubtime, "yyyy-MM-dd HH:mm:ss");
                time.setText(new_pubtime);
            }
            type.setText(news.getType());
            // For "cmsSpecial" items the time is hidden and the tag label is shown instead.
            if ("cmsSpecial".equals(news.getType())) {
                time.setVisibility(View.GONE);
                tag_title.setVisibility(View.VISIBLE);

            }
        }
    }

    private class ItemViewListener implements View.OnClickListener {
        NewsBean news;

        public ItemViewListener(NewsBean news) {
            this.news = news;
        }

        @Override
        public void onClick(View v) {
            // Logs under the "topic" category with the item id before opening it.
            CollectReadNumUtil.PVcollect(mActivity, "topic", news.getId(), "1001", "10001", "index", "index", "");

            CompViewHolder.onItemClick(news, mActivity);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.container_more_topic:
                // The page view is logged with an empty id, and MainActivity then switches to the
                // tab named "话题" with 2 recorded as its current position.
                CollectReadNumUtil.PVcollect(mActivity, "topic", "", "1001", "10001", "index", "index", "");
                ((MainActivity) mActivity).changePosition("话题");
                ((MainActivity) mActivity).setCur_position(2);

                break;
            default:
                break;
        }
    }
}
