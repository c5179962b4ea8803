/*
 * A settings-list row: the constructors inflate my_item, read the MyCustomItem XML attributes into
 * fields, then bindViews pushes those fields onto the child views. Its optional switch image turns
 * push notifications on and off. Each click flips jpushEnabled and writes the new state to
 * AppSession, the preferences and JPushInterface. Callers set the saved state with
 * setInitJpushState and then call applyJpushState so the image matches it. getTipText and
 * get_tip_content hand out the two text views so callers can change them after construction.
 */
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
import com.belvaren.xmwb.common.util.PreferenceHelper;
import com.belvaren.xmwb.common.util.ToastUtil;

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

	public boolean getJpushEnabled() {
		return jpushEnabled;
	}

	public void setInitJpushState(boolean state) {
		this.jpushEnabled = state;
	}

	public MyCustomItem(Context context) {
		this(context, null);
	}

	public MyCustomItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * initViews must run first because bindViews reads the views and fields it fills. With null
	 * attrs, as from the one-argument constructor, every value falls back to its default: no icon,
	 * null texts, the inner row visible, the other sections hidden and the arrow invisible.
	 */
	public MyCustomItem(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
		initViews(context, attrs);
		bindViews(context);
	}

	private void initViews(final Context context, AttributeSet attrs) {
		// The layout is inflated without a parent and then added as this row's only child, so its
		// tree sits nested inside this LinearLayout.
		View view = View.inflate(context, R.layout.my_item, null);

		iconView = (ImageView) view.findViewById(R.id.my_icon);
		nameView = (TextView) view.findViewById(R.id.my_icon_name);
		tipView = (TextView) view.findViewById(R.id.circle_tip);
		tipContentView = (TextView) view.findViewById(R.id.my_tip_content);
		llView = (LinearLayout) view.findViewById(R.id.ll_view);
		fullLayout = (LinearLayout) view.findViewById(R.id.full_ll_view);
		spaceLayout = (LinearLayout) view.findViewById(R.id.space_ll_view);
		arrowView = (ImageView) view.findViewById(R.id.iv_arrow);
		switchView = (ImageView) view.findViewById(R.id.iv_switch);

		addView(view);

		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.MyCustomItem);

		// Indexes 0 to 8 must match the attribute order of the MyCustomItem styleable. Reordering
		// attrs silently swaps these values.
		icon = array.getDrawable(0);
		title = array.getString(1);
		tipContent = array.getString(3);

		flagJ = array.getBoolean(2, false);
		// The inner row defaults to visible, while every other flag defaults to false.
		showLlView = array.getBoolean(4,
				true);
		showFullLayout = array.getBoolean(5,
				false);
		showSpaceLayout = array.getBoolean(6,
				false);

		showArrow = array.getBoolean(7, false);
		showSwitch = array.getBoolean(8,
				false);

		// Values are copied out above, so the array can be recycled here.
		array.recycle();
	}

	/**
	 * 为view绑定自定义对象的属性
	 * 
	 * @param context
	 */
	private void bindViews(Context context) {
		iconView.setImageDrawable(icon);
		nameView.setText(title);
		tipContentView.setText(tipContent);
		llView.setVisibility(showLlView ? View.VISIBLE : View.GONE);

		fullLayout.setVisibility(showFullLayout ? View.VISIBLE : View.GONE);
		spaceLayout.setVisibility(showSpaceLayout ? View.VISIBLE : View.GONE);

		// INVISIBLE keeps the arrow's space so rows line up. The other parts use GONE.
		arrowView.setVisibility(showArrow ? View.VISIBLE : View.INVISIBLE);
		switchView.setVisibility(showSwitch ? View.VISIBLE : View.GONE);
		// The listener is attached whatever showSwitch says, but a GONE switch gets no clicks, so
		// only a visible switch toggles push. The constructor's context is kept for the toasts.
		switchView.setOnClickListener(new SwitchClickListener(context));
	}

	public TextView getTipText() {
		return tipView;
	}

	public TextView get_tip_content() {
		return tipContentView;
	}

	/**
	 * Only the image changes here, with no preference or JPush call. For example, after
	 * setInitJpushState(true) the switch shows setting_sel_btn.
	 */
	public void applyJpushState() {
		switchView
				.setImageResource(getJpushEnabled() ? R.mipmap.setting_sel_btn
						: R.mipmap.setting_unsel_btn);
	}

	/**
	 * A non-static inner class, so it reads and writes the enclosing row's jpushEnabled and
	 * switchView directly.
	 */
	private class SwitchClickListener implements OnClickListener {

		private final Context context;

		public SwitchClickListener(Context context) {
			this.context = context;
		}

		@Override
		public void onClick(View v) {

			// The listener is only registered on switchView, so clicks arrive with iv_switch. Any
			// other id falls to default and does nothing.
			switch (v.getId()) {
			case R.id.iv_switch:
				// Each toggle keeps four things in step: this field, AppSession, the saved "ispush"
				// value and the JPush service state.
				if (getJpushEnabled()) {
					// Trace: with jpushEnabled true, a click sets it false, shows the closed
					// toast, shows the unselected image, stores "ispush" as false and stops JPush.
					// The next click runs the else branch and reverses each step.
					setInitJpushState(false);
					ToastUtil.show(context, "推送已关闭", R.mipmap.failed_alert);

					AppSession.getInstance().pushEnabled = false;
					switchView.setImageResource(R.mipmap.setting_unsel_btn);
					PreferenceHelper.getInstance().putBoolean(
							"ispush", false);
					JPushInterface.stopPush(getContext());

				} else {
					setInitJpushState(true);
					ToastUtil.show(context, "推送已开启", R.mipmap.succeed_alert);

					AppSession.getInstance().pushEnabled = true;
					switchView.setImageResource(R.mipmap.setting_sel_btn);
					PreferenceHelper.getInstance().putBoolean(
							"ispush", true);
					JPushInterface.resumePush(getContext());
				}

				break;
			default:
				break;
			}
		}
	}

}
