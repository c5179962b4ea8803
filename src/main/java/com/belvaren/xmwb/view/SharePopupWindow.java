/*
 * Shows a bottom popup with a grid of six share platforms and passes the chosen platform to a
 * listener. Each showShareMenu call inflates a fresh layout, sets up the popup in initPopup, fills
 * a ShareAdapter, and then toggles it at the bottom of the anchor's window. When the dim amount is
 * below 1, showing the popup sets the host activity's window alpha to that value, and the dismiss
 * listener resets it to 1.0. Tapping a grid item first dismisses the popup and then calls the
 * listener with the item's position and its SharePlatfrom.
 */
package com.belvaren.xmwb.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.model.entity.CommentEntity;
import com.belvaren.xmwb.model.entity.SharePlatfrom;
import com.belvaren.xmwb.ui.adapter.ShareAdapter;
import com.belvaren.xmwb.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class SharePopupWindow extends PopupWindow implements View.OnClickListener {
    private Activity activity;

    private View rootView;

    private OnShareItemClickListener shareListener;

    private CommentEntity comment;

    private float dimAmount;

    /**
     * The context is cast to Activity because the dimming changes that activity's window, so
     * passing any other Context throws ClassCastException.
     */
    public SharePopupWindow(Context context, float bgDimAmount) {
        super(context);
        this.activity = (Activity) context;
        this.dimAmount = bgDimAmount;
        comment = new CommentEntity();
    }

    /**
     * Sets full width and wrap-content height, and makes the popup focusable and dismissible by an
     * outside touch.
     */
    private void initPopup(View view) {
        rootView = view;
        setContentView(view);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(null);

        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        update();
        setAnimationStyle(R.style.animDialogPushDown);

        // Dimming requires a transparent background and a dismiss listener that resets the alpha.
        // With a dim amount of 1 or more, neither is set and the window is never dimmed.
        if (dimAmount < 1) {
            setBackgroundDrawable(new ColorDrawable(0));

            setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setBackgroundAlpha(1.0f);
                }
            });
        }
    }

    /**
     * A second call while the popup is showing dismisses it, and that runs the alpha reset set up
     * in initPopup.
     */
    public void toggle(View parent) {
        if (isShowing()) {
            dismiss();
        } else {
            // The parent view only supplies the window token; the popup always sits at the bottom
            // edge, with no offset.
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            if (dimAmount < 1) {
                setBackgroundAlpha(dimAmount);
            }
        }
    }

    /**
     * 设置背景透明度
     *
     * @param bgAlpha
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // This changes the alpha of the whole activity window, not a single view. For example, 0.7
        // shows the page at 70% opacity behind the popup.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Called again and again on the same instance, it rebuilds the content view and adapter each
     * time. If the popup is already open, the closing toggle dismisses it.
     */
    public void showShareMenu(Context context, View anchor) {
        rootView = LayoutInflater.from(context).inflate(R.layout.pop_foot_tool_share, null);
        initPopup(rootView);

        GridView gv = (GridView) rootView.findViewById(R.id.foot_tool_share_gv);
        final ShareAdapter adapter = new ShareAdapter(context, gv);
        adapter.setData(createSharePlatforms());
        gv.setAdapter(adapter);

        Button cancel = (Button) rootView.findViewById(R.id.foot_tool_close_ibtn);
        cancel.setOnClickListener(this);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                LogUtils.printTagged("onItemClick", "-----------");
                // Dismissing before the callback resets the window alpha before the share starts.
                SharePopupWindow.this.dismiss();
                if (shareListener != null) {
                    // The position i is an index into the list from createSharePlatforms, so the
                    // item is one of the six SharePlatfrom entries.
                    shareListener.onShareItemClick(i, adapter.getItem(i));
                }
            }

        });

        toggle(anchor);

    }

    /**
     * The order of this list sets the grid positions, from 0 for Sina Weibo to 5 for QZone. Each
     * entry pairs a label and logo with the ShareSDK platform NAME that the toolbar passes to
     * ShareHelper.
     */
    private List<SharePlatfrom> createSharePlatforms() {
        List<SharePlatfrom> platforms = new ArrayList<SharePlatfrom>();
        platforms.add(new SharePlatfrom("新浪微博", R.mipmap.logo_sinaweibo).setPlatformName(SinaWeibo.NAME));
        platforms.add(new SharePlatfrom("微信好友", R.mipmap.logo_wechat).setPlatformName(Wechat.NAME));
        platforms.add(new SharePlatfrom("微信朋友圈", R.mipmap.logo_wechatmoments).setPlatformName(WechatMoments.NAME));
        platforms.add(new SharePlatfrom("微信收藏", R.mipmap.logo_wechatfavorite).setPlatformName(WechatFavorite.NAME));
        platforms.add(new SharePlatfrom("QQ", R.mipmap.logo_qq).setPlatformName(QQ.NAME));
        platforms.add(new SharePlatfrom("QQ空间", R.mipmap.logo_qqzone).setPlatformName(QZone.NAME));
        return platforms;
    }

    public void setShareListener(OnShareItemClickListener listener) {
        this.shareListener = listener;
    }

    /**
     * Only the close button is wired to this listener. Any other id is ignored.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.foot_tool_close_ibtn:
                this.dismiss();
                break;
            default:
                break;
        }
    }

    public interface OnShareItemClickListener {
        public void onShareItemClick(int groupPosition, Object item);
    }
}
