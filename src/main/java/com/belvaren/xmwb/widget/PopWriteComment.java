/*
 * Shows a popup anchored to the bottom of the screen, either as a comment editor or as a grid of
 * share platforms, sharing the same init, show and dimming steps. The comment text lives in one
 * CommentEntity created in the constructor: the editor's dismiss listener writes the typed text
 * into it, and the next showWriteCommentPop call fills the editor from it, so a draft survives
 * closing. Callers set the target with SetCommentEntity and read the result through getComment.
 * The share grid forwards taps to the listener set with setOnShareItemClickListener.
 */
package com.belvaren.xmwb.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.adapter.ShareGridAdapter;
import com.belvaren.xmwb.common.entity.CommentEntity;
import com.belvaren.xmwb.common.entity.SharePlatfrom;
import com.belvaren.xmwb.common.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc : 从屏幕底部向上弹出的 PonpopView
 *
 */
public class PopWriteComment extends PopupWindow implements View.OnClickListener {
    /**
     * The constructor casts the context to Activity; its window is dimmed and it supplies the
     * input method service.
     */
    private Activity parentActivity;

    private View contentView;
    private float bgAlpha;
    private EditText write_comment;
    /**
     * Created once and kept across dismissals, so it acts as the draft store between editor
     * openings.
     */
    private CommentEntity comment;

    public PopWriteComment(Context context, float bgAlpha) {
        super(context);
        this.parentActivity = (Activity) context;
        this.bgAlpha = bgAlpha;
        this.comment = new CommentEntity();
    }

    /**
     * Must run before show because it installs the content view, size, focus and the dim-reset
     * listener.
     */
    private void init(View contentView) {
        this.contentView = contentView;
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);

        // 设置弹出窗体的高
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setBackgroundDrawable(null);
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        // 刷新状态
        this.update();
        this.setAnimationStyle(R.style.animDialogPushUp);// 设置动画
        // 实例化一个ColorDrawable颜色为透明
        if (bgAlpha < 1.0f) {
            // Transparent background and alpha reset are set only when dimming is in use.
            this.setBackgroundDrawable(new ColorDrawable(0x00000000));
            // 关闭事件
            this.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });
        }
    }

    /**
     * A call while visible only dismisses; otherwise the popup is placed at the bottom of the
     * parent's window, and the host is dimmed after it appears.
     */
    public void show(View parent) {
        if (isShowing()) {// 已显示时再次调用则关闭
            dismiss();
        } else {
            // 显示到底部
            this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            if (bgAlpha < 1.0f) {
                backgroundAlpha(bgAlpha);
            }
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // The setAttributes write is what makes the new alpha take effect; 0.5 leaves the host
        // half transparent until a dismiss sets 1.
        WindowManager.LayoutParams lp = this.parentActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        this.parentActivity.getWindow().setAttributes(lp);
    }

    /**
     * 打开显示键盘
     */
    public void openKeyboard() {
        InputMethodManager imm = (InputMethodManager) parentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles rather than forces, so if the keyboard is already up this call hides it.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 隐藏关闭键盘
     */
    public void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) parentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Relies on contentView from an earlier show method; it is null before one runs.
        imm.hideSoftInputFromWindow(contentView.getWindowToken(), 0);
    }

    /**
     * 页面本身预留点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Dismissing here fires whichever dismiss listener the last show method installed.
        switch (v.getId()) {
            case R.id.foot_tool_close_ibtn:
                dismiss();
                break;
        }
    }

    /**
     * 写评论
     *
     * @param context
     * @param parent
     */
    public void showWriteCommentPop(Context context, View parent) {
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_foot_tool_comment, null);
        init(contentView);
        // ADJUST_RESIZE lets the popup resize when the keyboard appears, keeping the editor in
        // view.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        Button btn_close = (Button) contentView.findViewById(R.id.foot_tool_close_ibtn);
        btn_close.setOnClickListener(this);
        Button btn_send = (Button) contentView.findViewById(R.id.foot_tool_send_ibtn);
        btn_send.setOnClickListener(this);
        write_comment = (EditText) contentView.findViewById(R.id.text_write_comment_id);
        // 如果存有数据则填充
        if (comment.getContent() != null && comment.getContent().length() > 0) {
            write_comment.setText(comment.getContent());
        }
        // 关闭事件
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                comment.setContent(write_comment.getText().toString());
                backgroundAlpha(1f);
            }
        });
        write_comment.setFocusable(true);
        // The keyboard request is made before the popup is shown.
        openKeyboard();
        show(parent);
    }

    public CommentEntity getComment() {
        return comment;
    }

    /**
     * Sets only the target type and id; any draft content is left untouched.
     */
    public void SetCommentEntity(String entitytype, String entityid) {
        comment.setEntitytype(entitytype);
        comment.setEntityid(entityid);
    }

    /**
     * Null until set; share taps then only dismiss the popup.
     */
    private OnShareItemClickListener onShareItemClickListener;

    public void showSharePop(Context context, View parent) {
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_foot_tool_share, null);
        init(contentView);
        GridView gridView = (GridView) contentView.findViewById(R.id.foot_tool_share_gv);
        // Declared final so the item listener can read the tapped item by position.
        final ShareGridAdapter adapter = new ShareGridAdapter(context, gridView);
        adapter.setList(getShareList());
        gridView.setAdapter(adapter);
        Button btn_close = (Button) contentView.findViewById(R.id.foot_tool_close_ibtn);
        btn_close.setOnClickListener(this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.a("onItemClick", "-----------");
                // Dismisses before the callback, so the host alpha is already restored when the
                // listener runs.
                dismiss();
                if (onShareItemClickListener != null) {
                    onShareItemClickListener.onShareItemClick(position, adapter.getItem(position));
                }
            }
        });

        show(parent);
    }

    /**
     * List order fixes grid positions 0 to 4; each entry holds a label, an icon and the platform
     * NAME constant from the share SDK, set through the chained setPlatformName.
     */
    private List<SharePlatfrom> getShareList() {
        List<SharePlatfrom> list = new ArrayList<>();
        list.add(new SharePlatfrom("微信好友", R.mipmap.logo_wechat).setPlatformName(Wechat.NAME));
        list.add(new SharePlatfrom("微信朋友圈", R.mipmap.logo_wechatmoments).setPlatformName(WechatMoments.NAME));
        list.add(new SharePlatfrom("微信收藏", R.mipmap.logo_wechatfavorite).setPlatformName(WechatFavorite.NAME));
        list.add(new SharePlatfrom("QQ", R.mipmap.logo_qq).setPlatformName(QQ.NAME));
        list.add(new SharePlatfrom("QZone", R.mipmap.logo_qqzone).setPlatformName(QZone.NAME));
        return list;
    }

    /**
     * GirdView 监听
     *
     * @param onShareItemClickListener
     */
    public void setOnShareItemClickListener(OnShareItemClickListener onShareItemClickListener) {
        this.onShareItemClickListener = onShareItemClickListener;
    }

    /**
     * Receives the grid position and the adapter's item for it, typed as Object.
     */
    public interface OnShareItemClickListener {
        void onShareItemClick(int position, Object object);
    }
}
