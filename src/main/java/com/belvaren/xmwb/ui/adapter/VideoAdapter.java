/*
 * Adapts a list of NewsBeanOld items into video cells for a RecyclerView. Every item uses one item
 * type bound to the video layout. Each bind fills the date, upvote count and an optional label,
 * loads a fresh cover image into the player, tags the player with this adapter and the cell's
 * position, and routes the fullscreen button through enterFullscreen.
 */
package com.belvaren.xmwb.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.listener.VideoCallbackListener;
import com.belvaren.xmwb.model.bean.NewsBeanOld;
import com.belvaren.xmwb.util.ImageLoader;
import com.shuyu.gsyvideoplayer.b_2;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.List;

public class VideoAdapter extends BaseQuickAdapter<NewsBeanOld, BaseViewHolder> {

    private Context context;

    public VideoAdapter(Context context, List<NewsBeanOld> datas) {
        super(datas);
        this.context = context;
        setMultiTypeDelegate(new MultiTypeDelegate<NewsBeanOld>() {
            @Override
            protected int getItemType(NewsBeanOld bean) {
                return getItemTypeOf(bean);
            }

            protected int getItemTypeOf(NewsBeanOld bean) {

                // Every item maps to type 4, the only type registered below.
                return 4;

            }
        });
        getMultiTypeDelegate().registerItemType(4, R.layout.list_cell_video_play);

    }

    @Override
    protected void convert(BaseViewHolder helper, final NewsBeanOld item) {

        bindVideoItem(helper, item);

    }

    protected void bindVideoItem(BaseViewHolder helper, final NewsBeanOld item) {

        helper.setText(R.id.list_cell_time_id, item.getDate()).setText(R.id.list_cell_views_id, item.getUpvotenum());

        // The label shows only when the item's channel, name and style are all non-empty, and it
        // displays the name.
        if (!item.getAppType().getChannel().equals("") && !item.getAppType().getName().equals("") && !item.getAppType().getStyle().equals("")) {
            helper.setVisible(R.id.lable_special, true);
            helper.setText(R.id.lable_special, item.getAppType().getName() );
        } else {
            helper.getView(R.id.lable_special).setVisibility(View.GONE);
        }


        final StandardGSYVideoPlayer player = (StandardGSYVideoPlayer)helper.getView(R.id.video_item_player);

        //设置封面图片
        ImageView thumb_image = new ImageView(context);
        thumb_image.setScaleType(ImageView.ScaleType.FIT_XY);

        ImageLoader.loadImage(context.getApplicationContext(), item.getImage(), thumb_image);
        if (thumb_image.getParent() != null) {
            ViewGroup parent = (ViewGroup) thumb_image.getParent();
            parent.removeView(thumb_image);
        }

        player.setThumbImageView(thumb_image);
        player.a(item.getVideo(), true, null, item.getTitle());
        player.getTitleTextView().setVisibility(View.VISIBLE);
        player.getBackButton().setVisibility(View.GONE);

        // The fullscreen button is routed to enterFullscreen.
        player.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterFullscreen(player);

            }
        });

        player.setRotateViewAuto(true);
        player.setLockLand(true);
        // The play tag and the adapter position together identify this cell to the player.
        player.setPlayTag("VideoAdapter");
        player.setShowFullAnimation(true);
        player.setNeedLockFull(true);

        player.setPlayPosition(helper.getAdapterPosition());

        // Each override calls super first, so the base listener's handling still runs.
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
     * 调整全屏
     */
    private void enterFullscreen(StandardGSYVideoPlayer player) {
        player.a(context, true,true);
    }

}
