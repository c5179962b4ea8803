/*
 * Binds news items to RecyclerView rows via BaseQuickAdapter, picking a row layout per item from
 * the owning column's style and the item's picture type, then filling it in bindNewsItem. Every
 * row shows the date and upvote count. When the item carries a complete app type, the row also
 * shows a label whose click opens SubItemHeadActivity for the matching channel or subchannel.
 * Style-3 columns render every item as an inline video player set up in bindVideoItem. Other
 * layouts size their covers to a 16:9 frame from the screen width, either directly or after the
 * title has been laid out.
 */
package com.belvaren.xmwb.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.listener.VideoCallbackListener;
import com.belvaren.xmwb.model.bean.Column;
import com.belvaren.xmwb.model.bean.NewsBeanOld;
import com.belvaren.xmwb.ui.activity.SubItemHeadActivity;
import com.belvaren.xmwb.util.ActivityTransitions;
import com.belvaren.xmwb.util.ChannelManager;
import com.belvaren.xmwb.util.ImageLoader;
import com.belvaren.xmwb.util.LogUtils;
import com.belvaren.xmwb.util.UiUtils;
import com.shuyu.gsyvideoplayer.b_2;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.List;

/**
 * 新闻列表的适配器
 */

public class NewsListAdapter extends BaseQuickAdapter {

    /**
     * Must be an Activity: the label click casts it to start SubItemHeadActivity for a result and
     * to apply the forward transition.
     */
    private Context context;
    /**
     * Only its style is read, and that style decides the row type of every item.
     */
    private Column column;

    public NewsListAdapter(Context context, Column column, List<NewsBeanOld> data) {
        super(data);
        this.context = context;
        this.column = column;
        mData = data;
        // mData must not be null here, since its size is logged straight away.
        LogUtils.printAssert("data-size==" + mData.size());
        setMultiTypeDelegate(new MultiTypeDelegate<NewsBeanOld>() {
            @Override
            protected int getItemType(NewsBeanOld news) {
                return resolveItemType(news);
            }

            // Style 3 makes every item type 4, the playable video row, whatever its pictype.
            // Otherwise pictype 1, 2 and 3 keep their number, 4 becomes 5, 5 becomes 6, and any
            // other value falls back to 2. For example, pictype 4 in a style-1 column gives type 5
            // and the list_cell_video_noplay layout.
            protected int resolveItemType(NewsBeanOld news) {

                if (column.getStyle() != 3) {
                    if (news.getPictype() == 1) {
                        return 1;
                    } else if (news.getPictype() == 2) {
                        return 2;
                    } else if (news.getPictype() == 3) {
                        return 3;
                    } else if (news.getPictype() == 4) {
                        return 5;
                    } else if (news.getPictype() == 5) {
                        return 6;
                    } else {
                        return 2;
                    }
                } else {
                    return 4;
                }

            }
        });

        //绑定layout对应的ItemType
        getMultiTypeDelegate()
                .registerItemType(2, R.layout.list_cell_little_xm)
                .registerItemType(5, R.layout.list_cell_video_noplay)
                .registerItemType(3, R.layout.list_cell_text_xm)
                .registerItemType(1, R.layout.list_cell_large_xm)
                .registerItemType(4, R.layout.list_cell_video_play)
                .registerItemType(6, R.layout.list_cell_video_noplay);


    }


    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        bindNewsItem(holder, (NewsBeanOld) item);
    }

    protected void bindNewsItem(BaseViewHolder holder, final NewsBeanOld news) {
        // Date and upvote count are filled for all row types, so every registered layout needs
        // both view ids.
        holder.setText(R.id.list_cell_time_id, news.getDate())
                .setText(R.id.list_cell_views_id, news.getUpvotenum());
        // The label shows only when the app type's channel, name and style are all non-empty.
        // Otherwise it is hidden with GONE, which also resets a recycled row that showed a label
        // before.
        if (!news.getAppType().getChannel().equals("") && !news.getAppType().getName().equals("") && !news.getAppType().getStyle().equals("")) {
            holder.setVisible(R.id.lable_special, true);
            holder.setText(R.id.lable_special, news.getAppType().getName());
        } else {
            holder.getView(R.id.lable_special).setVisibility(View.GONE);
        }
        // The listener is attached on every bind, but it re-checks the same condition, so tapping
        // this area on an item without a complete app type does nothing.
        holder.getView(R.id.ll_lable_special).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!news.getAppType().getChannel().equals("") && !news.getAppType().getName().equals("") && !news.getAppType().getStyle().equals("")) {
                    boolean isfind = false;
                    // Top-level channels are searched first; a match opens SubItemHeadActivity
                    // with that column and its channel under request code 2000.
                    List<Column> cols = ChannelManager.loadChannels();
                    for (Column column : cols) {
                        if (column.getChannel().equals(news.getAppType().getChannel())) {
                            isfind = true;
                            Intent intent = new Intent();
                            intent.putExtra("mainColumn", column);
                            intent.putExtra("XM_Main_Item", column.getChannel());
                            intent.setClass(context, SubItemHeadActivity.class);
                            ((Activity) context).startActivityForResult(intent, 2000);
                            ActivityTransitions.applyForwardTransition((Activity) context);
                            break;
                        }
                    }
                    if (!isfind) {
                        // The subchannels are searched only when no top-level channel matches. A
                        // hit passes the parent as mainColumn and the subchannel as column, and
                        // its break leaves only the inner loop.
                        for (Column column : cols) {

                            for (Column subColumn : column.getSubchannel()) {
                                if (subColumn.getChannel().equals(news.getAppType().getChannel())) {
                                    Intent intent = new Intent();
                                    intent.putExtra("mainColumn", column);
                                    intent.putExtra("XM_Main_Item", column.getChannel());
                                    intent.putExtra("column", subColumn);
                                    intent.setClass(context, SubItemHeadActivity.class);
                                    ((Activity) context).startActivityForResult(intent, 2000);
                                    ActivityTransitions.applyForwardTransition((Activity) context);
                                    break;
                                }
                            }

                        }
                    }
                }
            }
        });
        // The view type set by resolveItemType picks which fields and image handling each layout
        // gets.
        switch (holder.getItemViewType()) {
            case 3:
                holder.setText(R.id.list_cell_title_id, news.getTitle());
                break;
            case 1:
                holder.setText(R.id.list_cell_title_id, news.getTitle());
                // The large cover's size depends on how many lines the title takes, so it is
                // adjusted after layout; the image is loaded only when a URL is present.
                adjustCoverHeight((TextView) holder.getView(R.id.list_cell_title_id), (ImageView) holder.getView(R.id.list_cell_image_id));
                if (!TextUtils.isEmpty(news.getImage())) {
                    ImageLoader.loadImage(context, news.getImage(), (ImageView) holder.getView(R.id.list_cell_image_id));
                }
                break;
            case 2:
                holder.setText(R.id.list_cell_title_id, news.getTitle());
                ImageLoader.loadImage(context, news.getImage(), (ImageView) holder.getView(R.id.list_cell_image_id));
                break;
            case 5:
                // Fixed 16:9 cover with the video icon shown; this type comes from pictype 4.
                setCoverSize((ImageView) holder.getView(R.id.list_cell_image_id));
                ImageLoader.loadImage(context.getApplicationContext(), news.getImage(), ((ImageView) (holder.getView(R.id.list_cell_image_id))));
                holder.setText(R.id.list_cell_title_id, news.getTitle());
                ((ImageView) (holder.getView(R.id.iv_video_icon))).setVisibility(View.VISIBLE);
                break;
            case 4:
                bindVideoItem(holder, news);
                break;
            case 6:
                // Same layout and 16:9 cover as type 5, but the video icon is left as the layout
                // defines it.
                setCoverSize((ImageView) holder.getView(R.id.list_cell_image_id));
                ImageLoader.loadImage(context.getApplicationContext(), news.getImage(), ((ImageView) (holder.getView(R.id.list_cell_image_id))));
                holder.setText(R.id.list_cell_title_id, news.getTitle());
                break;
        }
    }

    /**
     * Sets up the inline player for style-3 columns. It repeats the date, count and label steps,
     * builds a new thumbnail ImageView on each bind, and hooks up the fullscreen button and the
     * playback callbacks.
     */
    private void bindVideoItem(BaseViewHolder holder, NewsBeanOld news) {
        holder.setText(R.id.list_cell_time_id, news.getDate())
                .setText(R.id.list_cell_views_id, news.getUpvotenum());
        if (!news.getAppType().getChannel().equals("") && !news.getAppType().getName().equals("") && !news.getAppType().getStyle().equals("")) {
            holder.setVisible(R.id.lable_special, true);
            holder.setText(R.id.lable_special, news.getAppType().getName());
        }
        // A fresh ImageView is created per bind and stretched with FIT_XY so the cover fills the
        // player's thumbnail area.
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoader.loadImage(context.getApplicationContext(), news.getImage(), imageView);

        if (imageView.getParent() != null) {
            ((ViewGroup) imageView.getParent()).removeView(imageView);
        }
        final StandardGSYVideoPlayer player = (StandardGSYVideoPlayer) holder.getView(R.id.video_item_player);
        player.setThumbImageView(imageView); //设置封面图
        player.a(news.getVideo(), true, null,news.getTitle());
        player.getTitleTextView().setVisibility(View.VISIBLE);
        player.getBackButton().setVisibility(View.GONE);
        // Clicks on the player's own fullscreen button are routed to enterFullscreen.
        player.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enterFullscreen(player);
            }
        });
        player.setRotateViewAuto(true); //全屏自动旋转播放
        player.setLockLand(true);
        player.setPlayTag("NewsAdapter"); //设置tag
        player.setShowFullAnimation(true); //全屏动画
        player.setNeedLockFull(true); //是否需要锁屏全屏
        player.setPlayPosition(holder.getAdapterPosition()); //播放位置
        // Each callback override calls its super implementation before its extra step.
        player.setStandardVideoAllCallBack(new VideoCallbackListener() {
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                com.shuyu.gsyvideoplayer.c.b.a("onPrepared");
                if (!player.G()) {
                    b_2.a().a(false);
                }
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                super.onQuitFullscreen(url, objects);
                b_2.a().a(false);
            }

            @Override
            public void onEnterFullscreen(String url, Object... objects) {
                super.onEnterFullscreen(url, objects);
                b_2.a().a(false);
            }
        });

    }


    /**
     * Posting to the title view defers the work until after layout, when getLineCount reports the
     * real number of lines instead of 0. Titles of three or more lines leave the cover's size
     * unchanged.
     */
    private void adjustCoverHeight(final TextView textView, final ImageView coverView) {
        textView.post(new Runnable() {
            @Override
            public void run() {
                LogUtils.printAssert("titleHeight==" + textView.getHeight());
                LogUtils.printAssert("titleHeight==" + textView.getMeasuredHeight());
                LogUtils.printAssert("gudinggaodu==" + UiUtils.spToPx(17));
                int lines = textView.getLineCount();
                if (lines == 2) {
                    int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                    // A two-line title gets a full-width 16:9 cover: a 1080 px wide screen gives 9
                    // * 1080 / 16 = 607 after integer division.
                    int coverHeight = 9 * screenWidth / 16;
                    // The cover must sit in a RelativeLayout, or this cast throws
                    // ClassCastException; the same holds in setCoverSize.
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
                    lp.height = coverHeight;
                    lp.width = screenWidth;
                    coverView.setLayoutParams(lp);
                } else if (lines == 1) {


                    int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                    int h = screenWidth * 9 / 16;
                    // A one-line title takes its own measured height off the 16:9 height, so with
                    // a 1080 px screen and a 60 px title the cover is 607 - 60 = 547.
                    int coverHeight = h - textView.getMeasuredHeight();
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
                    lp.height = coverHeight;
                    lp.width = screenWidth;
                    coverView.setLayoutParams(lp);
                }
            }
        });
    }

    /**
     * Reached only from the fullscreen button listener set in bindVideoItem, passing this
     * adapter's context to the player.
     */
    private void enterFullscreen(final StandardGSYVideoPlayer player) {
        // 全屏播放
        player.a(context, true, true);
    }

    //封面设置16：9尺寸
    private void setCoverSize(ImageView cover) {
        int screenWidth = UiUtils.getResources2().getDisplayMetrics().widthPixels;
        // On a 720 px wide screen this gives 9 * 720 / 16 = 405; multiplying before dividing keeps
        // integer division from losing more than the final fraction.
        int coverHeight = 9 * screenWidth / 16;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cover.getLayoutParams();
        lp.height = coverHeight;
        lp.width = screenWidth;
        cover.setLayoutParams(lp);
    }
}
