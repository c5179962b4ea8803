package com.belvaren.xmwb.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.app.base.AppSession;
import com.belvaren.xmwb.util.PrefsHelper;
import com.belvaren.xmwb.util.UiUtils;

/**
 * One row of the "me" screen's settings list (icon, title, tip text, arrow or push switch), set
 * up from the MyCustomItem attributes. The current version of widget.MyCustomItem: the push switch
 * keeps AppSession, the saved "ispush" value and the JPush service in step.
 */
public class MyCustomItem extends LinearLayout {
    /**
     * Starts false. applyJpushState and the first toggle only reflect the saved state after
     * setInitJpushState has been called.
     */
    public boolean jpushEnabled;

    /*** view的控件 ***/
    private ImageView iconView;
    private TextView nameView;
    private ImageView arrowView;
    private TextView tipView;
    private ImageView switchView;
    private TextView tipContentView;

    private LinearLayout llView;
    private LinearLayout fullLayout;
    private LinearLayout spaceLayout;
    /*** view对应的属性 ***/
    private Drawable icon;
    private String title;
    private String tipContent;
    private boolean flagJ;
    private boolean showLlView;
    private boolean showFullLayout;
    private boolean showSpaceLayout;
    private boolean showArrow;
    private boolean showSwitch;

    public MyCustomItem(Context context) {
        this(context, null);
    }

    public MyCustomItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyCustomItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        initViews(context, attrs);
        bindViews();
    }

    public boolean getJpushEnabled() {
        return jpushEnabled;
    }

    public void setInitJpushState(boolean state) {
        this.jpushEnabled = state;
    }

    /**
     * Shows the switch in the state last given to setInitJpushState (or toggled).
     */
    public void applyJpushState() {
        switchView.setImageResource(getJpushEnabled() ? R.drawable.view_item_switch_on
                : R.drawable.view_item_switch_off);
    }

    private void initViews(Context context, AttributeSet attrs) {
        View view = View.inflate(context, R.layout.view_my_custom_item, null);

        iconView = (ImageView) view.findViewById(R.id.my_item_icon);
        nameView = (TextView) view.findViewById(R.id.my_item_title);
        tipView = (TextView) view.findViewById(R.id.my_item_badge);
        tipContentView = (TextView) view.findViewById(R.id.my_item_tip_content);
        llView = (LinearLayout) view.findViewById(R.id.my_item_row);
        fullLayout = (LinearLayout) view.findViewById(R.id.my_item_full_line);
        spaceLayout = (LinearLayout) view.findViewById(R.id.my_item_space);
        arrowView = (ImageView) view.findViewById(R.id.my_item_arrow);
        switchView = (ImageView) view.findViewById(R.id.my_item_switch);

        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MyCustomItem);
        icon = array.getDrawable(R.styleable.MyCustomItem_itemIcon);
        title = array.getString(R.styleable.MyCustomItem_itemTitle);
        tipContent = array.getString(R.styleable.MyCustomItem_itemTipContent);
        flagJ = array.getBoolean(R.styleable.MyCustomItem_itemJpush, false);
        // The row defaults to visible, while every other flag defaults to false.
        showLlView = array.getBoolean(R.styleable.MyCustomItem_showItemRow, true);
        showFullLayout = array.getBoolean(R.styleable.MyCustomItem_showFullLine, false);
        showSpaceLayout = array.getBoolean(R.styleable.MyCustomItem_showSpace, false);
        showArrow = array.getBoolean(R.styleable.MyCustomItem_showArrow, false);
        // The push row always has its switch.
        showSwitch = array.getBoolean(R.styleable.MyCustomItem_showSwitch, false) || flagJ;
        array.recycle();
    }

    /**
     * 为view绑定自定义对象的属性
     */
    private void bindViews() {
        if (icon != null) {
            iconView.setImageDrawable(icon);
        } else {
            iconView.setVisibility(View.GONE);
        }
        nameView.setText(title);
        tipContentView.setText(tipContent);
        llView.setVisibility(showLlView ? View.VISIBLE : View.GONE);

        fullLayout.setVisibility(showFullLayout ? View.VISIBLE : View.GONE);
        spaceLayout.setVisibility(showSpaceLayout ? View.VISIBLE : View.GONE);

        // INVISIBLE keeps the arrow's space so rows line up. The other parts use GONE.
        arrowView.setVisibility(showArrow ? View.VISIBLE : View.INVISIBLE);
        switchView.setVisibility(showSwitch ? View.VISIBLE : View.GONE);
        if (showSwitch) {
            arrowView.setVisibility(View.GONE);
        }
        switchView.setOnClickListener(new SwitchClickListener());
    }

    public TextView getTipText() {
        return tipView;
    }

    public TextView get_tip_content() {
        return tipContentView;
    }

    private class SwitchClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Each toggle keeps four things in step: this field, AppSession, the saved "ispush"
            // value and the JPush service state.
            if (getJpushEnabled()) {
                setInitJpushState(false);
                UiUtils.showCustomToast(getContext(), "推送已关闭", R.mipmap.failed_alert);
                AppSession.getInstance().pushEnabled = false;
                PrefsHelper.getInstance().putBoolean("ispush", false);
                JPushInterface.stopPush(getContext());
            } else {
                setInitJpushState(true);
                UiUtils.showCustomToast(getContext(), "推送已开启", R.mipmap.succeed_alert);
                AppSession.getInstance().pushEnabled = true;
                PrefsHelper.getInstance().putBoolean("ispush", true);
                JPushInterface.resumePush(getContext());
            }
            applyJpushState();
        }
    }

}
