/*
 * Backs a list of selected pictures, each row showing a 120 dp thumbnail plus controls to delete,
 * reorder, open the picker, or open the comment screen. getView binds each row and attaches a
 * fresh MyListener that holds that row's position and view holder. Reorder and delete clicks
 * change the shared mlist in place and then call notifyDataSetChanged so every row is rebound with
 * new positions. Other clicks either toggle the row's editor strip or start another activity from
 * mActivity.
 */
package com.belvaren.xmwb.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.articleinfo.WriteCommentActivity;
import com.belvaren.xmwb.activity.user_login.UserUtil;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.belvaren.xmwb.common.entity.YXSelectorPicBean;
import com.belvaren.xmwb.common.util.AAnim;
import com.belvaren.xmwb.common.util.ExtractPublicUtil;
import com.belvaren.xmwb.common.util.ImageUtil;
import com.belvaren.xmwb.common.util.PxDipUtil;

import java.util.Collections;
import java.util.List;

public class AdapterPhotoEditor_YX extends BaseAdapter {

    private Activity mActivity;

    /**
     * Shared with the caller, which keeps the same reference, so removals and swaps made here are
     * visible to it.
     */
    private List<YXSelectorPicBean> mlist;
    private LayoutInflater mInflater = null;

    /**
     * mActivity inflates rows, sizes images, shows the login prompt and starts the picker and
     * comment screens.
     */
    public AdapterPhotoEditor_YX(Activity inActivity, List<YXSelectorPicBean> inlist) {
        this.mActivity = inActivity;
        this.mlist = inlist;
        mInflater = LayoutInflater.from(mActivity);

    }

    /**
     * Replaces only the reference; rows change when notifyDataSetChanged runs next.
     */
    public void setList(List<YXSelectorPicBean> newlist) {
        this.mlist = newlist;
    }

    @Override
    public int getCount() {
        // Both branches give mlist.size(), so an empty list yields no rows.
        return mlist.size() == 0 ? 0 : mlist.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside mlist.
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses a recycled row through the holder stored in its tag, then rebinds size, image,
     * listeners and arrow visibility for this position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mholder;
        if (convertView == null) {
            mholder = new ViewHolder();

            // Inflated with a null parent, so the row's root layout attributes are not applied.
            convertView = mInflater.inflate(R.layout.photoeditor_yx_item, null);
            mholder.iv_editorphoto_item = (ImageView) convertView.findViewById(R.id.iv_editorphoto_item);

            mholder.iv_delete_click = (ImageView) convertView.findViewById(R.id.iv_delete_click);

            //上下移动
            mholder.iv_move_down = (ImageView) convertView.findViewById(R.id.iv_move_down);
            mholder.iv_move_up = (ImageView) convertView.findViewById(R.id.iv_move_up);

            mholder.iv_cancle_click = (ImageView) convertView.findViewById(R.id.iv_cancle_click);
            mholder.iv_plus_click = (ImageView) convertView.findViewById(R.id.iv_plus_click);
            mholder.iv_text_icon = (ImageView) convertView.findViewById(R.id.iv_text_icon);
            mholder.iv_image_icon = (ImageView) convertView.findViewById(R.id.iv_image_icon);
            mholder.tv_editorContent_item = (TextView) convertView.findViewById(R.id.tv_editorContent_item);
            mholder.rl_editor_container = (RelativeLayout) convertView.findViewById(R.id.rl_editor_container);
            mholder.ll_editor_container = (LinearLayout) convertView.findViewById(R.id.ll_editor_container);
            // Stores the holder so later recycled calls skip the findViewById lookups.
            convertView.setTag(mholder);

        } else {
            mholder = (ViewHolder) convertView.getTag();

        }
        //设置ImageView宽高为120dp
        int width = PxDipUtil.dip2px(mActivity, 120);
        int height = PxDipUtil.dip2px(mActivity, 120);

        // Overrides the image's size on every bind, so recycled rows also end up 120 by 120 dp.
        ViewGroup.LayoutParams lp = mholder.iv_editorphoto_item.getLayoutParams();
        lp.width = width;
        lp.height = height;
        mholder.iv_editorphoto_item.setLayoutParams(lp);
        // The thumbnail is loaded only when the bean has a picture value.
        YXSelectorPicBean mBean = mlist.get(position);
        if (mBean.getSelector_picture() != null) {
            mholder.iv_editorphoto_item.setImageBitmap(ImageUtil.getLoacalBitmap(mBean.getSelector_picture()));
        }

        // A new listener per bind so its position matches the row as currently bound.
        MyListener listener = new MyListener(position, mholder);
        //图片
        mholder.iv_editorphoto_item.setOnClickListener(listener);
        //删除操作
        mholder.iv_delete_click.setTag(position);
        mholder.iv_delete_click.setOnClickListener(listener);
        //取消操作
        mholder.iv_cancle_click.setTag(position);
        mholder.iv_cancle_click.setOnClickListener(listener);
        //加号操作
        mholder.iv_plus_click.setTag(position);
        mholder.iv_plus_click.setOnClickListener(listener);
        //添加笔编辑操作
        mholder.iv_text_icon.setTag(position);
        mholder.iv_text_icon.setOnClickListener(listener);
        //添加图片操作
        mholder.iv_image_icon.setTag(position);
        mholder.iv_image_icon.setOnClickListener(listener);

        mholder.tv_editorContent_item.setTag(position);

        mholder.rl_editor_container.setTag(position);
        mholder.rl_editor_container.setOnClickListener(listener);

        //上下移动
        mholder.iv_move_up.setTag(position);
        mholder.iv_move_up.setOnClickListener(listener);
        mholder.iv_move_down.setTag(position);
        mholder.iv_move_down.setOnClickListener(listener);

        // For a list of three, row 0 hides the up arrow, row 2 hides the down arrow and row 1
        // shows both; a single-item list falls to the last branch and shows both.
        if (mlist.size() > 1 && position == 0) {
            mholder.iv_move_up.setVisibility(View.GONE);
            mholder.iv_move_down.setVisibility(View.VISIBLE);
        } else if (mlist.size() > 1 && position == (mlist.size() - 1)) {
            mholder.iv_move_down.setVisibility(View.GONE);
            mholder.iv_move_up.setVisibility(View.VISIBLE);
        } else {
            mholder.iv_move_down.setVisibility(View.VISIBLE);
            mholder.iv_move_up.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * ViewHolder 访问控件对象，减少应用性能开销
     */
    private static class ViewHolder {
        public ImageView iv_editorphoto_item;
        public ImageView iv_delete_click;
        public ImageView iv_plus_click;
        public ImageView iv_cancle_click;
        public TextView tv_editorContent_item;
        public RelativeLayout rl_editor_container;
        public LinearLayout ll_editor_container;
        public ImageView iv_text_icon;
        public ImageView iv_image_icon;
        public ImageView iv_move_down;
        public ImageView iv_move_up;

    }

    /**
     * Routes clicks by view id and acts on the captured position and holder.
     */
    private class MyListener implements View.OnClickListener {
        int mPosition;
        ViewHolder mholder;

        /**
         * The position is fixed at bind time and stays valid only until the list is changed and
         * rebound.
         */
        public MyListener(int inPosition, ViewHolder inholder) {
            mPosition = inPosition;
            mholder = inholder;
        }

        @Override
        public void onClick(final View v) {
            int id = v.getId();
            switch (id) {
                // Cancel and plus toggle each other: cancel hides the editor strip and shows plus,
                // plus does the reverse.
                case R.id.iv_cancle_click:
                    //当点击取消图标时
                    mholder.ll_editor_container.setVisibility(View.GONE);
                    mholder.iv_plus_click.setVisibility(View.VISIBLE);
                    break;
                //添加写评论
                case R.id.iv_text_icon:
                    GotoWrteComment();
                    break;
                //添加多图
                case R.id.iv_image_icon:
                    // Opens the picture picker through the shared utility for adding more
                    // pictures.
                    ExtractPublicUtil.GotoPhoto(mActivity, true, false, null);
                    break;
                //用户点击图层加号
                case R.id.iv_plus_click:
                    mholder.iv_plus_click.setVisibility(View.GONE);
                    mholder.ll_editor_container.setVisibility(View.VISIBLE);
                    break;
                case R.id.iv_editorphoto_item:
                    //选择更换图片
                    ExtractPublicUtil.GotoPhotoForChange(mActivity, true, false, null);
                    break;
                //整个view的容器的点击事件取代写评论输入框
                case R.id.rl_editor_container:
                    GotoWrteComment();
                    break;
                case R.id.iv_delete_click:
                    // Removing shifts later items down by one, so rebinding is needed for their
                    // listeners to get new positions.
                    mlist.remove(mPosition);
                    notifyDataSetChanged();
                    break;
                case R.id.iv_move_up:
                    // Example: at position 2, items 2 and 1 are swapped; position 0 has nothing
                    // above and is left alone.
                    if (mPosition > 0) {
                        Collections.swap(mlist, mPosition, mPosition - 1);
                        notifyDataSetChanged();
                    }
                    break;
                case R.id.iv_move_down:
                    // The bound check keeps the last item from swapping past the end.
                    if (mPosition < mlist.size() - 1) {
                        Collections.swap(mlist, mPosition, mPosition + 1);
                        notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    /**
     * 跳转到写评论界面
     */
    private void GotoWrteComment() {
        // Proceeds only when a user is logged in; the message is passed to the login check for a
        // logged-out user.
        if (UserUtil.isUserLogin(mActivity, "请登录后发表评论！")) {
            NewsBean newsBeanObj = new NewsBean();
            Intent intent = new Intent();
            // Sends a newly created NewsBean under the key the comment screen reads.
            intent.putExtra("Extra_Name_Info", newsBeanObj);
            intent.setClass(mActivity, WriteCommentActivity.class);
            // The result comes back to mActivity's onActivityResult with request code 2000.
            mActivity.startActivityForResult(intent, 2000);
            AAnim.ActivityStartAnimation(mActivity);
        }

    }
}
