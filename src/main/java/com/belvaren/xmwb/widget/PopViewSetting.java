/*
 * Shows a popup anchored to the bottom of the screen, either as a grid of home-page entries or as
 * a three-item text menu, and inflates a fresh layout each time a show method runs. Both show
 * methods inflate their layout, pass it to init for sizing, focus and the push-up animation, then
 * call show, which toggles visibility and dims the host activity window when bgAlpha is below 1.
 * The dismiss listener installed by init sets the window alpha back to 1, so the dimming is undone
 * on close. Grid taps go to the listener set through setOnHomeItemClickListener, and menu taps are
 * handled by onClick.
 */
package com.belvaren.xmwb.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.FloatingActionButton;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.hotline.HotComplaintActivity;
import com.belvaren.xmwb.activity.user_login.UserUtil;
import com.belvaren.xmwb.activity.user_write_news.UserBLActivity;
import com.belvaren.xmwb.adapter.DefautlHomeGridAdapter;
import com.belvaren.xmwb.common.entity.HomeGuide;
import com.belvaren.xmwb.common.util.AAnim;
import com.belvaren.xmwb.common.util.ResUtil;
import com.belvaren.xmwb.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc : 从屏幕底部向上弹出的 PonpopView
 *
 */
public class PopViewSetting extends PopupWindow implements View.OnClickListener {
    /**
     * Both constructors cast the given context to Activity, so a non-Activity context fails with
     * ClassCastException; this activity's window is the one that backgroundAlpha dims.
     */
    private Activity mActivity;

    private View contentView;
    /**
     * Dim level applied to the host window while showing; at 1 there is no dimming, and init also
     * skips the transparent background and the alpha-restoring dismiss listener.
     */
    private float bgAlpha;
    /**
     * getGuideList reads this table by index (2, 4, 6, 7, 8 and 9), so reordering it changes which
     * icons the grid shows.
     */
    private int[] imageIds = {R.mipmap.menu_icon_xm, R.mipmap.menu_icon_fw, R.mipmap.menu_icon_fx,
                              R.mipmap.menu_icon_ts, R.mipmap.menu_icon_hd, R.mipmap.menu_icon_bl,
                              R.mipmap.menu_icon_zb, R.mipmap.menu_icon_ht, R.mipmap.menu_icon_sb,
                              R.mipmap.menu_icon_zx, R.mipmap.menu_icon_hd};
    /**
     * Kept as a field so the grid item listener can fetch the tapped entry by position.
     */
    private DefautlHomeGridAdapter gridAdapter;

    /**
     * Uses alpha 1, so this popup never dims the host window.
     */
    public PopViewSetting(Context context) {
        super(context);
        this.mActivity = (Activity) context;
        bgAlpha = 1f;
    }

    public PopViewSetting(Context context, float bgAlpha) {
        super(context);
        this.mActivity = (Activity) context;
        this.bgAlpha = bgAlpha;
    }

    /**
     * Must run before show because it installs the content view; the WRAP_CONTENT height set here
     * is then replaced by each caller.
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
        // Focusable so the popup's own views take input; outside touches are allowed so taps
        // outside the content reach the popup.
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        // 刷新状态
        this.update();

        this.setAnimationStyle(R.style.animDialogPushUp);// 设置动画
        // 实例化一个ColorDrawable颜色为透明
        if (bgAlpha < 1.0f) {
            // Fully transparent background, set only in the dimming case together with the
            // listener below.
            this.setBackgroundDrawable(new ColorDrawable(0x00000000));
            // 关闭事件
            this.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Restores full opacity, undoing the alpha that show applied.
                    backgroundAlpha(1f);
                }
            });
        }
    }

    /**
     * Name is passed unchanged to the grid adapter, and context is used both to inflate the layout
     * and to read the tab titles.
     */
    public void showDefaultHomePagePop(final Context context, View parent, String Name) {
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_home_page, null);
        init(contentView);
        // -1 equals MATCH_PARENT, so this variant fills the screen height instead of wrapping its
        // content.
        setHeight(-1);
        FloatingActionButton fab = (FloatingActionButton) contentView.findViewById(R.id.home_close);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        GridView gridView = (GridView) contentView.findViewById(R.id.default_home_gv);
        gridAdapter = new DefautlHomeGridAdapter(gridView, context, getGuideList(context), Name);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener set, taps do nothing; otherwise the popup closes first and the
                // listener then gets the position and the adapter's item.
                if (onHomeItemClickListener != null) {
                    dismiss();
                    if (onHomeItemClickListener != null) {
                        onHomeItemClickListener.onHomeItemClick(position, gridAdapter.getItem(position));
                    }
                }
            }
        });
        // show toggles, so calling this while the popup is already visible closes it instead of
        // showing the new layout.
        show(parent);
    }

    /**
     * 获取数据集合
     *
     * @return
     */
    private List<HomeGuide> getGuideList(Context context) {
        // The array must hold at least 11 entries because index 10 is read below.
        String[] tabArray = ResUtil.getStringArray(context, R.array.array_tab_homepage);
        List<HomeGuide> guideList = new ArrayList<>();
        // Six entries in a fixed order, each pairing an icon from imageIds, a second icon and a
        // title; grid position equals list index, so listener positions 0 to 5 follow this order,
        // and the last two use literal titles.
        guideList.add(new HomeGuide(imageIds[4], R.mipmap.menu_icon_hd_r, tabArray[4]));
        guideList.add(new HomeGuide(imageIds[7], R.mipmap.menu_icon_ht_r, tabArray[7]));
        guideList.add(new HomeGuide(imageIds[9], R.mipmap.menu_icon_zx_r, tabArray[9]));
        guideList.add(new HomeGuide(imageIds[8], R.mipmap.menu_icon_sb_r, tabArray[10]));
        guideList.add(new HomeGuide(imageIds[6], R.mipmap.menu_icon_ht_r, "首页"));
        guideList.add(new HomeGuide(imageIds[2], R.mipmap.menu_icon_zx_r, "投诉"));
        return guideList;
    }

    /**
     * 显示+关闭按钮
     *
     * @param context
     * @param parent
     */
    public void showDefaultHomePagePop2(Context context, View parent) {
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_home_page2, null);
        init(contentView);
        // Unlike the grid variant, this uses the named MATCH_PARENT constant for the same
        // full-height result.
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        FloatingActionButton fab = (FloatingActionButton) contentView.findViewById(R.id.home_close);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // All three menu items use this class as their click listener, so onClick tells them apart
        // by view id.
        TextView tx_1 = (TextView) contentView.findViewById(R.id.home_menu_bl_id);
        tx_1.setOnClickListener(this);
        TextView tx_2 = (TextView) contentView.findViewById(R.id.home_menu_lsb_id);
        tx_2.setOnClickListener(this);
        TextView tx_3 = (TextView) contentView.findViewById(R.id.home_menu_rx_id);
        tx_3.setOnClickListener(this);
        // 显示PopupWindow
        show(parent);
    }

    /**
     * A call while visible only dismisses; otherwise the popup is placed at the bottom of the
     * parent's window with zero offsets, and the host is dimmed only after it appears.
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
        // Reads, changes and writes back the window attributes; without the setAttributes call the
        // new alpha is not applied. For example, bgAlpha 0.5 leaves the host half transparent
        // until the dismiss listener sets 1.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * 打开显示键盘
     */
    public void openKeyboard() {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput shows the keyboard when hidden and hides it when shown, so two calls
        // cancel out.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 隐藏关闭键盘
     */
    public void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Needs a show method to have run first, since contentView is null until a layout is
        // inflated.
        imm.hideSoftInputFromWindow(contentView.getWindowToken(), 0);
    }

    /**
     * (非 Javadoc) Title: onClick Description:
     *
     * @param v
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.foot_tool_close_ibtn:
                dismiss();
                break;
            case R.id.home_menu_bl_id:
                // Only when isUserLogin returns true does the popup close and the activity start,
                // followed by the shared transition animation; otherwise nothing else happens
                // here.
                if (UserUtil.isUserLogin(mActivity, "请登录后参与报料")) {
                    dismiss();
                    Intent intent = new Intent();
                    intent.setClass(mActivity, UserBLActivity.class);
                    mActivity.startActivity(intent);
                    AAnim.ActivityStartAnimation(mActivity);
                }
                break;
            case R.id.home_menu_lsb_id:
                // Same login gate as above, but this branch starts the activity without calling
                // dismiss.
                if (UserUtil.isUserLogin(mActivity, "请登录后发布投诉")) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, HotComplaintActivity.class);
                    mActivity.startActivity(intent);
                    AAnim.ActivityStartAnimation(mActivity);
                }
                break;
            case R.id.home_menu_rx_id:
                // Closes the popup and only shows a toast; no screen is opened.
                dismiss();
                ToastUtil.showToast("功能正在开发当中...");
                break;
        }
    }

    /**
     * Gridview item点击
     *
     * @param onHomeItemClickListener
     */
    public void setOnHomeItemClickListener(OnHomeItemClickListener onHomeItemClickListener) {
        this.onHomeItemClickListener = onHomeItemClickListener;
    }

    /**
     * Null until the setter runs; grid taps are ignored while it is null.
     */
    private OnHomeItemClickListener onHomeItemClickListener;

    /**
     * Receives the grid position and the adapter's item at that position, typed as Object.
     */
    public interface OnHomeItemClickListener {
        void onHomeItemClick(int position, Object object);
    }
}
